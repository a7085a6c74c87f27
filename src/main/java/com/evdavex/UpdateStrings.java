/*
 * Supplies user-facing text for update, permission, error, refresh and download screens in Chinese
 * or English. A static initializer picks the language once from the default locale when the class
 * is first loaded and fills the public static fields, which callers then read directly. Three
 * methods build the remaining messages, and only missingProjectIdMessage checks the locale again
 * on each call. The fields are public and not final, so any code may overwrite them after loading,
 * and a later change of locale does not refresh them.
 */
package com.evdavex;

import java.util.Locale;

public final class UpdateStrings {

    // Chinese texts when the default locale is Chinese, English otherwise
    static {
        // Runs once, when the class is initialized, so the language stays fixed for the life of
        // the class; getLanguage returns zh for both simplified and traditional Chinese locales,
        // so both take the first branch and every other language gets English.
        final boolean chinese = Locale.getDefault().getLanguage().toLowerCase().startsWith("zh");
        // Both branches assign every field declared below, so none is left null once the class has
        // loaded; a new field must be assigned in each branch.
        if (chinese) {
            // These assignments come before the field declarations; Java allows assigning, though
            // not reading, a static field by its simple name ahead of its declaration.
            newPatchMessage = "您有新的更新包";
            patchUpdateTitle = "增量更新";
            updateButton = "立即更新";
            installButton = "立即安装";
            rebootButton = "立即重启";
            cancelButton = "取消";
            okButton = "确定";
            alertTitle = "提示";
            newVersionMessage = "有新版本啦！";

            forceUpdateTitle = "强制更新";
            forceExitTitle = "强制关闭";
            updateInfoTitle = "更新提示";
            latestVersionLabel = "最新版本";
            updateDescriptionLabel = "更新描述";
            releaseTimeLabel = "发布时间";
            downloadPackageLabel = "下载安装包";
            downloadPatchLabel = "下载更新包";
            downloadSuccessMessage = "下载成功";
            downloadFailedMessage = "更新失败";
            forceUpdateMessage = "强制更新版本，必须安装新的版本才能继续使用";
            successNextLaunchMessage = "更新包下载成功，将在下次启动应用时起作用";
            successRebootMessage = "更新成功！重启应用生效。";
            // Five stage labels in the same order as the English array, so one index names the
            // same stage in either language.
            updateStatusTexts = new String[]{
                    "开始更新",
                    "下载更新",
                    "安装更新",
                    "结束更新",
                    "更新错误"
            };

            backButton = "返回";
            confirmButton = "确定";
            alertLabel = "提醒";
            ignoreButton = "忽略";
            denyButton = "拒绝";
            grantButton = "允许";
            continueButton = "继续";
            exitButton = "退出";

            messageTitle = "消息";
            pleaseWaitMessage = "请稍候";
            ellipsis = "...";
            exitConfirmMessage = "确定要退出程序吗？";
            exitPromptTitle = "退出提示";

            errorTitle = "错误提示";
            appBrokenMessage = "缺少必须的资源!";
            configMissingMessage = "应用config文件损坏或不存在!";
            jailbreakMessage = "Root设备不允许使用本应用!";

            loadingText = "加载中";
            needPrefix = "需要获取您的";
            permissionsSuffix = "使用权限，请允许";
            certificateProblemMessage = "该网站的安全证书有问题。";
            checkingTrustedMessage = "正在安全认证";
            appLimitedMessage = "您的应用被限制运行";
            pullToRefreshHint = "下拉可以刷新...";
            releaseToRefreshHint = "松开可以刷新...";
            refreshingText = "刷新中";
            lastUpdateLabel = "最后更新";
            chooseAppTitle = "选择发送邮件程序";
            downloadAttachmentTitle = "下载附件";
            downloadFailedTitle = "下载失败";
            noAppFoundMessage = "未找到可执行的应用";
            selectDateMessage = "请选择日期";
            selectTimeMessage = "请选择时间";
            newMessageTitle = "新的提醒";
            signatureTamperedMessage = "应用签名被篡改";
            manifestMissingMessage = "无法加载清单文件，请检查是否存在assets/widget/config.xml文件，并确保其完整性。";
        } else {
            newPatchMessage = "Got a new patch";
            patchUpdateTitle = "Patch update";
            updateButton = "Update";
            installButton = "Install";
            cancelButton = "Cancel";
            okButton = "Ok";
            alertTitle = "alert";
            newVersionMessage = "Got a new version！";
            forceUpdateTitle = "Force Update";
            forceExitTitle = "Force Exit";
            rebootButton = "Reboot";
            updateInfoTitle = "Update Info";
            latestVersionLabel = "Latest version";
            updateDescriptionLabel = "Update description";
            releaseTimeLabel = "Release time";
            downloadPackageLabel = "Download package";
            downloadPatchLabel = "Download patch";
            downloadSuccessMessage = "Download success";
            downloadFailedMessage = "Download failed";
            forceUpdateMessage = "Under force update, You must install this new version";
            successNextLaunchMessage = "Success! It will be work on next time.";
            successRebootMessage = "Success! You must reboot app for work.";
            updateStatusTexts = new String[]{
                    "Ready",
                    "Loading",
                    "Installing",
                    "Ending",
                    "error"
            };

            backButton = "Back";
            confirmButton = "Ok";
            alertLabel = "Alert";
            ignoreButton = "Ignore";
            denyButton = "Deny";
            grantButton = "Grant";
            continueButton = "Continue";
            exitButton = "Exit";

            messageTitle = "Message";
            pleaseWaitMessage = "Please wait";
            ellipsis = "...";
            exitConfirmMessage = "Exit Application?";
            exitPromptTitle = "Exit Prompt";

            errorTitle = "Error";
            appBrokenMessage = "Application Broken!";
            configMissingMessage = "Config File Was Missing!";
            jailbreakMessage = "Do Not Allow Jailbreak Device!";

            loadingText = "Loading";
            needPrefix = "need";
            permissionsSuffix = "permissions";
            certificateProblemMessage = "There are problems with the security certificate for this site.";
            checkingTrustedMessage = "Checking Trusted";
            appLimitedMessage = "This application be limited";
            pullToRefreshHint = "Pull to refresh...";
            releaseToRefreshHint = "Release to refresh...";
            lastUpdateLabel = "Last update";
            refreshingText = "Refreshing";
            chooseAppTitle = "Choose application";
            downloadAttachmentTitle = "Download attachment";
            downloadFailedTitle = "Download failed";
            noAppFoundMessage = "Not find any application";
            selectDateMessage = "Please select a date";
            selectTimeMessage = "Please select a time";
            newMessageTitle = "A new message";
            signatureTamperedMessage = "The apk signature was tampered with";
            manifestMissingMessage = "Unable to load manifest file, please check whether the \"assets/widget/config.xml\" file exists and ensure its integrity.";
        }
    }

