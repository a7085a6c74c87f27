// A scroll view whose sticky header stays at the top once it is scrolled past, a refresher, and a
// layer (scroll-layout) that stays in place over the scrolling content.
$api.create('body', {id: 'body'});
$api.create('div', {id: 'column', parent: 'body'});
var status = $api.create('text', {id: 'status', parent: 'column', text: 'moving'});
var refresh = $api.create('text', {id: 'refresh', parent: 'column', text: ''});
var scroller = $api.create('scroll-view', {id: 'scroller', parent: 'column', style: 'height: 300px',
    'refresher-enabled': true});
$api.create('div', {id: 'top', parent: 'scroller', style: 'height: 200px; background-color: #cccccc'});
var header = $api.create('sticky', {id: 'header', parent: 'scroller', 'offset-top': 0});
$api.create('text', {parent: 'header', text: 'Header'});
for (var i = 0; i < 10; i++) {
    $api.create('text', {parent: 'scroller', text: 'Row ' + i, style: 'height: 100px'});
}
var layer = $api.create('scroll-layout', {id: 'layer', parent: 'scroller'});
$api.create('text', {parent: 'layer', text: 'Over'});
header.on('scroll', function (e) {
    status.set({text: e.detail.isFixed ? 'fixed at ' + e.detail.scrollTop : 'moving'});
});
scroller.on('refresherrefresh', function (e) {
    refresh.set({text: 'refreshing'});
    scroller.set({'refresher-triggered': false});
});
scroller.on('refresherrestore', function (e) {
    refresh.set({text: 'restored'});
});
