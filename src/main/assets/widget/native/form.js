// A native page with a form: fields, and submit / reset buttons; the title shows what the script gets.
var body = $api.create('body', {id: 'body'});
var page = $api.create('div', {id: 'page', parent: 'body', style: 'flex-direction: column'});
var title = $api.create('text', {id: 'title', parent: 'page', text: 'Form'});
var form = $api.create('form', {id: 'form', parent: 'page', style: 'flex-direction: column'});
var name = $api.create('input', {id: 'name', parent: 'form', name: 'user', placeholder: 'Your name', maxlength: 8});
var note = $api.create('textarea', {id: 'note', parent: 'form', name: 'note', placeholder: 'A note'});
var agree = $api.create('checkbox', {id: 'agree', parent: 'form', name: 'agree', value: 'yes', text: 'I agree'});
var notify = $api.create('switch', {id: 'notify', parent: 'form', name: 'notify'});
var submit = $api.create('button', {id: 'submit', parent: 'form', type: 'submit', text: 'Submit'});
var reset = $api.create('button', {id: 'reset', parent: 'form', type: 'reset', text: 'Reset'});

name.on('input', function (e) {
    title.set({text: 'Typed ' + e.detail.value});
});
agree.on('change', function (e) {
    title.set({text: 'Agree ' + e.detail.checked});
});
form.on('submit', function (e) {
    title.set({text: 'Sent ' + e.detail.value.user + ' ' + e.detail.value.agree + ' ' + e.detail.value.notify + ' ' + e.detail.value.note});
});
form.on('reset', function (e) {
    title.set({text: 'Reset'});
});
