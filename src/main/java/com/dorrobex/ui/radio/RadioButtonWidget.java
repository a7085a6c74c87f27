package com.dorrobex.ui.radio;

import android.content.Context;
import android.widget.RadioButton;

import com.dorrobex.a.style.TextViewStyler;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.engine.ui.drawable.ShapeFactory;
import com.dorrobex.drawable.shape.StateMapDrawable;
import com.dorrobex.event.SliderValue;
import com.dorrobex.ui.lookup.Resettable;
import com.dorrobex.ui.lookup.Checkable;

/**
 * A single radio used as a form field, submitted under the form name of the view.
 */
public class RadioButtonWidget extends RadioButton implements Checkable, Resettable {
	
	private StateMapDrawable background;

	public RadioButtonWidget(Context context) {
		super(context);
		TextViewStyler.setSmallStyle(this);
		// With the platform radio drawable removed, the state drawable background is the only
		// indicator drawn.
		setButtonDrawable(null);		
		background = ShapeFactory.create(5);
		setBackground(background);
	}

	@Override
	public SliderValue getBinder() {
		String name = ViewFactory.getViewType(this);
		if(name == null) return null;
		// tag holding the button's value
		String defVal = (String) getTag(2130968581);
		// An unchecked button submits nothing, tagged or not.
		if(!isChecked()) return null;
		// A checked button with no value tag submits "on", as an HTML checkbox does.
		String realVal = (defVal != null) ? defVal : "on";
		return new SliderValue(name, realVal);
	}

	@Override
	public void refresh() {
		setChecked(false);
	}

	@Override
	public int getState() {
		return 5;
	}

	@Override
	public String toString() {
		return "[radio]";
	}

	
}
