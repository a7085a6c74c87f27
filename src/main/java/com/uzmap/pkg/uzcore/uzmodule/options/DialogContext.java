/*
 * Turns a dialog call's JSON parameters into a title, text, modal flag, style and animation type,
 * parsing once in the constructor. A call with no parameters gets a modal dialog with the stock
 * loading title and a waiting message.
 */
package com.uzmap.pkg.uzcore.uzmodule.options;

import com.evdavex.UpdateStrings;
import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.AnimationTypes;

public class DialogContext extends UZModuleContext {
    public String title;
    public String text;
    public boolean modal;

    public int style;
    public int animationType;

    public DialogContext(String param, WebContext ctx) {
        super(param, ctx);

        parseParams();
    }

    protected void parseParams() {
        // With empty parameters, style stays 0 and none of the lookups below run.
        if (empty()) {
            title = UpdateStrings.loadingText;
            text = UpdateStrings.pleaseWaitMessage + UpdateStrings.ellipsis;
            modal = true;
            animationType = 2;
            return;
        }

        style = optInt("style");

        if (!isNull("title")) {
            title = optString("title");
        } else {
            title = UpdateStrings.loadingText;
        }
        if (!isNull("text")) {
            text = optString("text");
        } else {
            text = UpdateStrings.pleaseWaitMessage + UpdateStrings.ellipsis;
        }

        modal = optBoolean("modal", true);
        // Passes 2 as the fallback animation type, the same value the empty-parameter branch sets.
        animationType = AnimationTypes.parse(optString("animationType"), 2);
    }
}
