package com.dorrobex.core.ui.widget.view;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.ui.container.ContainerComponent;
import com.dorrobex.ui.container.ContainerLayout;

public class ViewComponent<T extends ViewNode> extends ContainerComponent {

    public ViewComponent(AppContext c) {
        super(c);
    }

    public T createViewNode(JsonMap attrs) {
        return (T) new ViewNode(getContext());
    }

    @Override
    public ContainerLayout createContainer(JsonMap attrs) {
        // Subclasses change the node type by overriding createViewNode; the cast to T is unchecked.
        return createViewNode(attrs);
    }

    @Override
    public String getType() {
        return "view";
    }

}
