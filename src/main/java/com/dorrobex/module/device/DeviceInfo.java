/*
 * Answers device and app property lookups by key through one lazily created shared instance,
 * mapping each recognised key to a getter and unknown keys to null. Values come from the cached
 * user agent, app metadata, the default and available locales, android.os.Build fields, or fixed
 * strings.
 */
package com.dorrobex.module.device;

import com.evdavex.app.util.AppInfo;
import com.evdavex.web.UserAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class DeviceInfo{
	
	private static DeviceInfo instance;
	
	private DeviceInfo(){
	}
	
	/**
	 * The constructor is private, so this is the only way to get an instance; the first call
	 * creates it and later calls return that same object.
	 */
	final static DeviceInfo getInstance(){
		if( instance == null ){
			instance = new DeviceInfo();
		}
		return instance;
	}
	
	/**
	 * Matching is exact and case-sensitive, and a null key throws NullPointerException from the
	 * string switch instead of reaching the null return.
	 */
	final Object getInfo(String key){
		switch(key){
		case "userAgent":
			return getUserAgent();
		case "appName":
			return getAppName();
		case "appCodeName":
			return getAppCodeName();
		case "appVersion":
			return getAppVersion();
		case "language":
			return getLanguage();
		case "languages":
			return getLanguages();
		case "product":
			return getProduct();
		case "oscpu":
			return getOscpu();
		case "vendor":
			return getVendor();
		case "brand":
			return getBrand();
		case "model":
			return getModel();
		case "platform":
			return getPlatform();
		case "system":
			return getSystem();
		}
		return null;
	}


	private final String getUserAgent(){
		return UserAgent.getCachedUserAgent();
	}

	private final String getAppCodeName() {
		return "APICloud";
	}

	private final String getAppName() {
		return AppInfo.getInstance().getAppName();
	}

	private final String getAppVersion() {
		return AppInfo.getInstance().getAppVersion();
	}

	private final String getLanguage() {
		return Locale.getDefault().toString();
	}

	/**
	 * Builds a new list on each call from every locale the runtime reports, formatted by
	 * Locale.toString, e.g. en_US.
	 */
	private final List<String> getLanguages() {
		Locale[] locales = Locale.getAvailableLocales();
		List<String> languages = new ArrayList<String>();
		for(Locale locale : locales){
			languages.add(locale.toString());
		}
		return languages;
	}

	private final String getPlatform() {
		return "Android";
	}

	private final String getProduct() {
		return "APICloud";
	}

	/**
	 * Delegates to getSystem, so oscpu and system report the same "Android " plus release string.
	 */
	private final String getOscpu() {
		return getSystem();
	}

	private final String getVendor() {
		return "Google Inc.";
	}

	private final String getBrand() {
		return android.os.Build.BRAND;
	}

	private final String getModel() {
		return android.os.Build.MODEL;
	}

	private final String getSystem() {
		return "Android " + android.os.Build.VERSION.RELEASE;
	}
}
