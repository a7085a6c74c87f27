// An image bitmap decoded from a canvas's PNG with a crop (its right half) and a resize, then drawn
// back onto the canvas.
$api.create('body', {id: 'body'});
var canvas = $api.create('canvas', {id: 'canvas'});
var g = $api.create('$graphics', {parent: 'canvas'});
g.callMethod('init', {width: 20, height: 10});
// action list (ids fillStyle 9, fillRect 8; numbers; booleans; strings; ints): left half red, right half blue
g.callMethod('flush', {actionlist: [[9, 8, 9, 8], [0, 0, 10, 10, 10, 0, 10, 10], [], ['#ff0000', '#0000ff'], []]});
$api.create('div', {id: 'column', parent: 'body'});
var size = $api.create('text', {id: 'size', parent: 'column'});
var bitmap = $api.create('$imagebitmap', {id: 'bitmap', rect: {sx: 10, sy: 0, sw: 10, sh: 10},
    resizeWidth: 5, resizeQuality: 'high'});
canvas.callMethod('toBlob', {mimeType: 'image/png', onSuccess: function (buffer) {
    bitmap.callMethod('loadEncodedImage', {image: buffer,
        onSuccess: function (e) {
            size.set({text: e.width + 'x' + e.height});
            // drawImage (id 32) of the bitmap over the red half
            g.callMethod('flush', {actionlist: [[32], [0, 0, 5, 5, 0, 0, 5, 5], [], ['bitmap'], []]});
        },
        onError: function (message) { size.set({text: 'error ' + message}); }});
}});
