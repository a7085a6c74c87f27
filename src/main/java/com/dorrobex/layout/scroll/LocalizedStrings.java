/*
 * Holds the user-facing texts for dialogs, permission requests, downloads, pickers and the
 * pull-to-refresh header as static strings, filled once by a static initializer from the JVM
 * default locale. Any language code starting with "zh" selects the Chinese set, and every other
 * language selects English. Both branches assign all thirty-nine fields, so none of them is null
 * after class initialization. Readers such as the refresh header read the fields directly.
 */
package com.dorrobex.layout.scroll;

import java.util.Locale;

/**
 * Only static fields are used, and the class is final and package-private, so the texts can be
 * read only from inside this package.
 */
final class LocalizedStrings {

	public static String backText;
	public static String okText;
	public static String cancelText;
	public static String alertText;
	public static String promptText;
	public static String confirmText;
	public static String ignoreText;
	public static String denyText;
	public static String grantText;
	public static String exitText;
	public static String continueText;
	public static String waitText;
	public static String messageText;
	public static String ellipsisText;
	public static String exitQuestion;
	public static String exitTitle;
	public static String errorTitle;
	public static String brokenAppText;
	public static String missingConfigText;
	public static String rootBlockedText;
	public static String loadingText;
	public static String needText;
	public static String permissionText;
	public static String certProblemText;
	public static String checkingTrustText;
	public static String limitedAppText;
	public static String pullRefreshText;
	public static String releaseRefreshText;
	public static String refreshingText;
	public static String lastUpdateText;
	public static String chooseAppText;
	public static String downloadAttachText;
	public static String downloadFailText;
	public static String noAppText;
	public static String pickDateText;
	public static String pickTimeText;
	public static String newMessageText;
	public static String signatureTamperedText;
	public static String configParseFailText;

	static {
		// The default locale is read once, when the class is first initialized, so later changes
		// to the default locale do not switch the texts already chosen.
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage().toLowerCase();
		// A prefix test on the language code alone, so zh_CN and zh_TW both yield the Chinese set,
		// because getLanguage() never includes the region.
		boolean isZh = language.startsWith("zh");
		if (isZh) {
			backText = "返回";
			okText = "确定";
			cancelText = "取消";
			alertText = "提醒";
			promptText = "提示";
			confirmText = "确认";
			ignoreText = "忽略";
			denyText = "拒绝";
			grantText = "允许";
			continueText = "继续";
			exitText = "退出";
			messageText = "消息";
			waitText = "请稍候";
			ellipsisText = "...";
			exitQuestion = "确定要退出程序吗？";
			exitTitle = "退出提示";
			errorTitle = "错误提示";
			brokenAppText = "缺少必须的资源!";
			missingConfigText = "应用config文件损坏或不存在!";
			rootBlockedText = "Root设备不允许使用本应用!";
			loadingText = "加载中";
			needText = "需要获取您的";
			permissionText = "使用权限，请允许";
			certProblemText = "该网站的安全证书有问题。";
			checkingTrustText = "正在安全认证";
			limitedAppText = "您的应用被限制运行";
			pullRefreshText = "下拉可以刷新...";
			releaseRefreshText = "松开可以刷新...";
			refreshingText = "刷新中";
			lastUpdateText = "最后更新";
			chooseAppText = "选择发送邮件程序";
			downloadAttachText = "下载附件";
			downloadFailText = "下载失败";
			noAppText = "未找到可执行的应用";
			pickDateText = "请选择日期";
			pickTimeText = "请选择时间";
			newMessageText = "新的提醒";
			signatureTamperedText = "应用签名被篡改";
			configParseFailText = "无法解析config文件";
		} else {
			// English is the fallback for every language not starting with "zh", for example "en",
			// "fr" or "ja".
			backText = "Back";
			okText = "Ok";
			cancelText = "Cancel";
			alertText = "Alert";
			promptText = "Prompt";
			confirmText = "Confirm";
			ignoreText = "Ignore";
			denyText = "Deny";
			grantText = "Grant";
			continueText = "Continue";
			exitText = "Exit";
			messageText = "Message";
			waitText = "Please wait";
			ellipsisText = "...";
			exitQuestion = "Exit Application?";
			exitTitle = "Exit Prompt";
			errorTitle = "Error";
			brokenAppText = "Application Broken!";
			missingConfigText = "Config File Was Missing!";
			rootBlockedText = "Do Not Allow Jailbreak Device!";
			loadingText = "Loading";
			needText = "need";
			permissionText = "permissions";
			certProblemText = "There are problems with the security certificate for this site.";
			checkingTrustText = "Checking Trusted";
			limitedAppText = "This application be limited";
			pullRefreshText = "Pull to refresh...";
			releaseRefreshText = "Release to refresh...";
			// These two are assigned in a different order than in the Chinese branch, which has no
			// effect because each statement sets one independent field.
			lastUpdateText = "Last update";
			refreshingText = "Refreshing";
			chooseAppText = "Choose application";
			downloadAttachText = "Download attachment";
			downloadFailText = "Download failed";
			noAppText = "Not find any application";
			pickDateText = "Please select a date";
			pickTimeText = "Please select a time";
			newMessageText = "A new message";
			signatureTamperedText = "The apk signature was tampered with";
			configParseFailText = "Parser config.xml failed";
		}
	}

}
