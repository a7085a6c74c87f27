package com.uzmap.pkg.openapi;

import com.uzmap.pkg.uzsocket.api.UPnsListener;

/**
*
* 后台消息的监听器
* 
* @see {@link UPnsListener}
*/
public interface PushListener extends UPnsListener{}
