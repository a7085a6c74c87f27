/*
 * Registers the "radio" view type and builds RadioButtonWidget instances through the
 * compound-button component's createButton hook.
 */
package com.dorrobex.ui.radio;

import android.view.Gravity;
import android.widget.Button;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.compound.CompoundButtonComponent;
import com.dorrobex.core.ui.widget.button.UpperCaseTransformation;

public class RadioModule extends CompoundButtonComponent {

	public RadioModule(AppContext context) {
		super(context);
	}

	@Override
	public String getType() {
		return "radio";
	}

	@Override
	public JsonMap getDefaultAttributes() {
		JsonMap defaultAttr = new JsonMap();
		// The default size for radio views is 25 by 25.
		defaultAttr.put("height", 25);
		defaultAttr.put("width", 25);
		return defaultAttr;
	}

	public RadioButtonWidget createRadioButton(JsonMap attributes) {
		RadioButtonWidget radio = new RadioButtonWidget(getAndroidContext());
		// The label text is vertically centered and left-aligned.
		radio.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		radio.setTransformationMethod(new UpperCaseTransformation());
		return radio;
	}

	@Override
	public Button createButton(JsonMap attributes) {
		return createRadioButton(attributes);
	}

}
