// A grid of 3 columns: a header across the width, then 30 cells from data, three to a row.
$api.create('body', {id: 'body'});
var grid = $api.create('grid', {id: 'grid', parent: 'body', numColumns: 3, style: 'height: 400px'});
$api.create('list-header', {id: 'header', parent: 'grid', style: 'height: 40px'});
$api.create('text', {parent: 'header', text: 'Colours'});
$api.create('list-item', {id: 'cell'}).set({parent: 'grid', elements: {type: 'list-item', id: 'cell',
    attributes: {style: 'height: 100px'}, children: [{type: 'text', attributes: {text: '$bind.name'}}]}});
var cells = [];
for (var i = 0; i < 30; i++) {
    cells.push({name: 'Cell ' + i});
}
grid.callMethod('load', {data: cells});
