/*
 * Tokenizes CSS values and function calls by scanning characters one at a time. splitValues and
 * splitArguments track whether the scan is inside parentheses so commas and spaces there stay in
 * one token; splitByComma and removeSpaces just drop spaces. ColorParser relies on splitArguments
 * for rgb() and gradient arguments.
 */
package com.dorrobex.css;

import com.dorrobex.a.style.CssParser;

import java.util.ArrayList;

/**
 * CSS工具类
 */
public class CssUtils {
	/**
	 * 按空格或分号拆分值，括号内的内容保持完整
	 */
	public static String[] splitValues(String text) {
		ArrayList<String> list = new ArrayList<String>();
		StringBuffer buffer = new StringBuffer();
		int length = text.length();
		boolean inBracket = false;
		boolean nested = false;
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			switch (c) {
			case ' ':
				if (inBracket) {
					buffer.append(c);
					break;
				}
				if (buffer.length() > 0) {
					list.add(buffer.toString());
					buffer = new StringBuffer();
				}
				break;
			// One flag marks nesting, so "a(b(c) d)" stays whole: the inner ')' only clears the
			// flag.
			case '(':
				if (inBracket) {
					nested = true;
				}
				buffer.append(c);
				inBracket = true;
				break;
			case ')':
				buffer.append(c);
				if (nested) {
					nested = false;
					break;
				}
				// A closing ')' ends the token even without a following space: "1px rgb(0, 0, 0)x"
				// gives ["1px", "rgb(0, 0, 0)", "x"].
				list.add(buffer.toString());
				buffer = new StringBuffer();
				inBracket = false;
				break;
			case ';':
				if (buffer.length() > 0) {
					list.add(buffer.toString());
					buffer = new StringBuffer();
				}
				break;
			default:
				buffer.append(c);
				break;
			}
		}
		if (buffer.length() > 0) {
			list.add(buffer.toString());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 按逗号拆分，忽略空格
	 */
	public static String[] splitByComma(String text) {
		ArrayList<String> list = new ArrayList<String>();
		StringBuffer buffer = new StringBuffer();
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (c != ' ') {
				// Parentheses aren't tracked here, so "rgb(1,2,3),red" yields ["rgb(1", "2", "3)",
				// "red"]; empty pieces are skipped.
				if (c == ',') {
					if (buffer.length() > 0) {
						list.add(buffer.toString());
						buffer = new StringBuffer();
					}
				} else {
					buffer.append(c);
				}
			}
		}
		if (buffer.length() > 0) {
			list.add(buffer.toString());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 拆分函数参数，如 rgb(1,2,3) 或 linear-gradient(to right,rgb(1,2,3),red)
	 */
	public static String[] splitArguments(String text) {
		ArrayList<String> list = new ArrayList<String>();
		StringBuffer buffer = new StringBuffer();
		int length = text.length();
		int open = text.indexOf('(');
		// Scanning starts after the first '(', or at 0 when there is none; spaces and the closing
		// ')' of the outer call are dropped.
		int start = open >= 0 ? open + 1 : 0;
		boolean inBracket = false;
		for (int i = start; i < length; i++) {
			char c = text.charAt(i);
			if (c != ' ' && (c != ')' || inBracket)) {
				if (c == '(') {
					buffer.append(c);
					inBracket = true;
				} else if (c == ')' && inBracket) {
					buffer.append(c);
					// An inner call is kept whole: "linear-gradient(to right,rgb(1,2,3),red)"
					// gives ["toright", "rgb(1,2,3)", "red"].
					list.add(buffer.toString());
					buffer = new StringBuffer();
					inBracket = false;
				} else if (c == ',' && !inBracket) {
					if (buffer.length() > 0) {
						list.add(buffer.toString());
						buffer = new StringBuffer();
					}
				} else {
					buffer.append(c);
				}
			}
		}
		if (buffer.length() > 0) {
			list.add(buffer.toString());
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 去除所有空格
	 */
	public static String removeSpaces(String text) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != ' ') {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/**
	 * 是否为颜色值：以#开头，或以r/R开头并以)结尾
	 */
	public static boolean isColor(String text) {
		if (text != null && text.length() > 0) {
			char first = text.charAt(0);
			char last = text.charAt(text.length() - 1);
			// True for "#fff" or "rgb(1,2,3)"; a named color such as "red" gives false.
			if ('#' != first && ('r' != first && 'R' != first || ')' != last)) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 取括号内的参数
	 */
	public static String getArgument(String text) {
		int open = text != null ? text.indexOf('(') : -1;
		if (open >= 0) {
			// Takes the text between the first '(' and the first ')', trims it and passes it to
			// CssParser.unquote; null text or text without '(' gives null.
			return CssParser.unquote(text.substring(open + 1, text.indexOf(')')).trim());
		}
		return null;
	}
}
