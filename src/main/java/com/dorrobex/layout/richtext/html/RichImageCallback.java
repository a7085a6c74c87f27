/*
 * Marker interface with no methods; RichTextLoader stores an instance of it.
 */
package com.dorrobex.layout.richtext.html;

public interface RichImageCallback {
	
	
	
}
