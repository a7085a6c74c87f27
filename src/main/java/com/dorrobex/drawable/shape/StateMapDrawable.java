/*
 * Mirrors every added state set into a map from each single state value to its drawable, alongside
 * normal StateListDrawable matching. replaceStateDrawable rebuilds a new instance from that map
 * with one state's drawable swapped.
 */
package com.dorrobex.drawable.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;

/**
 * StateListDrawable的增强版
 */
public class StateMapDrawable extends StateListDrawable{
	/**
	 * A later addState call for the same state value overwrites the drawable stored earlier for
	 * it.
	 */
	private SparseArray<Drawable> stateDrawables = new SparseArray<Drawable>();

	@Override
	public void addState(int[] stateSet, Drawable drawable) {
		super.addState(stateSet, drawable);

		if (stateSet != null && stateSet.length != 0) {
			for (int state : stateSet)
				stateDrawables.put(state, drawable);
		}
	}

	public Drawable getStateDrawable(int status){
		return stateDrawables.get(status);
	}
	
	public StateMapDrawable replaceStateDrawable(int status, Drawable drawable) {
		SparseArray<Drawable> stateDrawables = this.stateDrawables;
		int count = stateDrawables.size();
		StateMapDrawable ret = new StateMapDrawable();
		for(int i=0; i<count; i++){
			int state = stateDrawables.keyAt(i);
			Drawable stateDrawable = stateDrawables.valueAt(i);
			if(state == status){
				stateDrawable = drawable;
			}
			int[] stateSet;
			// A -1 key is re-added with an empty set, which matches any state; every other key
			// becomes its own one-state set.
			if (state == -1) {
				stateSet = new int[] {};
			} else {
				stateSet = new int[] { state };
			}
			ret.addState(stateSet, stateDrawable);
		}
		return ret;
	}
		
}
