/*
 * Builds and binds rows from the list's script template when the ListView holds no CellView
 * templates, and defers to CellAdapter otherwise. The template names the registered view for a
 * cell type and binds each item by its index.
 */
package com.dorrobex.listview;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.referer.AppContext;
import com.dorrobex.ui.lookup.ChildRegistry;

class TemplateAdapter extends CellAdapter {

	public TemplateAdapter(AppContext context, ListView listView) {
		super(context, listView);
	}

	@Override
	protected final ListItemHolder createItemHolder(ViewGroup parent, int type) {
		if (isLoadMore()) {
			return super.createItemHolder(parent, type);
		}
		// The view id is resolved from the first item, so creating a holder needs a non-empty
		// list; a null id gives a blank CellView.
		Object data = getItem(0);
		String cellType = getCellTypeName(type);
		String cellId = getTemplate().invokeForString(cellType, data, -1);
		View cell = null;
		if (cellId != null) {
			cell = findView(cellId);
		} else {
			cell = new CellView(context);
		}
		ListItemHolder itemHolder = createHolderForView(cell, cellId);
		return itemHolder;
	}

	@Override
	protected final void bindItem(ListItemHolder holder, int type, int index) {
		if (isLoadMore()) {
			super.bindItem(holder, type, index);
			return;
		}
		Object data = getItem(index);
		String handlerType = getCellTypeName(type);
		getTemplate().invokeWithName(holder.cellType, handlerType, data, index);
		ChildRegistry childRegistry = (ChildRegistry) holder.itemView;
		childRegistry.applyAttribute(index);
		applyItemSize(holder, data);
	}

}
