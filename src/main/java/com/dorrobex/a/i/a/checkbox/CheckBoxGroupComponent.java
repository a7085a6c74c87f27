/*
 * Creates CheckBoxGroup views for the "checkbox-group" type and binds script events to them.
 * update routes every binding through bindEvent. A "change" binding installs or clears a group
 * listener, and any other event goes to the inherited update. On each box change, the listener
 * gathers the value tags of all checked boxes and wraps them, together with the view's properties,
 * in a CustomEvent. It then calls the script node's change handler with that event.
 */
package com.dorrobex.a.i.a.checkbox;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.ui.component.ViewBridgeComponent;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.event.CustomEvent;
import com.dorrobex.ui.property.ViewProperties;

import java.util.ArrayList;

public class CheckBoxGroupComponent extends ViewBridgeComponent {

    public CheckBoxGroupComponent(AppContext context) {
        super(context);
    }

    @Override
    public String getType() {
        return "checkbox-group";
    }

    public CheckBoxGroup newGroup(JsonMap attributes) {
        CheckBoxGroup g = new CheckBoxGroup(getAndroidContext());
        return g;
    }

    public void bindEvent(String id, CheckBoxGroup g, String event, boolean b) {
        if ("change".equals(event)) {
            bindChange(g, event, b);
            return;
        }
        // Calls super.update rather than this class's own update, which would route back through
        // bindEvent and recurse.
        super.update(id, g, event, b);
    }


    protected void bindChange(CheckBoxGroup v, String key, boolean state) {
        // A false state unbinds by clearing the group's single listener; binding again replaces
        // any earlier listener.
        if (!state) {
            v.setListener(null);
            return;
        }
        v.setListener(new CheckBoxGroup.OnCheckedListener() {
            @Override
            public void onGroupChecked(CheckBoxGroup checkboxGroup, CompoundButton button) {
                ScriptObjectWrapper nodeInfo = getNodeInfo(checkboxGroup);
                // A group with no script node gets no event.
                if (nodeInfo == null)
                    return;
                ArrayList<String> data = new ArrayList<>();
                int n = checkboxGroup.getCount();
                for (int i = 0; i < n; i++) {
                    CheckBox cb = checkboxGroup.getCheckBox(i);
                    if (cb.isChecked()){
                        String p = (String)cb.getTag(2130968581);
                        // Unlike CheckBoxGroup.getBinder, a checked box without a value tag adds
                        // an empty string here, not "on".
                        data.add((p != null ? p : ""));
                    }
                }
                CustomEvent evt = new CustomEvent();
                evt.putDetail("value", data);
                ViewProperties props = ViewFactory.getViewProps(checkboxGroup);
                // The dataset is attached only when the view has properties.
                if (props != null)
                    evt.setDataset(props);
                nodeInfo.invokeRaw("change", evt);

            }
        });
    }

    @Override
    public View createView(JsonMap attributes) {
        return newGroup(attributes);
    }

    @Override
    public void update(String id, View v, String event, boolean b) {
        // The cast assumes v came from createView; any other view type throws ClassCastException.
        bindEvent(id, (CheckBoxGroup)v, event, b);
    }


}
