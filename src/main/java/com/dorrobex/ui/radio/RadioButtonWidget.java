package com.dorrobex.ui.radio;

import android.content.Context;
import android.widget.RadioButton;

import com.dorrobex.ui.style.ViewStyler;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.ui.view.drawable.Drawables;
import com.dorrobex.ui.view.drawable.background.ComponentDrawable;
import com.dorrobex.ui.view.event.FormData;
import com.dorrobex.ui.view.widget.form.CheckableControl;
import com.dorrobex.ui.view.widget.form.FormControl;

/**
 * A single radio used as a form field, submitted under the form name of the view.
 */
public class RadioButtonWidget extends RadioButton implements FormControl, CheckableControl {
	
	private ComponentDrawable background;

	public RadioButtonWidget(Context context) {
		super(context);
		ViewStyler.applyDefaults(this);
		// With the platform radio drawable removed, the ComponentDrawable background is the only
		// indicator drawn.
		setButtonDrawable(null);		
		background = Drawables.create(5);
		setBackground(background);
	}

	@Override
	public FormData getBinder() {
		String name = ViewFactory.getFormName(this);
		if(name == null) return null;
		// tag holding the button's value
		String defVal = (String) getTag(2130968581);
		// Returns null only when there is neither a value tag nor a check; a tagged button returns
		// its tag either way.
		if(defVal == null && !isChecked()) return null;
		// A checked button with no value tag submits "on", as an HTML checkbox does.
		String realVal = (defVal != null) ? defVal : "on";
		return new FormData(name, realVal);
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
