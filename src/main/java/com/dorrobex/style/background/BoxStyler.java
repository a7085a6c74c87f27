/*
 * Applies box-shadow, border and border-radius properties to a View through the drawable returned
 * by BackgroundParser.getBackgroundDrawable(view, true). applyStyle applies boxShadow first, then
 * collects every key BorderStyle accepts into one BorderStyle and puts every other key into the
 * returned shallow copy. Corner radii are applied next, either per corner or as one uniform value,
 * and then border widths, colors and line styles. Border widths go into the drawable's offsets and
 * the FlexStyleable's border widths when the view is flexible, and into the view's padding
 * otherwise.
 */
package com.dorrobex.style.background;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.layout.flex.FlexStyleable;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.a.style.BorderStyle;
import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.a.style.CssParser;
import com.dorrobex.a.style.CssValue;
import com.dorrobex.style.parser.BackgroundParser;
import com.dorrobex.ui.component.drawable.RadiusUtil;
import com.dorrobex.render.ui.drawable.RoundedView;
import com.dorrobex.drawable.shape.RoundedDrawable;
import com.dorrobex.drawable.shape.ShadowDrawable;

class BoxStyler extends BaseStyleHandler {

	public BoxStyler(AppContext engine) {
		super(engine);
	}

	@Override
	public final JsonMap applyStyle(View view, JsonMap style) {
		return applyStyleProperties(view, style);
	}

	protected JsonMap applyStyleProperties(View view, JsonMap styles) {
		// boxShadow is applied wherever it sits in the map, before the border keys are gathered.
		if(styles.containsKey("boxShadow")){
			// boxShadow
			applyBoxShadow(view, styles.getAny("boxShadow"));
		}
		JsonMap filtered = styles.shallowCopy();
		BorderStyle border = null;
		for(String key : styles.keys()){
			if(BorderStyle.isValid(key)){
				if(border == null){
					border = new BorderStyle();
				}
				border.put(key, styles.getRaw(key));
			}else{
			    filtered.put(key, styles.getRaw(key));
			}
		}
		// border stays null when no key is border-related, so none of the radius or border steps
		// run.
		if(border != null){
			if(border.hasRadius()){
				if(!border.isRadiusSet()){
					applyBorderRadius(view, border);
				}else{
					applyUniformRadius(view, border.getRadius());
				}
			}
			if(!border.isEmpty()){
				applyBorder(view, border);
			}
		}
		return filtered;
	}

	private void applyBoxShadow(View view, Object boxShadow) {
		String shadowValue = boxShadow.toString();
		String[] atoms = CssParser.splitAtoms(shadowValue);
		// Fewer than three atoms means no shadow is set at all.
		if(atoms.length > 2){
			int hShadow = 0;
			int vShadow = 0;
			int blur = 0;
			int spread = 0;
			int color = ColorUtils.defaultColor;
			// Five or more atoms are read as h, v, blur, spread, color, with extra atoms ignored;
			// four are read as h, v, blur, color. Lengths are truncated to int, and an unparsable
			// color keeps ColorUtils.defaultColor.
			if(atoms.length > 4){
				hShadow = (int) getLength(atoms[0]);
				vShadow = (int) getLength(atoms[1]);
				blur = (int) getLength(atoms[2]);
				spread = (int) getLength(atoms[3]);
                color = ColorUtils.parseColorOr(atoms[4], color);
			}else if(atoms.length > 3){
				hShadow = (int) getLength(atoms[0]);
				vShadow = (int) getLength(atoms[1]);
				blur = (int) getLength(atoms[2]);
                color = ColorUtils.parseColorOr(atoms[3], color);
			}else if(atoms.length > 2){
				hShadow = (int) getLength(atoms[0]);
				vShadow = (int) getLength(atoms[1]);
				// With exactly three atoms the third is a color if it parses as one, otherwise a
				// blur length; e.g. "2px 3px red" sets the color and leaves blur at 0.
				String v = atoms[2];
				if(ColorUtils.isColor(v)){
	                color = ColorUtils.parseColorOr(v, color);
				}else{
				    blur = (int) getLength(v);
				}
			}
			ShadowDrawable drawable = BackgroundParser.getBackgroundDrawable(view, true);
			drawable.setShadow(hShadow, vShadow ,blur ,color);
			// Spread is nonzero only in the five-atom form.
			drawable.setSpreadRadius(spread);
			FlexStyleable style = getStyleOf(view);
			style.markDirty(true);
		}
	}

