/*
 * Container that tracks the check boxes placed in it, directly or inside nested view groups, so
 * that it can report and reset them together. addView collects boxes, walking nested groups
 * recursively. The hierarchy callback installed in init gives each added box an id and the shared
 * change listener. On removal, that callback detaches the listener and drops the box from the
 * list. Each box change records the box id and is passed on to the optional group listener.
 * getBinder turns the checked boxes into one value list, and refresh unchecks them all.
 */
package com.dorrobex.a.i.a.checkbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.event.SliderValue;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.ui.lookup.Checkable;

import java.util.ArrayList;

class CheckBoxGroup extends ContainerLayout implements Checkable {

	/**
	 * One listener instance is shared by all tracked boxes, so detaching a box just sets its
	 * listener to null.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener;
	private OnCheckedListener changeListener;
	private HierarchyListener hierarchyListener;
	/**
	 * Holds a box view id taken from getId, not a list position; it stays -1 until a box is seen
	 * checked or changes state.
	 */
	private int checkedIndex = -1;
	/**
	 * Keeps boxes in the order they were found; getCount and getCheckBox index into this list, and
	 * getBinder reports values in this order.
	 */
	private ArrayList<CheckBox> checkBoxes;

	public interface OnCheckedListener {
		void onGroupChecked(CheckBoxGroup checkboxGroup, CompoundButton button);
	}

	public CheckBoxGroup(Context context) {
		super(context);
		init();
	}

