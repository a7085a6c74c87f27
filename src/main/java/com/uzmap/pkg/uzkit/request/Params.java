/*
 * Supplies a request's body, extra headers and a content-safety flag to callers.
 */
package com.uzmap.pkg.uzkit.request;

import com.evdavex.body.AbstractBody;

import java.util.Map;

public interface Params {

    boolean contentSafe();

    AbstractBody getHttpEntity();

	Map<String, String> getAdditionalHeaders();
}
