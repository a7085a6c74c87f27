// A native page of text elements: headings h1–h6, a paragraph, a span, bold and italic text.
var body = $api.create('body', {id: 'body'});
var page = $api.create('div', {id: 'page', parent: 'body', style: 'flex-direction: column'});
for (var level = 1; level <= 6; level++) {
    $api.create('h' + level, {id: 'h' + level, parent: 'page', text: 'Heading ' + level});
}
$api.create('p', {id: 'p', parent: 'page', text: 'A paragraph.'});
$api.create('span', {id: 'span', parent: 'page', text: 'A span'});
$api.create('b', {id: 'b', parent: 'page', text: 'Bold'});
$api.create('i', {id: 'i', parent: 'page', text: 'Italic'});