	private void applyBorder(View view, BorderStyle border) {
		FlexStyleable style = getStyleOf(view);
		if(!style.isFlexible()){ // non-flexible causing Border implemented by setPadding
			applyPadding(view, border);
			return;
		}
		RoundedDrawable drawable = BackgroundParser.getBackgroundDrawable(view, true);
		// Offsets are indexed 0 left, 1 top, 2 right, 3 bottom, matching the side blocks below.
		int[] offsets = drawable.getOffsets();
		if(border.isBorderSet()){ // all same width/color/style
			BorderStyle.BorderValue value = border.getLeft();
			Float width = value.getWidth();
			// An inherit value becomes width 0, which clears any border on that side.
			if(value.isInherit()){
				width = 0f;
			}
			// A null width means none was declared, so the offsets are left as they are.
			if(width != null){
				int _width = (int) toDevicePixels(width);
				// All four offsets are reset when any of them differs; e.g. offsets {2,0,2,2} with
				// width 2 become {2,2,2,2}, while {2,2,2,2} causes no call.
				if(this.hasDifferentValue(offsets, _width)){
					drawable.setOffsets(_width);
					// setBorderWidth keeps the layout's border width in step with the drawable
					// offset.
					style.setBorderWidth(_width);
				}
			}
			Integer color = value.getColor();
			if(color != null){
				drawable.setColors(color);
			}
			Integer line = value.getStyle();
			if(line != null){
				drawable.setStrokeType(line);
			}
		}else{
			// For mixed sides, each side compares only its own offset and updates its width and
			// color independently.
			int width;
			// left
			BorderStyle.BorderValue left = border.getLeft();
			Float lWidth = left.getWidth();
			if(left.isInherit()){
				lWidth = 0f;
			}
			if(lWidth != null){
				width = offsets[0];
				int _width = (int) toDevicePixels(lWidth);
				if(_width != width){
					drawable.setOffset(0, _width);
					style.setBorderLeftWidth(_width);
				}
			}
			Integer lColor = left.getColor();
			if(lColor != null){
				drawable.setColorAt(0, lColor);
			}
			// ...Top
			BorderStyle.BorderValue top = border.getTop();
			Float tWidth = top.getWidth();
			if(top.isInherit()){
				tWidth = 0f;
			}
			if(tWidth != null){
				width = offsets[1];
				int _width = (int) toDevicePixels(tWidth);
				if(_width != width){
					drawable.setOffset(1, _width);
					style.setBorderTopWidth(_width);
				}
			}
			Integer tColor = top.getColor();
			if(tColor != null){
				drawable.setColorAt(1, tColor);
			}
			// ...Right
			BorderStyle.BorderValue right = border.getRight();
			Float rWidth = right.getWidth();
			if(right.isInherit()){
				rWidth = 0f;
			}
			if(rWidth != null){
				width = offsets[2];
				int _width = (int) toDevicePixels(rWidth);
				if(_width != width){
					drawable.setOffset(2, _width);
					style.setBorderRightWidth(_width);
				}
			}
			Integer rColor = right.getColor();
			if(rColor != null){
				drawable.setColorAt(2, rColor);
			}
			// ...Bottom
			BorderStyle.BorderValue bottom = border.getBottom();
			Float bWidth = bottom.getWidth();
			if(bottom.isInherit()){
				bWidth = 0f;
			}
			if(bWidth != null){
				width = offsets[3];
				int _width = (int) toDevicePixels(bWidth);
				if(_width != width){
					drawable.setOffset(3, _width);
					style.setBorderBottomWidth(_width);
				}
			}
			Integer bColor = bottom.getColor();
			if(bColor != null){
				drawable.setColorAt(3, bColor);
			}
		}
		// rebuild is called once after all sides, even when nothing changed.
		drawable.rebuild();
	}

