// A canvas drawn through $graphics: shapes, a gradient, text and an image (a second canvas);
// the page reads pixels back with getImageData and the whole canvas as a PNG with toDataURL.
$api.create('body', {id: 'body'});
var column = $api.create('div', {id: 'column', parent: 'body'});
$api.create('canvas', {id: 'canvas', parent: 'column', style: 'width: 200px; height: 100px'});
$api.create('canvas', {id: 'stamp', parent: 'column', style: 'width: 10px; height: 10px'});
var pixels = $api.create('text', {id: 'pixels', parent: 'column'});
var png = $api.create('text', {id: 'png', parent: 'column'});

// The action list of a context: an operation id per step, its numbers, booleans and strings in pools.
var NAMES = ['arc', 'arcTo', 'beginPath', 'bezierCurveTo', 'clearRect', 'closePath', 'fill', 'fillRect',
    'fillStyle', 'fillText', 'lineCap', 'lineJoin', 'lineTo', 'lineWidth', 'moveTo', 'quadraticCurveTo', 'rect',
    'restore', 'rotate', 'save', 'scale', 'setTransform', 'stroke', 'strokeRect', 'strokeStyle', 'strokeText',
    'textAlign', 'textBaseline', 'transform', 'translate', 'font', 'drawImage', 'ellipse', 'clip', 'globalAlpha',
    'miterLimit', 'setLineDash', 'shadow', 'shadowBlur', 'createLinearGradient'];
function context(canvas, width, height) {
    var g = $api.create('$graphics', {parent: canvas});
    g.callMethod('init', {width: width, height: height});
    var ids = [], doubles = [], booleans = [], strings = [];
    return {
        draw: function (name) {
            ids.push(NAMES.indexOf(name) + 1);
            for (var i = 1; i < arguments.length; i++) {
                var v = arguments[i];
                (typeof v === 'number' ? doubles : typeof v === 'boolean' ? booleans : strings).push(v);
            }
            return this;
        },
        flush: function () {
            g.callMethod('flush', {actionlist: [ids, doubles, booleans, strings, []]});
            ids = []; doubles = []; booleans = []; strings = [];
        },
        getImageData: function (x, y, width, height) {
            return new Uint8Array(g.callMethod('getImageData', {x: x, y: y, width: width, height: height}));
        }
    };
}

context('stamp', 10, 10).draw('fillStyle', '#0000ff').draw('fillRect', 0, 0, 10, 10).flush();

var ctx = context('canvas', 200, 100);
ctx.draw('fillStyle', '#ff0000').draw('fillRect', 10, 10, 40, 30)
    .draw('fillStyle', '#00ff00').draw('beginPath').draw('lineTo', 60, 10).draw('lineTo', 100, 10)
    .draw('lineTo', 80, 40).draw('closePath').draw('fill')
    .draw('createLinearGradient', 130, 0, 170, 0, '#000000', '#ffffff').draw('fillStyle', 'linearGradient')
    .draw('beginPath').draw('arc', 150, 25, 20, 0, 2 * Math.PI, false).draw('fill')
    .draw('fillStyle', '#000000').draw('font', 'bold', 'sans-serif', 24)
    .draw('fillText', 'Hi', false, false, false, 10, 90)
    .draw('drawImage', 'stamp', 0, 0, 10, 10, 180, 80, 20, 20)
    .flush();

function rgba(x, y) {
    return Array.prototype.join.call(ctx.getImageData(x, y, 1, 1), ',');
}
pixels.set({text: [rgba(20, 20), rgba(80, 20), rgba(150, 25), rgba(190, 90), rgba(5, 5)].join(' ')});
png.set({text: $api.get('canvas').callMethod('toDataURL', {mimeType: 'image/png'})});
