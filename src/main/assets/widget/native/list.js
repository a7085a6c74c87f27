// A list of 50 rows from data: a header, cells built from the list-item template (each shows its
// item's title) and reused as the list scrolls, a refresher. A tap on a row deletes it; a refresh
// inserts a row at the top.
$api.create('body', {id: 'body'});
$api.create('div', {id: 'column', parent: 'body'});
var status = $api.create('text', {id: 'status', parent: 'column', text: ''});
var list = $api.create('list-view', {id: 'list', parent: 'column', style: 'height: 400px',
    'refresher-enabled': true});
$api.create('list-header', {id: 'header', parent: 'list', style: 'height: 40px'});
$api.create('text', {parent: 'header', text: 'Fruits'});
$api.create('list-item', {id: 'row'}).set({parent: 'list', elements: {type: 'list-item', id: 'row',
    attributes: {style: 'height: 50px'}, children: [{type: 'text', attributes: {text: '$bind.title'}}]}});
$api.create('list-refresher', {id: 'refresher', parent: 'list'});
var rows = [];
for (var i = 0; i < 50; i++) {
    rows.push({title: 'Row ' + i});
}
list.callMethod('load', {data: rows});
list.on('itemclick', function (e) {
    status.set({text: 'deleted ' + e.index});
    list.callMethod('delete', {index: e.index});
});
list.on('scrolltolower', function (e) {
    status.set({text: 'lower ' + list.get('lastVisibleIndex')});
});
list.on('refresherrefresh', function (e) {
    list.callMethod('insert', {index: 0, data: [{title: 'New'}]});
    list.set({'refresher-triggered': false});
});
