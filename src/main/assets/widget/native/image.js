// A native page of images: each shows a placeholder until its picture loads; the title shows the load / error events.
var body = $api.create('body', {id: 'body'});
var page = $api.create('div', {id: 'page', parent: 'body', style: 'flex-direction: column'});
var title = $api.create('text', {id: 'title', parent: 'page', text: 'Images'});
var events = [];

function image(type, id, src) {
    var img = $api.create(type, {id: id, parent: 'page', placeholder: 'placeholder.png', mode: 'aspectFit',
        style: 'width: 100px; height: 80px; border-radius: 8px'});
    img.on('load', function (e) {
        events.push(id + ' load ' + e.detail.width + 'x' + e.detail.height);
        title.set({text: events.join(', ')});
    });
    img.on('error', function (e) {
        events.push(id + ' error');
        title.set({text: events.join(', ')});
    });
    img.set({src: src});
}

// base: the server the pictures come from
function show(base) {
    image('image', 'photo', base + 'photo.png');
    image('img', 'anim', base + 'anim.gif');
    image('img', 'missing', base + 'missing.png');
}
