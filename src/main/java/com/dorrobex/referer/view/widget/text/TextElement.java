package com.dorrobex.referer.view.widget.text;

/**
 * A container laid out like a line of text, so "text-align" aligns its children.
 */
public interface TextElement {
}
