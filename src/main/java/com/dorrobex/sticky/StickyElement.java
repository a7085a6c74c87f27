/*
 * Container view that acts as a StickyChild. Its getState threshold is the pixel offsetTop set
 * from the offset-top attribute, and onScroll forwards the scroll position and stuck state to
 * script as a "scroll" event, but only after setSticky(true) has found a dispatcher.
 */
package com.dorrobex.sticky;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.event.CustomEvent;
import com.dorrobex.ui.container.ContainerLayout;

public class StickyElement extends ContainerLayout implements StickyChild {
    private int offsetTop;
    private boolean sticky;
    private ScriptObjectWrapper dispatcher;
    /**
     * One event object is reused for every dispatch, with its details overwritten each time.
     */
    private CustomEvent scrollParams = new CustomEvent();
    
    public StickyElement(AppContext context) {
        super(context);
    }
    
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
        if (this.sticky) {
            // The dispatcher is looked up once, when stickiness is enabled; a null result silences
            // onScroll until setSticky is called again.
            this.dispatcher = getAppContext().getViewRegistry().getLocationOf(this);
        } else {
            this.dispatcher = null;
        }
    }

    void setOffsetTop(int offset) {
        this.offsetTop = offset;
    }

    @Override
    public int getState() {
        return offsetTop;
    }

    @Override
    public void onScroll(int scrollY, boolean sticky) {
        if (this.sticky && null != dispatcher) {
            // The helper passes pixels, which are converted back to dip to match the unit of the
            // offset-top attribute.
            int dipY = StyleManager.toDip(scrollY);
            scrollParams.putDetail("scrollTop", dipY);
            scrollParams.putDetail("isFixed", sticky);
            dispatcher.invokeRaw("scroll", scrollParams);
        }
    }

    @Override
    public String toString() {
        return "[sticky]";
    }
}
