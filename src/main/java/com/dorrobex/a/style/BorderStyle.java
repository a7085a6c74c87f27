/*
 * Collects border and border-radius properties by name and resolves them lazily into four side
 * values (width, style, color) and four corner radii. put only records raw values. The first call
 * to hasValues, isEmpty, isBorderSet, hasRadius, isRadiusSet or getRadius runs applyPending, which
 * parses each value and writes the results through the private setters. The side and corner
 * getters do not trigger that step, so they show parsed values only after one of those queries has
 * run. borderSet and radiusSet record whether the sides or corners were last written together by a
 * uniform shorthand.
 */
package com.dorrobex.a.style;

import com.dorrobex.style.parser.BorderParser;
import com.evdavex.common.collection.PropertyMap;

public class BorderStyle {

	/**
	 * Raw values from put, keyed by property name; created on the first put and left null if put
	 * is never called.
	 */
	private PropertyMap pendingProps;
	/**
	 * Set by the first applyPending and never cleared, so pending values are applied at most once;
	 * entries put after that are stored but not applied.
	 */
	private boolean flushed;

	/**
	 * Created in the constructor and never reassigned, so the side getters never return null.
	 */
	private BorderValue top, right, bottom, left;
	/**
	 * Stay null until a radius property is applied.
	 */
	private CssValue topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius;
	/**
	 * borderSet becomes true only through setAll, and radiusSet only through setAllRadius; any
	 * single-side or single-corner write turns the matching flag back to false.
	 */
	private boolean borderSet, radiusSet;

	public BorderStyle() {
		this.top = new BorderValue();
		this.right = new BorderValue();
		this.bottom = new BorderValue();
		this.left = new BorderValue();
	}

	/**
	 * Only records the value; nothing is parsed until a query method triggers applyPending.
	 */
	public void put(String key, Object value) {
		if (pendingProps == null) {
			pendingProps = new PropertyMap();
		}
		pendingProps.put(key, value);
	}

	/**
	 * Returns a value only when all four corners were set together by setAllRadius; corners set
	 * one by one give null here even if they match.
	 */
	public CssValue getRadius() {
		return isRadiusSet() ? topLeftRadius : null;
	}

	public boolean isEmpty() {
		return !hasValues();
	}

	/**
	 * Only the sides count; radii are ignored, and a side with any one of width, style or color
	 * set makes this true.
	 */
	public boolean hasValues() {
		applyPending();
		return !top.isEmpty() || !right.isEmpty() || !bottom.isEmpty() || !left.isEmpty();
	}

	public boolean isBorderSet() {
		applyPending();
		return borderSet;
	}

	/**
	 * True if any corner holds a value, unlike isRadiusSet, which needs a uniform radius.
	 */
	public boolean hasRadius() {
		applyPending();
		return topLeftRadius != null || topRightRadius != null || bottomRightRadius != null || bottomLeftRadius != null;
	}

	public boolean isRadiusSet() {
		applyPending();
		return radiusSet;
	}

	/**
	 * These side and corner getters skip applyPending, so call a query method first if pending
	 * properties must be visible.
	 */
	public BorderValue getLeft() {
		return left;
	}

	public BorderValue getTop() {
		return top;
	}

	public BorderValue getRight() {
		return right;
	}

	public BorderValue getBottom() {
		return bottom;
	}

	public CssValue getTopLeftRadius() {
		return topLeftRadius;
	}

	public CssValue getTopRightRadius() {
		return topRightRadius;
	}

	public CssValue getBottomRightRadius() {
		return bottomRightRadius;
	}

	public CssValue getBottomLeftRadius() {
		return bottomLeftRadius;
	}
	
	private void applyPending() {
		if (flushed) {
			return;
		}
		// The flag is set before any parsing, so even if a parse throws, the pending properties
		// are not applied again.
		flushed = true;
		if (pendingProps == null) {
			return;
		}
		// The border shorthand is applied first so that side longhands applied after it win; for
		// example, border "1px solid red" followed by borderTopColor blue leaves the top blue and
		// the other sides red.
		Object border = pendingProps.remove("border");
		if (border != null) {
			applyPropertyLogged("border", border);
		}
		// borderRadius goes before the per-corner keys for the same reason, so a single corner
		// property overrides the shorthand.
		Object radius = pendingProps.remove("borderRadius");
		if (radius != null) {
			applyPropertyLogged("borderRadius", radius);
		}
		// border and borderRadius were removed above, so the loop does not apply them a second
		// time.
		for (String key : pendingProps.keySet()) {
			applyPropertyLogged(key, pendingProps.get(key));
		}
	}

