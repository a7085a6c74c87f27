// A native page of the script modules: $storage and $navigator when it loads; the timer, the
// animation, the socket and the text codec when the host calls their functions. The title shows
// what the script got.
$api.create('body', {id: 'body'});
$api.create('div', {id: 'page', parent: 'body', style: 'flex-direction: column'});
var title = $api.create('text', {id: 'title', parent: 'page', text: ''});
var device = $api.create('text', {id: 'device', parent: 'page', text: ''});
function show(text) { title.set({text: text}); }

var local = $api.create('$storage', {type: 'local'});
var session = $api.create('$storage', {type: 'session'});
var visits = Number(local.callMethod('getItem', {key: 'visits'}));
show('Visits ' + visits + ', session ' + session.callMethod('getItem', {key: 'visits'}));
local.callMethod('setItem', {key: 'visits', value: String(visits + 1)});
session.callMethod('setItem', {key: 'visits', value: 'seen'});
var navigator = $api.create('$navigator', {});
device.set({text: navigator.get('platform') + ' ' + navigator.get('model')});

function runTimer() {
    var ticks = 0;
    var timer = $api.create('$timer', {delay: 100, repeat: true});
    timer.on('run', function () {
        show('Tick ' + (++ticks));
        if (ticks == 3) { timer.callMethod('cancel'); }
    });
    timer.callMethod('start');
}

function animate() {
    $api.create('view', {id: 'box', parent: 'page', style: 'width: 50px; height: 50px'});
    var anim = $api.create('animation', {target: 'box', duration: 300, easing: 'ease-in',
        properties: {opacity: 0.5, transform: {rotate: Math.PI / 2, scaleX: 2, translateX: 100}}});
    anim.on('completed', function () { show('Completed'); });
    anim.callMethod('start');
}

function connect(url) {
    var ws = $api.create('$websocket', {url: url, protocols: ['echo']}), codec = $api.create('$textcodec', {}), echo = '';
    ws.on('open', function () {
        ws.callMethod('send', {data: 'hello'});
        ws.callMethod('send', {data: codec.callMethod('encodeSync', {text: ' world'})});
    });
    ws.on('error', function (e) { show('Error ' + e.message); });
    ws.on('message', function (e) {
        // text comes back as text, bytes as an ArrayBuffer
        echo += typeof e.data == 'string' ? e.data : codec.callMethod('decodeSync', {data: e.data, encoding: 'utf-8'});
        if (echo.length > 5) { ws.callMethod('close', {reason: 'done'}); }
    });
    ws.on('close', function (e) { show('Echo ' + echo + ', closed ' + e.code); });
}

function decode(encoding) {
    var codec = $api.create('$textcodec', {});
    codec.on('result', function (e) { show('Decoded ' + e.string); });
    codec.on('error', function () { show('Cannot decode ' + encoding); });
    codec.callMethod('decode', {data: codec.callMethod('encodeSync', {text: 'hi'}), encoding: encoding});
}
