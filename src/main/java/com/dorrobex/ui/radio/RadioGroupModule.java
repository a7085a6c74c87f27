/*
 * Registers the "radio-group" view type, which creates RadioGroup views and connects their
 * selection callback to a script "change" event. Event binding arrives through update, which
 * routes "change" to bindChangeEvent and passes every other event to the base class's update.
 */
package com.dorrobex.ui.radio;

import android.view.View;
import android.widget.CompoundButton;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.property.ViewProperties;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.core.ui.widget.view.ViewComponent;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.event.CustomEvent;

public class RadioGroupModule extends ViewComponent {

	public RadioGroupModule(AppContext context) {
		super(context);
	}

	@Override
	public String getType() {
		return "radio-group";
	}

	public RadioGroup createRadioGroup(JsonMap attributes) {
		return new RadioGroup(getAndroidContext());
	}
	
	public void bindEvent(String ui, RadioGroup group, String event,
			boolean attach) {
		if ("change".equals(event)) {
			bindChangeEvent(group, event, attach);
		} else {
			super.update(ui, group, event, attach);
		}
	}

	protected void bindChangeEvent(RadioGroup group, String event, boolean attach) {
		if (!attach) {
			// A group holds one selection listener, so attaching again replaces the earlier
			// listener and detaching removes it.
			group.setSelectionListener(null);
		} else {
			group.setSelectionListener(new RadioGroup.SelectionListener() {
				
				@Override
				public void onSelected(RadioGroup group, CompoundButton button) {
					ScriptObjectWrapper nodeInfo = getNodeInfo(group);
					// Nothing is sent when getNodeInfo returns null for this group. The event
					// detail "value" is the selected button's value tag, or an empty string when
					// the button has none.
					if (nodeInfo != null) {
						// tag holding the button's value
						String value = (String) button.getTag(2130968581);
						if(value == null) {
							value = "";
						}
						CustomEvent evt = new CustomEvent();
						evt.putDetail("value", value);
						ViewProperties props = ViewFactory.getViewProps(group);
						if(props != null){
							evt.setDataset(props);			
						}
						nodeInfo.invokeRaw("change", evt);
					}
				}
			});
		}
	}

	@Override
	public View createView(JsonMap attributes) {
		return createRadioGroup(attributes);
	}

	@Override
	public void update(String ui, View view, String event, boolean attach) {
		bindEvent(ui, (RadioGroup) view, event, attach);
	}

}
