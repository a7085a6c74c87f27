// A layout holding a text, and a popup with a message: a tap on the text shows the popup over the
// page, a tap on the popup hides it.
$api.create('body', {id: 'body'});
$api.create('layout', {id: 'box', parent: 'body', style: 'flex-direction: row; height: 60px'});
var open = $api.create('text', {id: 'open', parent: 'box', text: 'Open'});
var popup = $api.create('popup', {id: 'popup', style: 'width: 200px; height: 100px; background-color: #333333'});
$api.create('text', {parent: 'popup', text: 'Hello'});
open.on('click', function (e) {
    popup.callMethod('show');
});
popup.on('click', function (e) {
    popup.callMethod('hide');
});
