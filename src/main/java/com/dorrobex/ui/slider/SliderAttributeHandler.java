/*
 * Applies slider attributes from a JsonMap to a SliderView. configure visits each key, and
 * applyAttribute sends known names to their setter and ignores the rest. The hyphenated and
 * camel-case spellings of block size and block color reach the same method. Each color parse uses
 * a default equal to the color SliderView starts with.
 */
package com.dorrobex.ui.slider;

import android.graphics.Color;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.a.style.CssParser;
import com.dorrobex.ui.component.ViewHelper;

public class SliderAttributeHandler extends ViewHelper<SliderView> {
	
	public SliderAttributeHandler(AppContext context) {
		super(context);
	}

	@Override
	public void configure(SliderView sliderView, JsonMap attrs) {
		for(String name : attrs.keys()) {
			applyAttribute(name, attrs, sliderView);
		}
	}
	
	protected void applyAttribute(String name, JsonMap attrs, SliderView sliderView) {
		switch(name) {
		case "min":
			this.applyMin(sliderView, attrs);
			break;

		case "max":
			this.applyMax(sliderView, attrs);
			break;

		case "value":
			this.applyValue(sliderView, attrs);
			break;

		case "step":
			this.applyStep(sliderView, attrs);
			break;

		case "block-size":
		case "blockSize":
			this.applyBlockSize(sliderView, attrs);
			break;

		case "block-color":
		case "blockColor":
			this.applyBlockColor(sliderView, attrs);
			break;

		case "backgroundColor":
			this.applyBackgroundColor(sliderView, attrs);
			break;

		case "activeColor":
			this.applyActiveColor(sliderView, attrs);
			break;
		}
	}
	
	private void applyMin(SliderView sliderView, JsonMap attrs) {
		// A null result leaves the minimum as it is. The same holds for max, value and step below.
		Integer min = attrs.getInteger("min");
		if(min != null) {
			sliderView.setMin(min);
		}
	}

	private void applyMax(SliderView sliderView, JsonMap attrs) {
		Integer max = attrs.getInteger("max");
		if(max != null) {
			sliderView.setMax(max);
		}
	}

	private void applyValue(SliderView sliderView, JsonMap attrs) {
		Integer value = attrs.getInteger("value");
		if(value != null) {
			// setProgress subtracts the slider's current minimum, so this is the displayed value,
			// not the stored progress.
			sliderView.setProgress(value);
		}
	}

	private void applyStep(SliderView sliderView, JsonMap attrs) {
		Integer step = attrs.getInteger("step");
		if(step != null) {
			// Sets the key progress increment, which is how far arrow keys move the thumb; touch
			// dragging does not snap to it.
			sliderView.setKeyProgressIncrement(step);
		}
	}

	private void applyBlockSize(SliderView sliderView, JsonMap attrs) {
		// block-size is tried first, and blockSize only when block-size gives no positive size.
		// With both keys present, block-size wins on both visits. A non-positive size is dropped.
		int blockSize = getDimensionAttr(attrs, "block-size");
		if(blockSize <= 0) {
			blockSize = getDimensionAttr(attrs, "blockSize");
		}
		if(blockSize > 0) {
			sliderView.setBlockSize(blockSize);
		}
	}

	private void applyBlockColor(SliderView sliderView, JsonMap attrs) {
		String color = attrs.getString("block-color");
		// block-color wins over blockColor in the same way. When both are empty, the color is left
		// unchanged.
		if(CssParser.isEmpty(color)) {
			color = attrs.getString("blockColor");
		}
		if(CssParser.isEmpty(color)) {
			return;
		}
		sliderView.setBlockColor(parseColor(color, Color.WHITE));
	}

	private void applyBackgroundColor(SliderView sliderView, JsonMap attrs) {
		String color = attrs.getString("backgroundColor");
		if(CssParser.isEmpty(color)) {
			return;
		}
		sliderView.setTrackBackgroundColor(parseColor(color, 0xFFEBEBEB));
	}

	private void applyActiveColor(SliderView sliderView, JsonMap attrs) {
		String color = attrs.getString("activeColor");
		if(CssParser.isEmpty(color)) {
			return;
		}
		sliderView.setActiveColor(parseColor(color, 0xFF006BFF));
	}

	private static int parseColor(String text, int defVal) {
		return ColorUtils.parseColor(text, defVal);
	}
}
