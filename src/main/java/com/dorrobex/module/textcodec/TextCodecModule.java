/*
 * Exposes the $textcodec module, creating one TextCodec per instance and routing encode,
 * encodeSync, decode and decodeSync to it with the "text", "data" and "encoding" options. The sync
 * variants return their result from invoke. The async ones return null and deliver results or
 * errors through the instance's script wrapper.
 */
package com.dorrobex.module.textcodec;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module2.ApiModule;
import com.dorrobex.script.CallContext;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.script.V8Buffers;
import com.eclipsesource.v8.V8ArrayBuffer;

public class TextCodecModule extends ApiModule<TextCodec>{

	public TextCodecModule(AppContext context) {
		super(context);
	}

	@Override
	public String getType() {
		return "$textcodec";
	}

	@Override
	public Object invoke(TextCodec thiz, String methodName, JsonMap options,
			CallContext callCtx) {
		switch(methodName){
		case "encode":
			thiz.encodeToCallback(options.getString("text"), options.getString("encoding"));
			break;
		case "encodeSync":
			// Unlike encode, failures here such as an unknown encoding propagate to the caller as
			// exceptions.
			return thiz.encodeToBuffer(options.getString("text"), options.getString("encoding"));
		case "decode":
				ScriptObjectWrapper holder = this.getContext().getObjectRegistry().getLocationOf(thiz);
				// A missing data option is not an error; it is reported as an empty string result.
				if(!options.hasKey("data")){
					if( holder != null ){
						holder.invokeWithKey("result", "string", "");
					}
					break;
				}
				try{
					final String encoding = options.getString("encoding");
					// The buffer is closed only after decodeToCallback has finished with it.
					final V8ArrayBuffer arrayBuffer = V8Buffers.getArrayBuffer(options, "data");
					thiz.decodeToCallback(arrayBuffer, encoding);
					arrayBuffer.close();
				}catch(Exception ignored){
					if( holder != null ){
						holder.invokeNoArgs("error");
					}
				}
				break;
		case "decodeSync":
			V8ArrayBuffer arrayBuffer = null;
			try{
				arrayBuffer = V8Buffers.getArrayBuffer(options, "data");
				return thiz.decodeToString(arrayBuffer, options.getString("encoding"));
			}catch(Exception e){
				return null;
			}finally{
				if( arrayBuffer != null ){
					arrayBuffer.close();
				}
			}
		}
		return null;
	}

	@Override
	public TextCodec createInstance(String e,
			JsonMap options) {
		return new TextCodec(getContext());
	}

	public void release(TextCodec thiz){
		thiz.release();
	}
}