    /**
     * Reads the default locale on every call rather than using the choice made at class load, so
     * it follows a locale changed later. For projectId demo in an English locale it returns No
     * project with id:, a newline, demo, a newline, then the debug-path and config-id lines; a
     * null projectId is joined as the word null.
     */
    public static final String missingProjectIdMessage(String projectId) {
        if (Locale.getDefault().getLanguage().toLowerCase().startsWith("zh")) {
            return "调试路径下未找到id为：\n" + projectId + "\n" + "的项目\n" + "请确认本项目config文件中id是否与服务器端一致";
        } else {
            return "No project with id:\n" + projectId + "\n" + "was found under the debug path\n" + "Please check that the id in this project's config file matches the server";
        }
    }

    /**
     * Returns the same Chinese text in every locale and takes no argument.
     */
    public static final String unboundModuleMessage() {
        return "模块未绑定\n如果您使用了apploader进行调试，请在网站控制台绑定后编译正式版使用；\n如果您使用了自定义loader进行调试，请绑定模块后重新编译自定义loader即可";
    }

    /**
     * Also Chinese in every locale; moduleName is placed between the fixed prefix and the unbound
     * notice, and string concatenation turns a null name into the word null.
     */
    public static final String reloadModuleUnboundMessage(String moduleName) {
        return "下拉刷新模块" + moduleName + "未绑定" + "\n" + "如果您使用了apploader进行调试，请在网站控制台绑定后编译正式版使用；" + "\n" + "如果您使用了自定义loader进行调试，请绑定模块后重新编译自定义loader即可";
    }

    /**
     * Declared without initializers, so the values written by the static block above survive;
     * static initializers run in source order, and adding = null to any of these would replace the
     * chosen text with null.
     */
    public static String newPatchMessage;

    public static String patchUpdateTitle;
    public static String updateButton;
    public static String installButton;
    public static String rebootButton;
    public static String cancelButton;
    public static String okButton;

    public static String alertTitle;
    public static String forceUpdateTitle;
    public static String forceExitTitle;

    public static String newVersionMessage;
    public static String updateInfoTitle;
    public static String latestVersionLabel;
    public static String updateDescriptionLabel;
    public static String releaseTimeLabel;
    public static String downloadPackageLabel;
    public static String downloadPatchLabel;
    public static String downloadSuccessMessage;
    public static String downloadFailedMessage;
    public static String forceUpdateMessage;

    public static String successNextLaunchMessage;
    public static String successRebootMessage;

    /**
     * One shared array reference, so an element changed through it is seen by every reader of this
     * field.
     */
    public static String[] updateStatusTexts;

    public static String backButton;
    public static String confirmButton;

    public static String alertLabel;
    public static String ignoreButton;
    public static String denyButton;
    public static String grantButton;
    public static String continueButton;
    public static String exitButton;

    public static String messageTitle;
    public static String pleaseWaitMessage;
    /**
     * Same three-dot text in both branches.
     */
    public static String ellipsis;
    public static String exitConfirmMessage;
    public static String exitPromptTitle;

    public static String errorTitle;
    public static String appBrokenMessage;
    public static String configMissingMessage;
    public static String jailbreakMessage;

    public static String loadingText;
    /**
     * Holds a bare word or phrase with no padding spaces in either language, and permissionsSuffix
     * below likewise carries none.
     */
    public static String needPrefix;
    public static String permissionsSuffix;
    public static String certificateProblemMessage;
    public static String checkingTrustedMessage;

    public static String appLimitedMessage;
    public static String pullToRefreshHint;
    public static String releaseToRefreshHint;
    public static String refreshingText;
    public static String lastUpdateLabel;

    public static String chooseAppTitle;
    public static String downloadAttachmentTitle;
    public static String downloadFailedTitle;

    public static String noAppFoundMessage;
    public static String selectDateMessage;
    public static String selectTimeMessage;

    public static String newMessageTitle;
    public static String signatureTamperedMessage;
    /**
     * Both language versions name assets/widget/config.xml as the manifest file to check.
     */
    public static String manifestMissingMessage;

}
