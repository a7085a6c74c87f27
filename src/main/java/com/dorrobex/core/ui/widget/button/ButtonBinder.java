package com.dorrobex.core.ui.widget.button;

import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.lookup.FormState;
import com.dorrobex.core.view.component.text.TextStyler;

/**
 * With a "type" attribute, the click handler for that type is bound besides the inherited text
 * and style binding.
 */
public class ButtonBinder<T extends Button> extends TextStyler {

	public ButtonBinder(AppContext c) {
		super(c);
	}

	@Override
	protected void applyText(TextView view, JsonMap attrs) {
		bindText((Button) view, attrs);
	}

	@Override
	public void applyAll(TextView view, JsonMap attrs) {
		configure((T)view, attrs);
	}

	public void configure(T view, JsonMap attrs) {
		// A button with a "type" attribute also gets its click handler for that type.
		if(attrs.containsKey("type")) {
			bindType(view, attrs);
		}
		super.applyAll(view, attrs);
	}

	// radio buttons and check boxes keep their own text alignment
	protected void alignText(T view, JsonMap attrs) {
		if (!(view instanceof RadioButton) && !(view instanceof CheckBox)) {
			super.applyTextAlign(view, attrs);
		}
	}

	@Override
	protected void applyTextAlign(TextView view, JsonMap attrs) {
		alignText((T)view, attrs);
	}

	protected void bindText(Button view, JsonMap attrs) {
		String text = attrs.getString("text");
		// An absent text leaves the current label unchanged.
		if(text != null) {
			view.setText(text);

			// toggle buttons show the same text when on and off
			if(view instanceof ToggleButton) {
				ToggleButton toggle = (ToggleButton)view;
				toggle.setTextOn(text);
				toggle.setTextOff(text);
			}
		}
	}

	private void bindType(Button view, JsonMap attrs) {
		String type = attrs.getString("type");
		// "button" and any unknown type leave the click listener unset.
		switch (type) {
		case "button":
			break;
		case "reset":
			bindResetClick(view);
			break;
		case "submit":
			bindSubmitClick(view);
			break;
		}
	}

	/**
	 * setOnClickListener replaces any earlier listener, so only one of reset and submit can be
	 * bound.
	 */
	protected void bindSubmitClick(Button view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click outside any FormState does nothing.
				View parent = findActionParent(v);
				if (parent != null) {
					FormState container = (FormState) parent;
					container.submit();
				}
			}
		});
	}

	protected void bindResetClick(Button view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A click outside any FormState does nothing.
				View parent = findActionParent(view);
				if (parent != null) {
					FormState container = (FormState) parent;
					container.reset();
				}
			}
		});
	}

	// walks up the view tree to the nearest enclosing form
	private View findActionParent(View view) {
		// Stops at the first parent that is not a View, such as the root's ViewRootImpl, and
		// returns null.
		ViewParent viewParent = view.getParent();
		View parent = viewParent instanceof View ? (View) viewParent : null;
		if(parent != null) {
			if (parent instanceof FormState) {
				return parent;
			}
			// The recursion depth equals the number of levels between the button and its form.
			return findActionParent(parent);
		}
		return null;
	}
}
