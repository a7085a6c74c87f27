package com.dorrobex.core.ui.widget.view;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.container.ContainerComponent;
import com.dorrobex.ui.container.ContainerLayout;

public class ViewComponent<T extends ViewNode> extends ContainerComponent {

    public ViewComponent(AppContext c) {
        super(c);
    }

    public T createView2(JsonMap attrs) {
        return (T) new ViewNode(getContext());
    }

    @Override
    public ContainerLayout createContainer(JsonMap attrs) {
        // Subclasses change the node type by overriding createView2; the cast to T is unchecked.
        return createView2(attrs);
    }

    @Override
    public String getType() {
        return "view";
    }

}
