/*
 * Keeps one checked radio button among RadioButton views placed directly in the container or
 * inside nested view groups. addView records each button, and the hierarchy callback, routed
 * through HierarchyForwarder, gives each one a shared CheckedListener. When a button reports a
 * change, that listener unchecks the previously recorded button and stores the new id. The
 * suppressListener flag wraps the group's own setChecked calls so they do not re-enter the
 * listener.
 */
package com.dorrobex.ui.radio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dorrobex.util.ViewTreeWalker;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.event.SliderValue;
import com.dorrobex.ui.lookup.Checkable;
import com.dorrobex.ui.container.ContainerLayout;

import java.util.ArrayList;

public class RadioGroup extends ContainerLayout implements Checkable {
	
	/**
	 * A single listener instance shared by every button, so any button's change is handled against
	 * this group's state.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener;
	private RadioGroup.HierarchyForwarder hierarchyListener;
	/**
	 * Buttons recorded by addView, including nested ones, and the list that refresh iterates.
	 */
	private ArrayList<RadioButton> radioButtons;
	/**
	 * True while the group itself changes check states, which makes CheckedListener ignore the
	 * resulting callbacks.
	 */
	private boolean suppressListener;
	
	private SelectionListener selectionListener;
	/**
	 * -1 means no button is checked; any other value is a view id resolved with findViewById.
	 */
	private int checkedId = -1;
	
	public RadioGroup(Context context) {
		super(context);
		suppressListener = false;
		initialize();
	}
	
	private void initialize() {
		checkListener = new CheckedListener();
		hierarchyListener = new HierarchyForwarder();
		radioButtons = new ArrayList<RadioButton>();
		super.setOnHierarchyChangeListener(hierarchyListener);
	} 
	
	/**
	 * The group keeps its own forwarder installed on the base class, and an outside listener is
	 * stored as its delegate, called after the group's own handling.
	 */
	public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
		hierarchyListener.delegate = listener;
	}

	/**
	 * From layout
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The button is checked with the listener suppressed, so no selection callback fires
		// during inflation, and checkedId is then stored explicitly.
		if (checkedId != -1) {
			suppressListener = true;
			setButtonChecked(checkedId, true);
			suppressListener = false;
			setCheckedId(checkedId);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Buttons are recorded before super.addView, so a child that is already checked replaces
		// the current selection before the hierarchy callback attaches the listener.
		if(child instanceof RadioButton) {
			addButton((RadioButton) child);
		} else if(child instanceof ViewGroup) {
			addNestedButtons((ViewGroup) child);
		}
		super.addView(child, index, params);
	}

	private void addNestedButtons(ViewGroup group) {
		ViewTreeWalker.walk(group, new ViewTreeWalker.TypedViewVisitor<RadioButton>(RadioButton.class){
			public void onVisit(RadioButton button) {
				addButton(button);
			}
		});
	}
	
	private void addButton(RadioButton button) {
		radioButtons.add(button);
		// Every button needs an id because the selection is tracked by id and resolved through
		// findViewById.
		if(button.getId() == -1) {
			button.setId(View.generateViewId());
		}
		if(button.isChecked()) {
			uncheckCurrent();
			setCheckedId(button.getId());
		}
	}
	
	/**
	 * Don't allow multiple checks
	 */
	private void uncheckCurrent() {
		suppressListener = true;
		if(checkedId != -1) {
			setButtonChecked(checkedId, false);			
		}
		suppressListener = false;
	}
	
	public RadioButton getCheckedButton() {
		return (RadioButton) findViewById(getCheckedId());
	}
	
	private void setCheckedId(int id) {
		checkedId = id;
	}
	
	/**
	 * An id that does not resolve inside this group, or resolves to something other than a
	 * RadioButton, is ignored.
	 */
	private void setButtonChecked(int id, boolean checked) {
		final View view = findViewById(id);
		if (view != null && view instanceof RadioButton) {
			((RadioButton) view).setChecked(checked);
		}
	}

	public int getCheckedId() {
		return checkedId;
	}
	
	public void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}
	
	private void attachListeners(ViewGroup group) {
		ViewTreeWalker.walk(group, new ViewTreeWalker.TypedViewVisitor<RadioButton>(RadioButton.class){
			public void onVisit(RadioButton button) {
				attachListener(button);
			}
		});
	}
	
	private void attachListener(RadioButton button) {
		if(button.getId() == -1) {
			button.setId(View.generateViewId());
		}
		button.setOnCheckedChangeListener(checkListener);
	}
	
	private void detachListeners(ViewGroup group) {
		ViewTreeWalker.walk(group, new ViewTreeWalker.TypedViewVisitor<RadioButton>(RadioButton.class){
			public void onVisit(RadioButton button) {
				button.setOnCheckedChangeListener(null);
			}
		});
	}
	
	private class CheckedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(suppressListener) {
				return;
			}
			// For example, with button A (id 7) checked, tapping B (id 9) unchecks A without a
			// callback, then checkedId becomes 9 and the selection listener receives B.
			uncheckCurrent();
			int id = buttonView.getId();
			setCheckedId(id);
			if(selectionListener != null) {
				selectionListener.onSelected(RadioGroup.this, buttonView);
			}
		}

	}
	
	public static interface SelectionListener {
		void onSelected(RadioGroup group, CompoundButton button);
	}
	
	private class HierarchyForwarder implements ViewGroup.OnHierarchyChangeListener {

		private ViewGroup.OnHierarchyChangeListener delegate;
		
		@Override
		public void onChildViewAdded(View parent, View child) {
			// Listener attachment covers direct children and the buttons already inside a nested
			// group at the moment that group is added.
			if(parent == RadioGroup.this) {
				if(child instanceof RadioButton) {
					attachListener((RadioButton)child);
				} else if(child instanceof ViewGroup){
					attachListeners((ViewGroup) child);
				}
			}
			if(delegate != null) {
				delegate.onChildViewAdded(parent, child);
			}
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
			RadioButton button = null;
			if(parent == RadioGroup.this) {
				if(child instanceof RadioButton) {
					button = (RadioButton) child;
				} else if(child instanceof ViewGroup) {
					detachListeners((ViewGroup) child);
				}
			}
			if(button != null) {				
				button.setOnCheckedChangeListener(null);
			}
			if(delegate != null) {
				delegate.onChildViewRemoved(parent, child);				
			}
		}
		
	}

	@Override
	public SliderValue getBinder() {
		String name = ViewFactory.getViewType(this);
		if(name == null) return null;
		RadioButton checked = getCheckedButton();
		// No checked button, or an id that no longer resolves, gives null, so an unselected group
		// submits nothing. A checked button without a value tag submits "on".
		if(checked == null) return null;
		// tag holding the button's value
		String defVal = (String) checked.getTag(2130968581);
		String realVal = (defVal != null) ? defVal : "on";
		return new SliderValue(name, realVal);
	}

	@Override
	public void refresh() {
		// Covers every button recorded through addView, including those found inside nested
		// groups.
		// Suppressed as in uncheckCurrent, and the group is left with no checked id.
		suppressListener = true;
		for(RadioButton b : radioButtons) {
			b.setChecked(false);
		}
		suppressListener = false;
		setCheckedId(-1);
	}

	@Override
	public int getState() {
		return 6;
	}

	@Override
	public String toString() {
		return "[radio-group]";
	}

}
