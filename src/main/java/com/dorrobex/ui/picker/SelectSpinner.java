package com.dorrobex.ui.picker;

import android.content.Context;
import android.widget.Spinner;

class SelectSpinner extends Spinner {

	SelectSpinner(Context context) {
		super(context);
	}

	@Override
	public void setSelection(int position) {
		//Same row can be selected repeatedly 
		//Spinner itself will not listen to the click same row event
		int oldPos = getSelectedItemPosition();
		super.setSelection(position);
		// The listener is called here only when the position is unchanged. Otherwise Spinner
		// reports the change itself.
		if (oldPos == position) {
			notifySelected(position);
		}
	}

	@Override
	public void setSelection(int position, boolean animate) {
		int oldPos = getSelectedItemPosition();
		super.setSelection(position, animate);
		if (oldPos == position) {
			notifySelected(position);
		}
	}

	private void notifySelected(int position) {
		OnItemSelectedListener listener = getOnItemSelectedListener();
		if (listener != null) {
			// The id is always 0. The view is null when no child exists at that index.
			listener.onItemSelected(this, getChildAt(position), position, 0);
		}
	}

}
