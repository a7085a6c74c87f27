/*
 * Maps the numeric API ids that page scripts send to the API method names they stand for, filled
 * once by the static block when the class loads. Callers only read it through nameOf, which never
 * returns null. JsBridgeModule.G passes that name to its permission check, so an id's entry here
 * decides which method name the whitelist and engine see.
 */
package com.uzmap.pkg.uzcore.uzmodule.jsbridge;

import android.util.SparseArray;

public class ApiIdTable {

	/**
	 * Keyed by primitive int, so lookups do no boxing. After the static block it is only read,
	 * never written, so concurrent reads from bridge threads see a fixed table.
	 */
	final static SparseArray<String> idToName = new SparseArray<String>();
	static {
		// Runs once, before any nameOf call can reach the table. The ids 1 through 127 each get
		// one name.
		idToName.put(1, "toLauncher");
		idToName.put(2, "installApp");
		idToName.put(3, "openApp");
		idToName.put(4, "openWidget");
		idToName.put(5, "closeWidget");
		idToName.put(6, "getFsWidgets");
		idToName.put(7, "openWin");
		idToName.put(8, "openSlidLayout");
		idToName.put(9, "openSlidPane");
		idToName.put(10, "closeSlidPane");
		idToName.put(11, "setWinAttr");
		idToName.put(12, "closeWin");
		idToName.put(13, "closeToWin");
		// SparseArray keeps its keys sorted on insert, so this out-of-order id is found by get the
		// same as the others.
		idToName.put(126, "openToWin");
		idToName.put(14, "execScript");
		idToName.put(15, "openFrame");
		idToName.put(16, "setFrameAttr");
		idToName.put(17, "bringFrameToFront");
		idToName.put(18, "sendFrameToBack");
		idToName.put(19, "closeFrame");
		idToName.put(20, "animation");
		idToName.put(21, "openFrameGroup");
		idToName.put(22, "setFrameGroupAttr");
		idToName.put(23, "setFrameGroupIndex");
		idToName.put(24, "closeFrameGroup");
		idToName.put(25, "setRefreshHeaderInfo");
		idToName.put(26, "refreshHeaderLoadDone");
		idToName.put(27, "addEventListener");
		idToName.put(28, "removeEventListener");
		idToName.put(29, "refreshHeaderLoading");
		idToName.put(30, "log");
		idToName.put(31, "alert");
		idToName.put(32, "confirm");
		idToName.put(33, "prompt");
		idToName.put(34, "showProgress");
		idToName.put(35, "hideProgress");
		idToName.put(36, "setPrefs");
		idToName.put(37, "getPrefs");
		idToName.put(38, "removePrefs");
		idToName.put(39, "loadSecureValue");
		idToName.put(40, "getPicture");
		idToName.put(41, "ajax");
		idToName.put(42, "cancelAjax");
		idToName.put(43, "call");
		idToName.put(44, "sms");
		idToName.put(45, "mail");
		idToName.put(46, "readFile");
		idToName.put(47, "writeFile");
		idToName.put(48, "startRecord");
		idToName.put(49, "stopRecord");
		idToName.put(50, "startPlay");
		idToName.put(51, "stopPlay");
		idToName.put(52, "startLocation");
		idToName.put(53, "stopLocation");
		idToName.put(54, "getLocation");
		idToName.put(55, "startSensor");
		idToName.put(56, "stopSensor");
		idToName.put(57, "setStatusBarStyle");
		idToName.put(58, "setFullScreen");
		idToName.put(59, "openContacts");
		idToName.put(60, "openVideo");
		idToName.put(61, "removeLaunchView");
		idToName.put(62, "openPicker");
		idToName.put(63, "download");
		idToName.put(64, "cancelDownload");
		idToName.put(65, "actionSheet");
		idToName.put(66, "clearCache");
		idToName.put(67, "toast");
		idToName.put(68, "showFloatBox");
		idToName.put(69, "notification");
		idToName.put(70, "cancelNotification");
		idToName.put(71, "setScreenOrientation");
		idToName.put(72, "lockSlidPane");
		idToName.put(73, "unlockSlidPane");
		idToName.put(74, "setKeepScreenOn");
		idToName.put(75, "historyBack");
		idToName.put(76, "historyForward");
		idToName.put(77, "sendEvent");
		idToName.put(78, "appInstalled");
		idToName.put(79, "requestFocus");
		idToName.put(80, "onTvPeak");
		idToName.put(81, "setTvFocusElement");
		// The names in this table are the method names checked against access rules, so renaming
		// an entry changes which rule applies to that id.
		idToName.put(82, "pageDown");
		idToName.put(83, "pageUp");
		idToName.put(84, "imageCache");
		idToName.put(85, "pageScrollBy");
		idToName.put(86, "pageScrollTo");
		idToName.put(87, "saveMediaToAlbum");
		idToName.put(88, "setScreenSecure");
		idToName.put(89, "setAppIconBadge");
		idToName.put(90, "getCacheSize");
		idToName.put(91, "getFreeDiskSpace");
		idToName.put(92, "accessNative");
        idToName.put(93, "unInstallApp");
		idToName.put(94, "openDrawerLayout");
		idToName.put(95, "openDrawerPane");
		idToName.put(96, "closeDrawerPane");
		idToName.put(97, "setCustomRefreshHeaderInfo");
		idToName.put(98, "setFrameClient");
		idToName.put(99, "rebootApp");
		idToName.put(100, "getPhoneNumber");
		idToName.put(101, "getTotalSpace");
		idToName.put(102, "loadData");
		idToName.put(103, "showLaunchView");
		idToName.put(104, "setBlurEffect");
		idToName.put(105, "hasPermission");
		idToName.put(106, "requestPermission");
		idToName.put(107, "applyCertificates");
		idToName.put(108, "setGlobalData");
		idToName.put(109, "getGlobalData");
		idToName.put(110, "windows");
		idToName.put(111, "frames");
		idToName.put(112, "openTabLayout");
		idToName.put(113, "setTabLayoutAttr");
		idToName.put(114, "setTabBarAttr");
		idToName.put(115, "setTabBarItemAttr");
		idToName.put(116, "setMenuItems");
		idToName.put(117, "setNavBarAttr");
		idToName.put(118, "setInterfaceStyle");
		idToName.put(119, "getInterfaceStyle");
		idToName.put(120, "setFocus");
		idToName.put(121, "screenCapture");
		idToName.put(122, "invokeApi");
		idToName.put(123, "invokeApiSync");
		idToName.put(124, "pausePlay");
		idToName.put(125, "getNavBarAttr");
		// put on an existing key replaces its value, and the value is the same string, so the
		// table still holds a single entry for 126.
		idToName.put(126, "openToWin");
		idToName.put(127, "setCookie");
	}

	/**
	 * SparseArray.get returns null for an absent key, which is turned into "unknown". For example
	 * nameOf(7) gives "openWin", while nameOf(0) or nameOf(128) gives "unknown", and that word is
	 * then checked as the method name.
	 */
	public static String nameOf(int code) {
		String name = idToName.get(code);
		return name != null ? name : "unknown";
	}
}
