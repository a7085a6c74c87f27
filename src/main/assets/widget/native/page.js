// A native page: a styled column of a title and a button; the button changes the title.
$api.create('style', {textContent:
    '.column { flex-direction: column; align-items: center; padding: 20px; background-color: #eeeeee; }' +
    '.title { color: #336699; font-size: 20px; margin-bottom: 12px; }'});

var body = $api.create('body', {id: 'body', style: 'background-color: #ffffff'});
var column = $api.create('div', {id: 'column', parent: 'body', 'class': 'column'});
var title = $api.create('text', {id: 'title', parent: 'column', 'class': 'title', text: 'Hello'});
var button = $api.create('button', {id: 'button', parent: 'column', text: 'Tap me',
    style: 'color: #ffffff; background-color: #cc3333; width: 120px; height: 40px'});

button.on('touchstart', function (e) {
    title.set({text: 'Touching'});
});

var taps = 0;
button.on('click', function (e) {
    taps++;
    title.set({text: 'Tapped ' + taps});
    console.log('tapped at', e.detail.x, e.detail.y);
});

var shown = 0;
function onShow() {
    shown++;
    title.set({text: 'Shown ' + shown});
}

function onHide() {
    title.set({text: 'Hidden'});
}

title.on('tap', function (e) {
    title.set({text: 'tap ' + e.detail.x});
});

['touchmove', 'touchend', 'touchcancel', 'longpress'].forEach(function (type) {
    button.on(type, function (e) {
        title.set({text: type + ' ' + e.detail.x + ',' + e.detail.y});
    });
});
