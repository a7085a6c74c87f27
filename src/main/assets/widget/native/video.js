// A video: the host calls open(src) with a file; the page plays it, pauses, seeks and lists the
// events it hears.
$api.create('body', {id: 'body'});
$api.create('div', {id: 'column', parent: 'body'});
var events = $api.create('text', {id: 'events', parent: 'column', text: ''});
var video = $api.create('video', {id: 'video', parent: 'column', controls: true, style: 'width: 320px; height: 180px'});
var heard = [];
function log(name) {
    heard.push(name);
    events.set({text: heard.join(' ')});
}
video.on('loadedmetadata', function (e) { log('loadedmetadata:' + e.detail.duration); });
video.on('play', function () { log('play'); });
video.on('pause', function () { log('pause'); });
video.on('timeupdate', function (e) { log('timeupdate:' + e.detail.currentTime); });
video.on('ended', function () { log('ended'); });
function open(src) {
    video.set({src: src});
    video.callMethod('play');
}
function pauseAndSeek(seconds) {
    video.callMethod('pause');
    video.callMethod('seek', {position: seconds});
}
function where() {
    log('at:' + video.get('currentTime'));
}
