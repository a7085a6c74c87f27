// A native page with a form: fields, a slider, a progress bar, groups, a select, a picker, submit / reset; the title shows what the script gets.
$api.create('style', {href: 'form.css'});
var body = $api.create('body', {id: 'body'});
var page = $api.create('div', {id: 'page', parent: 'body', style: 'flex-direction: column'});
var title = $api.create('text', {id: 'title', parent: 'page', 'class': 'title', text: 'Form'});
var form = $api.create('form', {id: 'form', parent: 'page', style: 'flex-direction: column'});
var name = $api.create('input', {id: 'name', parent: 'form', name: 'user', placeholder: 'Your name', maxlength: 8});
var note = $api.create('textarea', {id: 'note', parent: 'form', name: 'note', placeholder: 'A note'});
var agree = $api.create('checkbox', {id: 'agree', parent: 'form', name: 'agree', value: 'yes', text: 'I agree'});
var notify = $api.create('switch', {id: 'notify', parent: 'form', name: 'notify'});
var submit = $api.create('button', {id: 'submit', parent: 'form', type: 'submit', text: 'Submit'});
var volume = $api.create('slider', {id: 'volume', parent: 'form', name: 'volume', min: 0, max: 10, value: 3});
var loading = $api.create('progress', {id: 'loading', parent: 'form', percent: 40});
var colors = $api.create('checkbox-group', {id: 'colors', parent: 'form', name: 'colors'});
$api.create('checkbox', {id: 'red', parent: 'colors', value: 'red', text: 'Red'});
$api.create('checkbox', {id: 'blue', parent: 'colors', value: 'blue', text: 'Blue'});
var size = $api.create('radio-group', {id: 'size', parent: 'form', name: 'size'});
$api.create('radio', {id: 'small', parent: 'size', value: 's', text: 'Small'});
$api.create('radio', {id: 'large', parent: 'size', value: 'l', text: 'Large'});
var terms = $api.create('radio', {id: 'terms', parent: 'form', name: 'terms', value: 'read', text: 'Terms read'});
var fruit = $api.create('select', {id: 'fruit', parent: 'form', name: 'fruit', items: ['Apple', 'Pear', 'Plum']});
var city = $api.create('picker', {id: 'city', parent: 'form', name: 'city', range: ['Oslo', 'Rome', 'Lima'], value: 1, style: 'height: 30px'});
$api.create('text', {id: 'cityLabel', parent: 'city', text: 'Pick a city'});
var sent = $api.create('text', {id: 'sent', parent: 'page'});
var reset = $api.create('button', {id: 'reset', parent: 'form', type: 'reset', text: 'Reset'});

name.on('input', function (e) {
    title.set({text: 'Typed ' + e.detail.value});
});
name.on('confirm', function (e) {
    title.set({text: 'Confirmed ' + e.detail.value});
});
name.on('focus', function (e) {
    title.set({text: 'Focus'});
});
name.on('blur', function (e) {
    title.set({text: 'Blur'});
});
note.on('linechange', function (e) {
    title.set({text: 'Lines ' + e.detail.lineCount});
});
agree.on('change', function (e) {
    title.set({text: 'Agree ' + e.detail.checked});
});
form.on('submit', function (e) {
    var v = e.detail.value;
    sent.set({text: 'volume=' + v.volume + ' colors=' + v.colors + ' size=' + v.size + ' terms=' + v.terms});
    title.set({text: 'Sent ' + e.detail.value.user + ' ' + e.detail.value.agree + ' ' + e.detail.value.notify + ' ' + e.detail.value.note});
});
volume.on('change', function (e) {
    title.set({text: 'Volume ' + e.detail.value});
});
colors.on('change', function (e) {
    title.set({text: 'Colors ' + e.detail.value.join(',')});
});
size.on('change', function (e) {
    title.set({text: 'Size ' + e.detail.value});
});
fruit.on('change', function (e) {
    title.set({text: 'Fruit ' + e.detail.value});
});
city.on('change', function (e) {
    title.set({text: 'City ' + e.detail.value});
});
city.on('columnchange', function (e) {
    title.set({text: 'Column ' + e.detail.column + ' row ' + e.detail.value});
});
city.on('cancel', function (e) {
    title.set({text: 'City cancelled'});
});
form.on('reset', function (e) {
    title.set({text: 'Reset'});
});
