// A native page of text elements: headings h1–h6, a paragraph, a span, bold and italic text, rich text.
var body = $api.create('body', {id: 'body'});
var page = $api.create('div', {id: 'page', parent: 'body', style: 'flex-direction: column'});
for (var level = 1; level <= 6; level++) {
    $api.create('h' + level, {id: 'h' + level, parent: 'page', text: 'Heading ' + level});
}
$api.create('p', {id: 'p', parent: 'page', text: 'A paragraph.'});
$api.create('span', {id: 'span', parent: 'page', text: 'A span'});
$api.create('b', {id: 'b', parent: 'page', text: 'Bold'});
$api.create('i', {id: 'i', parent: 'page', text: 'Italic'});
var rich = $api.create('rich-text', {id: 'rich', parent: 'page', nodes: '<p>Rich <b>bold</b> text</p>'});

// base: the server the rich text's picture comes from
function showPicture(base) {
    rich.set({nodes: '<p>A <i>picture</i>: <img src="' + base + 'photo.png" width="80" height="60"></p>'});
}
