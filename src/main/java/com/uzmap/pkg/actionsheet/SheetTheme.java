package com.uzmap.pkg.actionsheet;

import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * Colours of an action sheet (SheetStyles.parseTheme overrides each one the page gives) and its
 * fixed spacing, padding and corner radius in pixels.
 */
public class SheetTheme {

	public static int itemSpacing = 1;

	public static int contentPadding = UZCoreUtil.dipToPix(8);

	public static float cornerRadius = UZCoreUtil.dipToPix(6);

	/** Its alpha is the dim of the screen behind the sheet. */
	public int layerColor = 0x66000000;

	public int itemNormalColor = 0xFFF1F1F1;

	public int itemPressColor = 0xFFE6E6E6;

	public int fontNormalColor = 0xFF007AFF;

	public int fontPressColor = 0xFF0060F0;

	public int titleFontColor = 0xFF8F8F8F;
}
