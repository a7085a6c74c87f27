// A page script with a syntax error: the engine reports it and builds nothing.
var body = $api.create('body', {id: 'body'});
var text = $api.create('text', {id: 'text', parent: 'body', text: 'never'};
