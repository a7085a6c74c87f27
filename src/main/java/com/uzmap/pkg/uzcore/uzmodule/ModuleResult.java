/*
 * Holds one value returned to script as a type code plus its text, and quote encodes it as a
 * one-letter-prefixed string. Each typed constructor sets both fields; the Object constructor
 * picks the type at run time and rejects anything else.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleResult {
	
	public static final int DATA_TYPE_STRING = 0x01;
	
	public static final int DATA_TYPE_JSON = 0x02;
	
	public static final int DATA_TYPE_JSONARRAY = 0x03;
	
	public static final int DATA_TYPE_NUMBER = 0x04;
		
	public static final int DATA_TYPE_BOOLEAN = 0x05;
	
	public static final int DATA_TYPE_NULL = 0x06;
	
	/**
	 * One of the DATA_TYPE_ codes; it picks the prefix in quote.
	 */
	private int dataType;
	
	/**
	 * Text form of the value; null only for DATA_TYPE_NULL.
	 */
	private String data;
	
	/**
	 * A result built with no argument is the null value, encoded as N.
	 */
	public ModuleResult(){
		this((String) null);
	}
	
	public ModuleResult(int n) {
		this.dataType = DATA_TYPE_NUMBER;
		this.data = String.valueOf(n);
	}
	
	public ModuleResult(float n) {
		this.dataType = DATA_TYPE_NUMBER;
		this.data = String.valueOf(n);
	}
	
	public ModuleResult(long n) {
		this.dataType = DATA_TYPE_NUMBER;
		this.data = String.valueOf(n);
	}
	
	public ModuleResult(boolean b) {
		this.dataType = DATA_TYPE_BOOLEAN;
		this.data = Boolean.toString(b);
	}
	
	public ModuleResult(String s) {
		this.dataType = s == null ? DATA_TYPE_NULL : DATA_TYPE_STRING;
		this.data = s;
	}
	
	public ModuleResult(JSONObject jsonObject) {
		this.dataType = DATA_TYPE_JSON;
		this.data = jsonObject.toString();
	}
	
	public ModuleResult(JSONArray jsonArray) {
		this.dataType = DATA_TYPE_JSONARRAY;
		this.data = jsonArray.toString();
	}
	
	/**
	 * Dispatches on the run-time type; null or any other type, such as a Character, falls to the
	 * else branch and throws RuntimeException.
	 */
	public ModuleResult(Object r) {
		if (r instanceof String) {
			this.dataType = DATA_TYPE_STRING;
			this.data = r.toString();
		} else if (r instanceof JSONObject) {
			this.dataType = DATA_TYPE_JSON;
			this.data = r.toString();
		} else if (r instanceof JSONArray) {
			this.dataType = DATA_TYPE_JSONARRAY;
			this.data = r.toString();
		} else if (r instanceof Number) {
			this.dataType = DATA_TYPE_NUMBER;
			this.data = String.valueOf(r);
		} else if (r instanceof Boolean) {
			this.dataType = DATA_TYPE_BOOLEAN;
			this.data = Boolean.toString((Boolean) r);
		} else {
			throw new RuntimeException("Un Supported Type!");
		}
	}
	
	/**
	 * Encodes as prefix plus text: 42 gives n42, "abc" gives sabc, true gives t, false gives f,
	 * null gives N, and JSON objects and arrays both fall to the default branch and give J
	 * followed by the JSON text.
	 */
	public final String quote() {
		StringBuilder sb = new StringBuilder();
		switch (dataType) {
		case DATA_TYPE_STRING:
			sb.append('s');
			sb.append(data);
			break;
		case DATA_TYPE_BOOLEAN:
			sb.append(data.charAt(0));
			break;
		case DATA_TYPE_NUMBER:
			sb.append('n');
			sb.append(data);
			break;
		case DATA_TYPE_NULL: 
			sb.append('N');
			break;
		default:
			sb.append('J');
			sb.append(data);
			break;
		}
		return sb.toString();
	}
	
	@Override
	public String toString() {
		return quote();
	}
	
}
