package com.dorrobex.listview;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.component.ViewFactory;
import com.dorrobex.ui.lookup.ChildRegistry;
import com.evdavex.util.StringUtils;

/**
 * A list-item: the template of a list's cells. Its state (the elements it was placed with) builds
 * each cell; a cell takes an item's data through the "$bind" attributes of its views.
 */
public class CellView extends ChildRegistry {
    private float itemHeight;

    public CellView(AppContext context) {
        super(context);
    }

    /** A new cell built from this template's elements. */
    public View createInstance() {
        return getAttributeView();
    }

    public void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
    }

    /** The template's id names its cell type, as an item's cell-type-key field does. */
    public boolean matchesCellType(int cellType) {
        JsonMap state = getState();
        String id = state != null ? state.getString("id") : null;
        return !StringUtils.isEmpty(id) && StringUtils.idOf(id) == cellType;
    }

    /** Each view of the cell takes its bound attributes from the data, then the index. */
    public void bindData(int index, Object data) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewFactory.bindData(getAppContext(), getChildAt(i), data, index);
        }
        applyAttribute(index);
    }

    @Override
    public String toString() {
        return "[list-item]";
    }
}
