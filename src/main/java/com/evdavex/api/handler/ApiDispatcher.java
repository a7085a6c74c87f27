/*
 * Routes a bridge call to a handler chosen by the request's "apiMethodName" field. The constructor
 * builds the handler list once, and every handler gets the same bridge module. dispatch and
 * dispatchForResult both pick the first handler whose canHandle accepts the name. They differ only
 * in the execSync flag they pass and in whether the handler's result is returned.
 */
package com.evdavex.api.handler;

import com.uzmap.pkg.uzcore.control.PageHost;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.jsbridge.JsBridgeModule;

import java.util.ArrayList;
import java.util.List;

public class ApiDispatcher {

    private List<ApiHandler> handlers;
    private JsBridgeModule module;

    public ApiDispatcher(JsBridgeModule module, PageHost context) {
        this.module = module;
        registerHandlers();
    }

    public final void dispatch(ApiRequest request) {
        String apiMethodName = request.optString("apiMethodName");
        ApiHandler apiHandler = findHandler(apiMethodName);
        if (apiHandler != null) {
            // execSync is false, so the returned value is discarded and a handler must reply
            // through request.success or request.error.
            apiHandler.handle(apiMethodName, request, false);
        }
    }

    public final ModuleResult dispatchForResult(ApiRequest request) {
        String apiMethodName = request.optString("apiMethodName");
        ApiHandler apiHandler = findHandler(apiMethodName);
        if (apiHandler != null) {
            return apiHandler.handle(apiMethodName, request, true);
        }
        // Null both when no handler claims the name and when the chosen handler itself returns
        // null.
        return null;
    }

    private void registerHandlers() {
        handlers = new ArrayList<>();
        handlers.add(new NetworkApiHandler(module));
        handlers.add(new NavigationHandler(module));
        handlers.add(new UiApiHandler(module));
        handlers.add(new SystemInfoHandler(module));
        handlers.add(new StorageHandler(module));
    }

    private ApiHandler findHandler(String apiMethodName) {
        // Null names stop here because the handlers switch on the string or call
        // Hashtable.contains, and both throw on null.
        if (apiMethodName != null) {
            for (ApiHandler handler : handlers) {
                if (handler.canHandle(apiMethodName)) {
                    return handler;
                }
            }
        }
        return null;
    }
}
