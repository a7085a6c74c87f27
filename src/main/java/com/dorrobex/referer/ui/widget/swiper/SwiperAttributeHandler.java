/*
 * Copies a swiper element's attributes onto its SwiperLayout: autoplay, interval, dots, active-dot
 * colour, looping and selected page. It also answers "current" from the layout's live state.
 */
package com.dorrobex.referer.ui.widget.swiper;

import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.swiper.SwiperLayout;
import com.dorrobex.ui.component.ViewHelper;

/**
 * Maps the attributes of a "swiper" element onto its SwiperLayout.
 */
public class SwiperAttributeHandler extends ViewHelper<SwiperLayout> {

    public SwiperAttributeHandler(AppContext context) {
        super(context);
    }

    @Override
    public void configure(SwiperLayout view, JsonMap attrs) {
        // Only the keys present in attrs are applied, in the order keys() returns them. Unknown
        // keys are skipped, so a partial update leaves all other settings as they were.
        for (String key : attrs.keys()) {
            switch (key) {
                case "autoplay":
                    view.setAutoPlay(attrs.getBooleanOr(key, false));
                    break;
                case "interval":
                    // 5000 is the fallback value passed to getInt for this key.
                    view.setAutoPlayInterval(attrs.getInt(key, 5000));
                    break;
                case "indicator-dots":
                    view.setIndicatorEnabled(attrs.getBooleanOr(key, false));
                    break;
                case "indicator-active-color":
                    // 0xff000000 is opaque black, the fallback passed to parseColor.
                    view.setIndicatorCurrent(ColorUtils.parseColor(attrs.getString(key), 0xff000000));
                    break;
                case "loop":
                    view.setLoopEnabled(attrs.getBooleanOr(key, false));
                    break;
                case "current":
                    // 0 is the fallback index, and false is the second argument selectItem takes.
                    view.selectItem(attrs.getInt(key, 0), false);
                    break;
            }
        }
    }

    @Override
    public Object getValue(SwiperLayout view, String attr) {
        // "current" is read from the layout itself, so it reflects any swipes made since
        // configure. Every other attribute goes to the base handler.
        if ("current".equals(attr)) {
            return view.getCurrentIndex();
        }
        return super.getValue(view, attr);
    }
}
