/*
 * Converts CSS color text into ARGB ints and gradients. parseColor normalizes and lowercases the
 * text, then sends '#' forms to parseHexColor, text starting with "rgb" (rgba too) to
 * parseRgbColor, and anything else to ColorUtils.getNamedColor; parseGradient runs each stop back
 * through parseColor.
 */
package com.dorrobex.css;

import com.dorrobex.a.style.ColorFormatException;
import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.a.style.CssParser;

import java.util.Locale;

/**
 * 颜色字符串转换android色值
 */
public class ColorParser {
	/**
	 * 根据颜色字符串格式化为整数色值
	 * @param str
	 * @return 色值
	 * @throws ColorFormatException
	 */
	public static int parseColor(String str) throws ColorFormatException {
		int color = 0;
		if (str != null) {
			str = CssParser.normalizeValue(str).toLowerCase(Locale.ROOT);
			if (str.length() == 0) {
				throw new ColorFormatException("empty color string for parse");
			}
			char firstChar = str.charAt(0);
			if (firstChar == '#') {
				color = parseHexColor(str);
			} else if (str.startsWith("rgb")) {
				color = parseRgbColor(str);
			} else {
				return ColorUtils.getNamedColor(str);
			}
		} else {
			throw new ColorFormatException("empty color string for parse");
		}
		return color;
	}
	/**
	 * 格式化16进制色值
	 * @param str 颜色串
	 * @return 色值
	 * @throws ColorFormatException 
	 */
	public static int parseHexColor(String str) throws ColorFormatException {
		// Only lengths 4, 5, 7 and 9, counting the '#', are accepted; any other length raises
		// ColorFormatException.
		int color = 0xff000000;
		int length = str.length();
		if (length == 0) {
			throw new ColorFormatException("empty color string for parse");
		} else if (length == 7 || length == 9) {
			long longColor = Long.parseLong(str.substring(1), 16);
			if (length == 7) {
				// Set the alpha value
				color = (int) (longColor | 0x00000000ff000000);
			} else if (length == 9) {
				// #rrggbbaa becomes ARGB: #11223344 parses to 0x11223344, >>>8 gives 0x112233,
				// <<24 leaves 0x44000000 after the int cast, so the result is 0x44112233.
				color = (int) (longColor >>> 8 | longColor << 24);
			} else {
				throw new ColorFormatException("unknown color string " + str);
			}
		} else if (length == 4 || length == 5) {
			// #rgb / #rgba: 每位重复一次，alpha 位移到最高字节
			final int bits = 4;
			long nColor = 0L;
			for (int i = 0; i < length - 1; i++) {
				char c = str.charAt(1 + i);
				int cn = 0;
				if (c >= 'a' && c <= 'f') {
					cn = (c - 'a') + 10;
				} else if (c >= 'A' && c <= 'F') {
					cn = (c - 'A') + 10;
				} else if (c >= '0' && c <= '9') {
					cn = (c - '0');
				} else {
					throw new ColorFormatException("unknown color string " + str);
				}
				// Each digit is doubled into a byte (f → 0xff); the shifts are 16, 8 and 0, and -8
				// for a fourth digit, which Java masks to 24, putting alpha in the top byte. #f80
				// gives 0xff8800, then 0xffff8800 once opaque alpha is added.
				nColor |= (cn * 16 + cn) << (bits * (3 - i - 1) * 2);
			}
			if (length == 4) {
				// Set the alpha value
				nColor |= 0xff000000;
			}
			color = (int) nColor;
		} else {
			throw new ColorFormatException("unknown color string " + str);
		}
		return color;
	}

	/**
	 * 格式化rgb色值
	 * @param str rgb色值串
	 * @return 色值
	 */
	public static int parseRgbColor(String str) {
		String[] values = CssUtils.splitArguments(str);
		int r = Integer.parseInt(values[0]);
		int g = Integer.parseInt(values[1]);
		int b = Integer.parseInt(values[2]);
		int a = 255;
		// A fourth argument up to 1 is a fraction of 255 (0.5 → 127, truncated); larger values are
		// used as is, so 128 stays 128.
		if (4 == values.length) {
			float fa = Float.parseFloat(values[3]);
			if (fa <= 1) {
				a = (int) (255 * fa);
			} else {
				a = (int) fa;
			}
		}
		int color = a << 24 | r << 16 | g << 8 | b;
		return color;
	}

	/**
	 * 解析渐变色，首个参数为"to"加方向(top/bottom/left/right)时作为方向，其余为颜色
	 */
	public static Gradient parseGradient(String str) throws ColorFormatException {
		String[] values = CssUtils.splitArguments(str);
		if (values.length < 2) {
			throw new ColorFormatException("unknown color string " + str);
		}
		Gradient gradient = new Gradient();
		int start = 0;
		int end = values.length;
		String value = values[start];
		// splitArguments drops spaces, so "to right" arrives as "toright", the key Gradient looks
		// up.
		if (value.matches("to(top|bottom|left|right).*")) {
			start += 1;
			gradient.setOrientation(value);
		}
		int[] colorStops = new int[end - start];
		int index = 0;
		for (int i = start; i < end; i++) {
			value = values[i];
			colorStops[index++] = parseColor(value);
		}

		gradient.setColors(colorStops);
		return gradient;
	}
}
