/*
 * Sends "changing" while the user drags and "change" when a drag ends, each only when its flag is
 * on; both flags start false. The value sent comes from SliderView.getValue, so it includes the
 * slider's minimum offset.
 */
package com.dorrobex.ui.slider;

import android.widget.SeekBar;

import com.dorrobex.referer.AppContext;
import com.dorrobex.event.CustomEvent;

public class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {
	private boolean changeEnabled;
	private boolean changingEnabled;
	private AppContext context;
	
	public SliderChangeListener(AppContext context){
		this.context = context;
	}
	
	public void setChangeEnabled(boolean enabled){
		changeEnabled = enabled;
	}
	
	public void setChangingEnabled(boolean enabled){
		changingEnabled = enabled;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Programmatic progress changes, where fromUser is false, send nothing.
		if(changingEnabled && fromUser){
			CustomEvent event = new CustomEvent();
			// The seek bar must be a SliderView, or this cast throws.
			SliderView slider = (SliderView)seekBar;
			int value = slider.getValue();
			event.putDetail("value", value);
			context.getViewRegistry().getLocationOf(seekBar).invokeRaw("changing", event);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(changeEnabled){
			CustomEvent event = new CustomEvent();	
			SliderView slider = (SliderView)seekBar;
			int value = slider.getValue();
			event.putDetail("value", value);
			context.getViewRegistry().getLocationOf(seekBar).invokeRaw("change", event);
		}
	}

}