	private void init(){
		checkedListener = new CheckedChangeListener();
		hierarchyListener = new HierarchyListener();
		// Goes to super because the override below only stores a delegate; the internal listener
		// must stay installed so that added boxes get wired.
		super.setOnHierarchyChangeListener(hierarchyListener);
		checkBoxes = new ArrayList<>();
	}

	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener l) {
		hierarchyListener.delegate = l;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Runs before super.addView, so the box is already in checkBoxes when the hierarchy
		// callback attaches its listener.
		if (child instanceof CheckBox) {
            CheckBox p = (CheckBox) child;
			checkBoxes.add(p);
			if (p.isChecked()) {
				// Only one checked box is remembered: any earlier id is passed to setCheckedState
				// with false before the new id is stored.
				if (this.checkedIndex != -1) {
					this.setCheckedState(checkedIndex, false);
				}
				setCheckedIndex(p.getId());
			}
		}
		else if (child instanceof ViewGroup){
			// Only boxes that are inside the nested group at add time are collected here; boxes
			// added to that group later are not seen by this walk.
			collectCheckBoxes((ViewGroup)child );
		}
		super.addView(child, index, params);
	}

	/**
	 * Depth-first walk that applies the same checked-box handling as addView.
	 */
	private void collectCheckBoxes(ViewGroup v){
        for (int i = 0; i < v.getChildCount();  i++){
            View c = v.getChildAt(i);
            if (c instanceof CheckBox) {
                CheckBox p = (CheckBox)c;
                checkBoxes.add(p);
                if (p.isChecked()) {
                    if (this.checkedIndex != -1) {
                        this.setCheckedState(checkedIndex, false);
                    }
                    setCheckedIndex(p.getId());
                }
            }
            else if (c instanceof ViewGroup)
                collectCheckBoxes((ViewGroup)c);
        }
    }


    private void attachListeners(ViewGroup v){
	    for (int i = 0; i < v.getChildCount(); i++){
	        View c = v.getChildAt(i);
            if (c instanceof CheckBox){
                CheckBox p = (CheckBox) c;
                // A box without an id gets its hashCode as its id, so the change listener has
                // something other than NO_ID to record.
                if (p.getId() == View.NO_ID)
                    p.setId(p.hashCode());
                p.setOnCheckedChangeListener(checkedListener);
            }
            else if (c instanceof ViewGroup)
                attachListeners((ViewGroup)c);
        }
    }

    private void detachListeners(ViewGroup v){
        for (int i = 0; i < v.getChildCount(); i++){
            View c = v.getChildAt(i);
            if (c instanceof CheckBox){
                ((CheckBox) c).setOnCheckedChangeListener(null);
                // Also removes nested boxes from checkBoxes, so getCount stops counting them.
                checkBoxes.remove(c);
            }
            else if (c instanceof ViewGroup)
                detachListeners((ViewGroup)c);
        }
    }

	private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			// Fires on both check and uncheck, so the recorded id is the last box toggled, and the
			// group listener hears every change.
			setCheckedIndex(compoundButton.getId());
			if (changeListener != null)
				changeListener.onGroupChecked(CheckBoxGroup.this, compoundButton);
		}
	}

	private class HierarchyListener implements OnHierarchyChangeListener {
		private OnHierarchyChangeListener delegate;

		public void onChildViewAdded(View view, View view1) {
			// Only direct children of this group are wired here; additions deeper in the tree go
			// straight to the delegate.
			if (view == CheckBoxGroup.this && view1 instanceof CheckBox){
			    if (view1.getId() == View.NO_ID)
			        view1.setId(view1.hashCode());
				((CheckBox)view1).setOnCheckedChangeListener(checkedListener);
			 }
			 else if (view == CheckBoxGroup.this && view1 instanceof ViewGroup)
			     attachListeners((ViewGroup)view1);
			// The delegate runs after the internal wiring, so by the time it sees a box, that box
			// already has its listener.
			if (delegate != null)
				delegate.onChildViewAdded(view, view1);
		}

		/**
		 * Detaches the listener from a removed box, or from every box in a removed group, and
		 * stops tracking them.
		 */
		public void onChildViewRemoved(View view, View view1) {
		    CheckBox removed = null;
		    // A directly removed box is handled here; a removed group is walked by
		    // detachListeners, which removes its boxes from the list itself.
		    if (view == CheckBoxGroup.this && view1 instanceof CheckBox)
		        removed = (CheckBox)view1;
		    else if (view == CheckBoxGroup.this && view1 instanceof ViewGroup)
		        detachListeners((ViewGroup)view1);
		    if (removed != null) {
			    removed.setOnCheckedChangeListener(null);
			    checkBoxes.remove(removed);
		    }
			if (delegate != null)
				delegate.onChildViewRemoved(view, view1);
		}
	}


	public int getCount() {
		// Counts all tracked boxes, including those in nested groups, not just direct children.
		return checkBoxes.size();
	}

	public CheckBox getCheckBox(int i) {
		return checkBoxes.get(i);
	}

	public void setListener(OnCheckedListener onCheckedListener) {
		changeListener = onCheckedListener;
	}
	
	private void setCheckedIndex(int id){
		checkedIndex = id;
		
	}
	private void setCheckedState(int id, boolean b){
	}


	@Override
	public SliderValue getBinder() {
		// Without a registered view type there is nothing to report, so the result is null.
		String type = ViewFactory.getViewType(this);
		if (type == null)
			return null;
		ArrayList<String> v = new ArrayList<>();
		int n = getCount();
		for (int i = 0; i < n; i++){
			CheckBox cb = getCheckBox(i);
			if (cb.isChecked()){
				// Each checked box adds its value tag, or "on" if it has none; unchecked boxes add
				// nothing.
				String p = (String)cb.getTag(2130968581);
                v.add((p != null ? p : "on"));
			}
		}
		// Example: with two boxes both unchecked the result is null, not an empty list; with one
		// checked box tagged "a" it is a value holding ["a"].
		return v.size() == 0 ? null : new SliderValue(type, v);
	}

	@Override
	public void refresh() {
		for (CheckBox cb : checkBoxes){
			// Each box that was checked fires the shared listener when cleared, so a group
			// listener hears one change per box unchecked.
			cb.setChecked(false);
		}
	}

	@Override
	public int getState() {
		// Returns 2, where a single SimpleCheckBox returns 1.
		return 2;
	}

	@Override
	public String toString(){
		return "[checkbox-group]";
	}
}
