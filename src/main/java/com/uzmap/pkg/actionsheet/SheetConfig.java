/*
 * Holds the data for one action sheet: title, cancel text, an optional destructive entry and
 * button labels. It also works out the index reported for a cancel.
 */
package com.uzmap.pkg.actionsheet;

import com.evdavex.UpdateStrings;
import com.evdavex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SheetConfig {

	public String title;

	public String cancelTitle;

	public String destructiveTitle;

	public List<String> buttons;

	public SheetConfig() {
		cancelTitle = UpdateStrings.cancelButton;
		buttons = new ArrayList<String>();
	}

	/**
	 * One past the last button when a cancel title is set. For example, 3 buttons with "Cancel"
	 * give 3 + 1 - 1 = 3, and no buttons with a cancel title give 0.
	 */
	public int getCancelIndex() {
		int size = null == buttons ? 0 : buttons.size();
		return size + (StringUtils.isEmpty(cancelTitle) ? 0 : 1) - 1;
	}

	public void addButton(String button) {
		buttons.add(button);
	}

	public boolean hasTitle() {
		return !StringUtils.isEmpty(title);
	}

	public boolean hasDestructiveTitle() {
		return !StringUtils.isEmpty(destructiveTitle);
	}
}
