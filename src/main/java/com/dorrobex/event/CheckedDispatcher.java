/*
 * Fans one checked-change callback out to every listener in its list. It first pushes the button's
 * checked style state through RuleApplier, so styling is updated before any script handler runs.
 */
package com.dorrobex.event;

import android.view.View;
import android.widget.CompoundButton;

import com.dorrobex.referer.AppContext;
import com.dorrobex.core.style.rule.RuleApplier;

public class CheckedDispatcher extends ListenerList<CompoundButton.OnCheckedChangeListener> implements CompoundButton.OnCheckedChangeListener {
	private AppContext page;

	public CheckedDispatcher(AppContext page) {
		this.page = page;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean target) {
		notifyViewState(buttonView, target, android.R.attr.state_checked);
		for (CompoundButton.OnCheckedChangeListener listener : getItems()) {
			listener.onCheckedChanged(buttonView, target);
		}
	}

	private void notifyViewState(View v, boolean checked, int newState) {
		RuleApplier.applyState(page, v, checked, newState);
	}
}