	/**
	 * For non-flexible views the border is emulated with padding: each changed side subtracts its
	 * old offset and adds the new width, e.g. paddingLeft 10, old offset 2, new width 5 gives 13.
	 */
	private void applyPadding(View view, BorderStyle border) {
		RoundedDrawable drawable = BackgroundParser.getBackgroundDrawable(view, true);
		int left = view.getPaddingLeft();
		int top = view.getPaddingTop();
		int right = view.getPaddingRight();
		int bottom = view.getPaddingBottom();
		boolean dirty = false;
		int[] offsets = drawable.getOffsets();
		if(border.isBorderSet()){ // all same width/color/style
			BorderStyle.BorderValue value = border.getLeft();
			Float width = value.getWidth();
			if(value.isInherit()){
				width = 0f;
			}
			if(width != null){
				int _width = (int) toDevicePixels(width);
				if(this.hasDifferentValue(offsets, _width)){
					dirty = true;
					drawable.setOffsets(_width);
					left -= offsets[0];
					top -= offsets[1];
					right -= offsets[2];
					bottom -= offsets[3];
					left += _width;
					top += _width;
					right += _width;
					bottom += _width;
				}
			}
			Integer color = value.getColor();
			if(color != null){
				drawable.setColors(color);
			}
		}else{
			int width;
			// left
			BorderStyle.BorderValue left_side = border.getLeft();
			Float lWidth = left_side.getWidth();
			if(left_side.isInherit()){
				lWidth = 0f;
			}
			if(lWidth != null){
				width = offsets[0];
				int _width = (int) toDevicePixels(lWidth);
				if(_width != width){
					drawable.setOffset(0, _width);
					dirty = true;
					left -= width;
					left += _width;
				}
			}
			Integer lColor = left_side.getColor();
			if(lColor != null){
				drawable.setColorAt(0, lColor);
			}
			// ...Top
			BorderStyle.BorderValue top_side = border.getTop();
			Float tWidth = top_side.getWidth();
			if(top_side.isInherit()){
				tWidth = 0f;
			}
			if(tWidth != null){
				width = offsets[1];
				int _width = (int) toDevicePixels(tWidth);
				if(_width != width){
					drawable.setOffset(1, _width);
					dirty = true;
					top -= width;
					top += _width;
				}
			}
			Integer tColor = top_side.getColor();
			if(tColor != null){
				drawable.setColorAt(1, tColor);
			}
			// ...Right
			BorderStyle.BorderValue right_side = border.getRight();
			Float rWidth = right_side.getWidth();
			if(right_side.isInherit()){
				rWidth = 0f;
			}
			if(rWidth != null){
				width = offsets[2];
				int _width = (int) toDevicePixels(rWidth);
				if(_width != width){
					drawable.setOffset(2, _width);
					dirty = true;
					right -= width;
					right += _width;
				}
			}
			Integer rColor = right_side.getColor();
			if(rColor != null){
				drawable.setColorAt(2, rColor);
			}
			// ...Bottom
			BorderStyle.BorderValue bottom_side = border.getBottom();
			Float bWidth = bottom_side.getWidth();
			if(bottom_side.isInherit()){
				bWidth = 0f;
			}
			if(bWidth != null){
				width = offsets[3];
				int _width = (int) toDevicePixels(bWidth);
				if(_width != width){
					drawable.setOffset(3, _width);
					dirty = true;
					bottom -= width;
					bottom += _width;
				}
			}
			Integer bColor = bottom_side.getColor();
			if(bColor != null){
				drawable.setColorAt(3, bColor);
			}
		}
		// setPadding is called only when some side changed, so an unchanged border keeps the
		// current padding.
		if(dirty){
			view.setPadding(left, top, right, bottom);
		}
		drawable.rebuild();
	}

	/**
	 * Each corner defaults to 0 when absent; a value of type 3 is used as its raw float, and any
	 * other type goes through resolveLength.
	 */
	private void applyBorderRadius(View view, BorderStyle border) {
		RoundedDrawable drawable = BackgroundParser.getBackgroundDrawable(view, true);
		CssValue topLeft = border.getTopLeftRadius();
		CssValue topRight = border.getTopRightRadius();
		CssValue bottomLeft = border.getBottomLeftRadius();
		CssValue bottomRight = border.getBottomRightRadius();
		float tlRadius = 0;
		if(topLeft != null){
			if(3 == topLeft.getType()){
				tlRadius = topLeft.floatValue();
			}else{
				tlRadius = this.resolveLength(topLeft);
			}
		}
		float trRadius = 0;
		if(topRight != null){
			if(3 == topRight.getType()){
				trRadius = topRight.floatValue();
			}else{
				trRadius = this.resolveLength(topRight);
			}
		}
		float blRadius = 0;
		if(bottomLeft != null){
			if(3 == bottomLeft.getType()){
				blRadius = bottomLeft.floatValue();
			}else{
				blRadius = this.resolveLength(bottomLeft);
			}
		}
		float brRadius = 0;
		if(bottomRight != null){
			if(3 == bottomRight.getType()){
				brRadius = bottomRight.floatValue();
			}else{
				brRadius = this.resolveLength(bottomRight);
			}
		}
		// setRadii takes bottom-left before bottom-right, while RoundedView.setCornerRadii takes
		// bottom-right first, so the two calls order their arguments differently.
		drawable.setRadii(tlRadius, trRadius, blRadius, brRadius);
		if (view instanceof RoundedView) {
			((RoundedView) view).setCornerRadii(tlRadius, trRadius, brRadius, blRadius);
		}
	}

	private void applyUniformRadius(View view,CssValue radius) {
		RoundedDrawable drawable = BackgroundParser.getBackgroundDrawable(view, true);
		final float radius_value;
		// The same type 3 rule as for per-corner radii applies here.
		if(3 == radius.getType()){
			radius_value = radius.floatValue();
		}else{
			radius_value = this.resolveLength(radius);
		}
		drawable.setAllRadii(radius_value);
		if (view instanceof RoundedView) {
			((RoundedView) view).setCornerRadii(radius_value, radius_value, radius_value, radius_value);
		}
		// setClipToOutline and setOutlineProvider exist only from API 21, so older versions stop
		// after setting the drawable radii.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		// Only view groups are clipped to the rounded outline, which makes their children follow
		// the corners.
		if(view instanceof ViewGroup && radius != null){
			view.setClipToOutline(true);
			view.setOutlineProvider(RadiusUtil.createOutlineProvider(radius_value));
		}
	}
	
	/**
	 * Returns true as soon as any element differs from value; an empty array gives false.
	 */
	private static boolean hasDifferentValue(int[] values, int value){
		for(int v : values){
			if(value != v){
				return true;
			}
		}
		return false;
	}

}
