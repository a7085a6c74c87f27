package com.uzmap.pkg.uzcore;

public interface UZWebView extends UzWebView {}
