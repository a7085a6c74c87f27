/*
 * Converts between strings and V8 ArrayBuffers, either synchronously by returning the result or
 * through callbacks on the script wrapper that the object registry holds for this instance.
 * Callbacks report success as a "result" call carrying a keyed value and failure as an "error"
 * call with no arguments.
 */
package com.dorrobex.module.textcodec;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.script.V8Buffers;
import com.eclipsesource.v8.V8ArrayBuffer;

import java.nio.charset.Charset;

public class TextCodec{

	private final AppContext context;

	public TextCodec(AppContext context){
		this.context = context;
	}

	public void decodeToCallback(final V8ArrayBuffer buffer, String encoding){
		try{
			byte[] bytes = V8Buffers.toByteArray(buffer);
			Charset charset = Charset.forName(encoding);
			String data = new String(bytes, charset);
			// Looked up after decoding, so with no registered wrapper the decoded text is simply
			// not delivered.
			ScriptObjectWrapper holder = context.getObjectRegistry().getLocationOf(this);
			if( holder != null ){
				holder.invokeWithKey("result","string", data);
			}
		}catch(Exception ignored){
			ScriptObjectWrapper holder = context.getObjectRegistry().getLocationOf(this);
			if( holder != null ){
				holder.invokeNoArgs("error");
			}
		}
	}

	/**
	 * Returns null instead of throwing when conversion fails, e.g. for an unsupported encoding
	 * name.
	 */
	public String decodeToString(final V8ArrayBuffer buffer, String encoding){
		try{
			byte[] bytes = V8Buffers.toByteArray(buffer);
			Charset charset = Charset.forName(encoding);
			return new String(bytes, charset);
		}catch(Exception ignored){
		}
		return null;
	}

	public void encodeToCallback(final String data, String encoding){
		try{
			ScriptObjectWrapper holder = context.getObjectRegistry().getLocationOf(this);
			if( holder != null ){
				// encodeToBuffer runs inside the try and only when a wrapper exists, so a bad
				// encoding or null data leads to the error callback.
				holder.invokeWithKey("result","data", encodeToBuffer(data, encoding));
			}
		}catch(Exception ignored){
			ScriptObjectWrapper holder = context.getObjectRegistry().getLocationOf(this);
			if( holder != null ){
				holder.invokeNoArgs("error");
			}
		}
	}

	public V8ArrayBuffer encodeToBuffer(final String data, String encoding ){
		byte[] txt;
		// A null encoding defaults to UTF-8, while null data throws NullPointerException.
		if( encoding != null ){
			txt = data.getBytes(Charset.forName(encoding));
		}else{
			txt = data.getBytes(Charset.forName("utf-8"));
		}
		return V8Buffers.bytesToV8ArrayBuffer(txt, context);
	}

	void release(){

	}

}