	/**
	 * A ColorFormatException is printed and swallowed, so one bad color skips only that property
	 * and the remaining keys are still applied.
	 */
	private void applyPropertyLogged(String key, Object val) {
		try {
			applyProperty(key, val);
		} catch (ColorFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keys not listed here have no effect. Each value is converted with toString before parsing.
	 */
	private void applyProperty(String key, Object val) throws ColorFormatException {
		switch (key) {
			case "borderTopLeftRadius":
				setTopLeftRadius(parseRadius(val.toString()));
				break;
			case "borderTopRightRadius":
				setTopRightRadius(parseRadius(val.toString()));
				break;
			case "borderBottomRightRadius":
				setBottomRightRadius(parseRadius(val.toString()));
				break;
			case "borderBottomLeftRadius":
				setBottomLeftRadius(parseRadius(val.toString()));
				break;
			// total
			case "border": {
				BorderValue bv = parseBorder(val.toString());
				// A null result means the value had no atoms; all sides and borderSet are then
				// left untouched.
				if (bv == null) {
					return;
				}
				// setAll takes (color, width, style), a different order from the BorderValue
				// constructor.
				setAll(bv.getColor(), bv.getWidth(), bv.getStyle());
				break;
			}
			case "borderColor":
				// Whatever parseColor returns, including null, is written to all four sides;
				// borderSet is not changed by the per-property shorthands.
				setAllColors(parseColor(val.toString()));
				break;
			case "borderWidth":
				setAllWidths(parseWidth(val.toString()));
				break;
			case "borderStyle":
				setAllStyles(parseStyle(val.toString()));
				break;
			// radius
			case "borderRadius":
				setRadius(parseRadius(val.toString()));
				break;
			case "borderTop":
				// The side shorthands go through setTop and its siblings, which reset borderSet to
				// false.
				BorderValue top = parseBorder(val.toString());
				if (top == null) {
					return;
				}
				setTop(top.getColor(), top.getWidth(), top.getStyle());
				break;
			case "borderRight":
				BorderValue right = parseBorder(val.toString());
				if (right == null) {
					return;
				}
				setRight(right.getColor(), right.getWidth(), right.getStyle());
				break;
			case "borderBottom":
				BorderValue bottom = parseBorder(val.toString());
				if (bottom == null) {
					return;
				}
				setBottom(bottom.getColor(), bottom.getWidth(), bottom.getStyle());
				break;
			case "borderLeft":
				BorderValue left = parseBorder(val.toString());
				if (left == null) {
					return;
				}
				setLeft(left.getColor(), left.getWidth(), left.getStyle());
				break;
			// separate
			case "borderTopColor":
				setTopColor(parseColor(val.toString()));
				break;
			case "borderTopWidth":
				setTopWidth(parseWidth(val.toString()));
				break;
			case "borderTopStyle":
				setTopStyle(parseStyle(val.toString()));
				break;
			case "borderRightColor":
				setRightColor(parseColor(val.toString()));
				break;
			case "borderRightWidth":
				setRightWidth(parseWidth(val.toString()));
				break;
			case "borderRightStyle":
				setRightStyle(parseStyle(val.toString()));
				break;
			case "borderBottomColor":
				setBottomColor(parseColor(val.toString()));
				break;
			case "borderBottomWidth":
				setBottomWidth(parseWidth(val.toString()));
				break;
			case "borderBottomStyle":
				setBottomStyle(parseStyle(val.toString()));
				break;
			case "borderLeftColor":
				setLeftColor(parseColor(val.toString()));
				break;
			case "borderLeftWidth":
				setLeftWidth(parseWidth(val.toString()));
				break;
			case "borderLeftStyle":
				setLeftStyle(parseStyle(val.toString()));
				break;
		}
	}
	
	private void setTopColor(Integer color) {
		top.setColor(color);
	}

	private void setTopStyle(Integer style) {
		top.setStyle(style);
	}

	private void setTopWidth(Float width) {
		top.setWidth(width);
	}

	private void setRightColor(Integer color) {
		right.setColor(color);
	}

	private void setRightStyle(Integer style) {
		right.setStyle(style);
	}

	private void setRightWidth(Float width) {
		right.setWidth(width);
	}

	private void setBottomColor(Integer color) {
		bottom.setColor(color);
	}

	private void setBottomStyle(Integer style) {
		bottom.setStyle(style);
	}

	private void setBottomWidth(Float width) {
		bottom.setWidth(width);
	}

	private void setLeftColor(Integer color) {
		left.setColor(color);
	}

	private void setLeftStyle(Integer style) {
		left.setStyle(style);
	}

	private void setLeftWidth(Float width) {
		left.setWidth(width);
	}

	/**
	 * Each side shorthand clears borderSet, since the sides may no longer match.
	 */
	private void setTop(Integer color, Float width, Integer style) {
		setTopColor(color);
		setTopWidth(width);
		setTopStyle(style);
		borderSet = false;
	}

	private void setRight(Integer color, Float width, Integer style) {
		setRightColor(color);
		setRightWidth(width);
		setRightStyle(style);
		borderSet = false;
	}

	private void setBottom(Integer color, Float width, Integer style) {
		setBottomColor(color);
		setBottomWidth(width);
		setBottomStyle(style);
		borderSet = false;
	}

	private void setLeft(Integer color, Float width, Integer style) {
		setLeftColor(color);
		setLeftWidth(width);
		setLeftStyle(style);
		borderSet = false;
	}

	private void setAllColors(Integer color) {
		setTopColor(color);
		setRightColor(color);
		setBottomColor(color);
		setLeftColor(color);
	}

	private void setAllWidths(Float width) {
		setTopWidth(width);
		setRightWidth(width);
		setBottomWidth(width);
		setLeftWidth(width);
	}

	private void setAllStyles(Integer style) {
		setTopStyle(style);
		setRightStyle(style);
		setBottomStyle(style);
		setLeftStyle(style);
	}

	private void setAll(Integer color, Float width, Integer style) {
		setTop(color, width, style);
		setRight(color, width, style);
		setBottom(color, width, style);
		setLeft(color, width, style);
		// This must come after the four side calls, because each of them resets borderSet to
		// false.
		borderSet = true;
	}

	/**
	 * A single-corner write clears radiusSet, so getRadius stops returning a value.
	 */
	private void setTopLeftRadius(CssValue v) {
		topLeftRadius = v;
		radiusSet = false;
	}

	private void setTopRightRadius(CssValue v) {
		topRightRadius = v;
		radiusSet = false;
	}

	private void setBottomRightRadius(CssValue v) {
		bottomRightRadius = v;
		radiusSet = false;
	}

	private void setBottomLeftRadius(CssValue v) {
		bottomLeftRadius = v;
		radiusSet = false;
	}

	private void setAllRadius(CssValue v) {
		topLeftRadius = v;
		topRightRadius = v;
		bottomRightRadius = v;
		bottomLeftRadius = v;
		radiusSet = true;
	}

	/**
	 * A null value is ignored, and so is a list of more than four values; an empty list matches no
	 * case and changes nothing.
	 */
	private void setRadius(CssValue v) {
		if (v == null) {
			return;
		}
		CssValue[] values = v.asArray();
		if (values.length > 4) {
			return;
		}
		switch (values.length) {
			case 1:
				setAllRadius(values[0]);
				break;
			// Two values: for "4px 8px", top-left and bottom-right get 4px while top-right and
			// bottom-left get 8px.
			case 2:
				// Equal values collapse into setAllRadius, so "4px 4px" counts as a uniform radius
				// and radiusSet becomes true.
				if (values[0].equals(values[1])) {
					setAllRadius(values[0]);
				} else {
					setTopLeftRadius(values[0]);
					setBottomRightRadius(values[0]);
					setTopRightRadius(values[1]);
					setBottomLeftRadius(values[1]);
				}
				break;
			// Three values: for "1px 2px 3px", top-left is 1px, top-right and bottom-left are 2px,
			// and bottom-right is 3px.
			case 3:
				if (values[0].equals(values[1]) && values[1].equals(values[2])) {
					setAllRadius(values[0]);
				} else {
					setTopLeftRadius(values[0]);
					setTopRightRadius(values[1]);
					setBottomLeftRadius(values[1]);
					setBottomRightRadius(values[2]);
				}
				break;
			// Four values run clockwise from top-left: top-left, top-right, bottom-right,
			// bottom-left.
			case 4:
				if (values[0].equals(values[1]) && values[0].equals(values[2]) && values[0].equals(values[3])) {
					setAllRadius(values[0]);
				} else {
					setTopLeftRadius(values[0]);
					setTopRightRadius(values[1]);
					setBottomRightRadius(values[2]);
					setBottomLeftRadius(values[3]);
				}
				break;
		}
	}

	/**
	 * Reads a side shorthand. It returns null only when the value splits into no atoms; otherwise
	 * it returns a BorderValue whose fields may be null for parts that are absent.
	 */
	private BorderValue parseBorder(String val) throws ColorFormatException {
		if (BorderParser.isNoneOrEmpty(val)) {
			// An empty value or "none" gives style -12 with a null width and color, which is the
			// style isInherit tests for. Applied through setAll, this also clears every side's
			// width and color.
			return new BorderValue(null, -12, null);
		}
		String[] values = CssParser.splitAtoms(val);
		if (values == null || values.length < 1) {
			return null;
		}
		// The atoms are consumed in a fixed order: style first, then the color candidate, then
		// takeFirstNonNull supplies the width.
		Integer style = BorderParser.takeFirstBorderStyle(values);
		String str = BorderParser.takeFirstBorderProperty(values);
		Integer color = null;
		if (str != null) {
			color = parseColor(str);
		}
		str = BorderParser.takeFirstNonNull(values);
		Float width = null;
		if (str != null) {
			width = parseWidth(str);
		}
		// The constructor order is (width, style, color).
		return new BorderValue(width, style, color);
	}

	private Float parseWidth(String val) {
		CssValue v = CssParser.parseSingleValue(val);
		// Null when parseSingleValue yields nothing, which clears the width when applied.
		return v != null ? v.floatValue() : null;
	}

	private Integer parseStyle(String val) {
		return BorderParser.getBorderStyle(val);
	}

	private Integer parseColor(String val) throws ColorFormatException {
		return ColorUtils.parse(val);
	}

	private CssValue parseRadius(String val) {
		return CssParser.parseCssValue(val);
	}

	/**
	 * Static check on the property name alone; it does not look at any instance's values.
	 */
	public static boolean isValid(String key) {
		return BorderParser.isBorderProperty(key);
	}

	/**
	 * The sides are printed in the order left, top, right, bottom, then the four radii clockwise
	 * from top-left.
	 */
	@Override
	public String toString() {
		return new StringBuilder()
				.append("[").append(left).append("]")
				.append("[").append(top).append("] - ")
				.append("[").append(right).append("]")
				.append("[").append(bottom).append("]\n")
				.append(topLeftRadius)
				.append("-")
				.append(topRightRadius)
				.append("-")
				.append(bottomRightRadius)
				.append("-")
				.append(bottomLeftRadius)
				.toString();
	}

	/**
	 * Mutable holder for one side; a null field means that part is unset.
	 */
	public static class BorderValue {

		private Float width;
		private Integer color;
		private Integer style;

		public BorderValue() {
		}

		public BorderValue(Float width, Integer style, Integer color) {
			this.width = width;
			this.style = style;
			this.color = color;
		}

		public void setWidth(Float width) {
			this.width = width;
		}

		public Float getWidth() {
			return width;
		}

		public void setStyle(Integer style) {
			this.style = style;
		}

		public Integer getStyle() {
			return style;
		}

		public void setColor(Integer color) {
			this.color = color;
		}

		public Integer getColor() {
			return color;
		}

		/**
		 * True only when all three fields are null.
		 */
		public final boolean isEmpty() {
			return width == null && style == null && color == null;
		}

		/**
		 * The null check comes first because comparing a null Integer with an int would unbox it
		 * and throw.
		 */
		public final boolean isInherit() {
			return style != null && style == -12;
		}

		@Override
		public String toString() {
			return new StringBuilder()
					.append(width).append(", ")
					.append(style).append(", ")
					.append(color)
					.toString();
		}

	}

}
