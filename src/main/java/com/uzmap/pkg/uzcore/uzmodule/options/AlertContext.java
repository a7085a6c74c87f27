/*
 * Turns the JSON options of an alert-style dialog into a title, message, default input text,
 * numeric input type and button labels. The caller's dialogType decides how many buttons are taken
 * and which defaults fill in. indexOfButton later maps a clicked label back to its 1-based
 * position.
 */
package com.uzmap.pkg.uzcore.uzmodule.options;

import com.evdavex.UpdateStrings;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.common.JsonBundle;
import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Hashtable;

public class AlertContext extends UZModuleContext {

    public String title;
    public String message;
    public String[] buttons;
    public String text;
    /**
     * Starts at 1, the same value that parseInputType returns for "text", an empty type or an
     * unknown type.
     */
    public int inputType = 1;

    public int dialogType;

    static final Hashtable<String, Integer> INPUT_TYPES = new Hashtable<String, Integer>();
    static {
        INPUT_TYPES.put("text", 1);
        INPUT_TYPES.put("password", 129);
        INPUT_TYPES.put("email", 33);
        INPUT_TYPES.put("url", 17);
        INPUT_TYPES.put("number", 12290);
    }

    public AlertContext(String json, WebContext mWeb, int type) {
        super(json, mWeb);

        dialogType = type;
        // dialogType must be set before parsing, because the default buttons depend on it.
        parseOptions();
    }

    protected void parseOptions() {
        // With no options at all, text stays null and inputType stays 1.
        if (empty()) {
            this.title = UpdateStrings.alertTitle;
            this.message = " ";
            setDefaultButtons();
            return;
        }

        this.title = optString("title", UpdateStrings.alertTitle);
        this.message = optString("msg", " ");
        this.text = optString("text", "");

        String type = optString("type", null);
        this.inputType = parseInputType(type);

        JsonBundle allButtons = optJSONBundle("buttons");
        if (allButtons != null) {
            int length = allButtons.length();
            if (length == 0) {
                setDefaultButtons();
                return;
            }

            // Type 0 keeps only the first given label, even if several are supplied.
            if (dialogType == 0) {
                this.buttons = new String[1];
                this.buttons[0] = allButtons.getString(0);

            } else if (length >= 2) {
                this.buttons = new String[length];
                for (int i = 0; i < length; i++) {
                    this.buttons[i] = allButtons.getString(i);
                }

            }else {
                setDefaultButtons();
            }
        } else {
            setDefaultButtons();
        }
    }

    private void setDefaultButtons() {
        // A dialogType other than 0, 1 or 2 leaves buttons as it was, which is null if nothing set
        // it before.
        if (dialogType == 0) {
            this.buttons = new String[] { UpdateStrings.confirmButton };

        } else if (dialogType == 1) {
            this.buttons = new String[] { UpdateStrings.cancelButton, UpdateStrings.confirmButton };

        } else if (dialogType == 2) {
            this.buttons = new String[] { UpdateStrings.cancelButton, UpdateStrings.confirmButton };

        }
    }

    /**
     * Returns a 1-based position, or 0 when the label is absent or either input is null. For
     * example, with ["A","B"], asking for "B" gives 2.
     */
    public int indexOfButton(String name) {
        if (buttons == null || name == null) {
            return 0;
        }

        final int len = buttons.length;
        for (int i = 0; i < len; ++i) {
            if (buttons[i].equals(name)) {
                return i + 1;
            }
        }

        return 0;
    }

    /**
     * Both an empty name and an unlisted name fall back to 1. For example, "password" gives 129
     * and "foo" gives 1.
     */
    static int parseInputType(String inputType) {
        if (StringUtils.isEmpty((CharSequence) inputType)) {
            return 1;
        } else {
            Integer type = INPUT_TYPES.get(inputType);
            return type != null ? type : 1;
        }
    }
}
