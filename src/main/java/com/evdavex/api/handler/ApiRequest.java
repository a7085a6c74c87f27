package com.evdavex.api.handler;

import com.uzmap.pkg.uzcore.common.WebContext;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * One invokeApi call as the page packed it ({"arg":{"apiMethodName":…, …}, "cbId":…}): the
 * handlers read its arguments and answer through its callback.
 */
public class ApiRequest extends UZModuleContext {

    private final String data;

    public ApiRequest(String json, WebContext context) {
        super(json, context);
        this.data = json;
    }

    /** The call's text as the page sent it. */
    public String getData() {
        return data;
    }
}
