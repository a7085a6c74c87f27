/*
 * Abstract ReportConfig base that the update calls accept; it adds no members.
 */
package com.uzmap.pkg.openapi.mam;

import com.evdavex.update.ReportConfig;

public abstract class ServerRewriter implements ReportConfig {

}
