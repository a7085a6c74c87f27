// A swiper of three pages that turns by itself every second and reports each change.
$api.create('body', {id: 'body'});
$api.create('div', {id: 'column', parent: 'body'});
var status = $api.create('text', {id: 'status', parent: 'column', text: 'page 0'});
var swiper = $api.create('swiper', {id: 'swiper', parent: 'column', style: 'height: 200px',
    autoplay: true, interval: 1000, loop: true, 'indicator-dots': true});
var colours = ['#cc3333', '#33cc33', '#3333cc'];
for (var i = 0; i < 3; i++) {
    var page = $api.create('swiper-item', {id: 'page' + i, parent: 'swiper', style: 'background-color: ' + colours[i]});
    $api.create('text', {parent: 'page' + i, text: 'Page ' + i});
}
swiper.on('change', function (e) {
    status.set({text: 'page ' + e.detail.current});
});
