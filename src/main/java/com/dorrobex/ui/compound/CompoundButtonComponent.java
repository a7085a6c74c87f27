/*
 * Wraps a CompoundButton for the component layer. One CompoundButtonPropertySetter is reused for
 * all property work. When a view is attached, a CheckedDispatcher is installed as its checked
 * listener. "change" event subscriptions go to CheckedBinder, and every other event goes on to
 * ButtonComponent.
 */
package com.dorrobex.ui.compound;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.CompoundButton;

import com.dorrobex.core.ui.widget.button.ButtonComponent;
import com.dorrobex.event.CheckedBinder;
import com.dorrobex.event.CheckedDispatcher;
import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.component.ViewFactory;

public class CompoundButtonComponent<T extends CompoundButton> extends ButtonComponent<T> {
	/**
	 * Created once per component and returned for every view passed to getConverter, so all of
	 * this component's views share it.
	 */
	private final CompoundButtonPropertySetter stateHandler;
	
	public CompoundButtonComponent(AppContext context) {
		super(context);
		stateHandler = new CompoundButtonPropertySetter(context);
	}
	
	@Override
	public String getType() {
		return "compoundButton";
	}
	
	@Override
	public CompoundButtonPropertySetter getConverter(T view) {
		return stateHandler;
	}
	
	@Override
	@CallSuper
	public void attach(String viewId, T view) {
		super.attach(viewId, view);
		attachCheckListener(viewId, view);
	}
	
	@Override
	public void update(String viewId, T view, String eventName, boolean attach) {
		if ("change".equals(eventName)) {

			addChangeListener(viewId, view, eventName, attach);
			return;
		}
		super.update(viewId, view, eventName, attach);
	}

	/**
	 * Node info comes from the view whose id is the base of this view's full id, when such a view
	 * is found, and otherwise from this view itself; the binding itself is always made on the
	 * passed view.
	 */
	private void addChangeListener(String viewId, T view, String eventName, boolean attach) {
		CompoundButton cb = view;
		String viewIdFull = ViewFactory.getViewId(view);
		if (viewIdFull != null) {
			String targetViewId = ViewFactory.getBaseId(viewIdFull);
			View targetView = getViewById(targetViewId);
			if (targetView != null) {
				cb = (CompoundButton) targetView;
			}
		}
		CheckedBinder.bindChecked(getContext(), view, eventName, attach, getNodeInfo(cb));
	}

	/**
	 * Setting the listener replaces any OnCheckedChangeListener already on the view; the registry
	 * entry under viewId keeps the dispatcher reachable by id.
	 */
	private final void attachCheckListener(String viewId, T view) {
		CheckedDispatcher listener = new CheckedDispatcher(getContext());
		getListenerRegistry().put(viewId, listener);
		view.setOnCheckedChangeListener(listener);
	}
}
