// A camera that takes a photo once it has started, then records a video, and shows both files.
$api.create('body', {id: 'body'});
$api.create('div', {id: 'column', parent: 'body'});
var status = $api.create('text', {id: 'status', parent: 'column', text: 'starting'});
var camera = $api.create('camera', {id: 'camera', parent: 'column', 'device-position': 'back', flash: 'off',
    style: 'width: 200px; height: 150px'});
camera.on('initdone', function () {
    status.set({text: 'ready'});
    camera.callMethod('takePhoto', {quality: 'high'});
});
var photo;
camera.on('takephoto', function (e) {
    photo = e.tempImagePath;
    camera.callMethod('startRecord');
    camera.callMethod('stopRecord');
});
camera.on('stoprecord', function (e) {
    status.set({text: photo + ' ' + e.tempVideoPath});
});
camera.on('error', function (e) {
    status.set({text: 'error ' + e.errMsg});
});
