/*
 * Wraps a SelectSpinner in a container layout so that tapping anywhere in it opens the dropdown.
 * initView adds the spinner as a child and forwards clicks on the container to it. Selection,
 * adapter and listener calls pass straight through to the spinner. After layout, the dropdown is
 * sized to the container's width.
 */
package com.dorrobex.ui.picker;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import com.dorrobex.event.SliderValue;
import com.dorrobex.ui.container.ContainerLayout;
import com.dorrobex.engine.ui.widget.layout.params.SpinnerLayoutParams;
import com.dorrobex.ui.lookup.Checkable;

public class SelectView extends ContainerLayout implements Checkable {

	private SelectSpinner spinner;

	public SelectView(Context context) {
		super(context);
		initView(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		// For example, left 10 and right 310 give a 300-pixel dropdown. A zero width or an
		// unchanged layout keeps the previous width.
		if (changed && width > 0) {
			spinner.setDropDownWidth(width);
		}
	}

	public void selectIndex(int position, boolean animate) {
		// Goes through SelectSpinner, so choosing the position that is already selected still
		// notifies the listener.
		spinner.setSelection(position, animate);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setItemAdapter(SpinnerAdapter adapter) {
		spinner.setAdapter(adapter);
	}

	public SpinnerAdapter getItemAdapter() {
		return spinner.getAdapter();
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		spinner.setOnItemSelectedListener(listener);
	}

	public AdapterView.OnItemSelectedListener getOnItemSelectedListener() {
		return spinner.getOnItemSelectedListener();
	}

	@Override
	public SliderValue getBinder() {
		return null;
	}

	@Override
	public void refresh() {
	}

	@Override
	public int getState() {
		return 4;
	}

	@Override
	public String toString() {
		return "[select]";
	}

	private void handleClick() {
		// performClick on the spinner opens its dropdown as if the spinner itself had been tapped.
		spinner.performClick();
	}

	private void initView(Context context) {
		setFlexDirection2(2);
		setJustifyContent2(0);

		spinner = new SelectSpinner(context);
		SpinnerLayoutParams params = new SpinnerLayoutParams(0, 0);
		spinner.setLayoutParams(params);
		addView(spinner);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectView.this.handleClick();
			}
		});
	}

}
