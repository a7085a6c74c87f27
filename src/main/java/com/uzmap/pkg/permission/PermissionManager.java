/*
 * Runs runtime permission requests and routes their results back. requestPermissions stores a
 * PermissionCallback in the singleton, reports success at once when nothing is missing, and
 * otherwise hands the request to PermissionHelper. The host must then forward
 * onRequestPermissionsResult and, after the settings screen, onActivityResult. PermissionStore
 * remembers denied permissions, so a repeated denial opens app settings instead of calling back.
 * When no callback is stored, results go to PermissionCallback2 targets and to @DefaultMethod
 * methods.
 */
package com.uzmap.pkg.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.uzmap.pkg.permission2.PermissionHelper;
import com.uzmap.pkg.permission2.PermissionUtils;
import com.uzmap.pkg.permission2.SettingsIntents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

	/**
	 * Pending callback shared by all static entry points, so only one request is tracked at a time
	 * and a new request replaces an unfinished one. It is cleared once a result has been
	 * delivered.
	 */
	private PermissionCallback callback;

	/**
	 * Denied permissions kept across rounds. onRequestPermissionsResult reads and adds to it, and
	 * onActivityResult removes permissions that have since been granted.
	 */
	private PermissionStore store;

	private static PermissionManager instance = null;

	private PermissionManager() {
		store = PermissionStore.getInstance();
	}

	/**
	 * Created on first use inside a lock on the class, so concurrent first calls share one
	 * instance.
	 */
	private static PermissionManager getInstance() {
		synchronized (PermissionManager.class) {
			if (instance == null) {
				instance = new PermissionManager();
			}
		}
		return instance;
	}

	public void setCallback(PermissionCallback cb) {
		this.callback = cb;
	}

	/**
	 * Returns null, not an empty list, when no group matches the key.
	 */
	public static List<String> getPermissionGroup(String key) {
		PermissionGroup group = PermissionGroup.findByKey(key);
		if (group != null) {
			return group.getPermissions();
		}
		return null;
	}

	public static String getDeniedMessageForList(List<String> permissions) {
		return getDeniedMessage(PermissionUtils.toArray(permissions));
	}

	public static String getDeniedMessage(String... permissions) {
		return PermissionMessages.getDeniedMessage(permissions);
	}
	
	/**
	 * Request permission
	 * @param permissions
	 */
	public static void requestPermissionList(int requestCode, List<String> permissions, PermissionCallback callback) {
		requestPermissions(requestCode, PermissionUtils.toArray(permissions), callback);
	}
	
	/**
	 * Request permission
	 * @param requestCode
	 * @param permissions
	 */
	public static void requestPermissions(final int requestCode,
			final String[] permissions, final PermissionCallback callback) {
		// The callback must be stored before the check, because the all-granted path runs through
		// onRequestPermissionsResult, which reads the callback from the singleton and not from its
		// arguments.
		PermissionManager.getInstance().setCallback(callback);
		if (PermissionManager.hasPermissions(callback.getActivity(), permissions)) {
			notifyAllGranted(callback, requestCode, permissions);
			return;
		}
		// The outcome arrives later, when the host forwards the system result to
		// onRequestPermissionsResult.
		PermissionHelper.create(callback.getActivity()).requestPermissions(requestCode, permissions);
	}
	
	/**
	 * Builds a report of the grant state of a set of permissions for the calling context.
	 *
	 * @param context used to check the permissions.
	 * @param permissions one or more permissions.
	 * @return the report of the checked permissions.
	 */
	public static PermissionReport checkPermissions(Context context, List<String> permissions) {
		if (context == null) {
			throw new IllegalArgumentException("Can't check permissions for null context");
		}
		if (permissions == null || permissions.size() < 1) {
			throw new IllegalArgumentException("Can't check permissions for none perms");
		}
		int targetSdk = context.getApplicationInfo().targetSdkVersion;
		// The checks run on the names returned by toPermissions, while the caller's original list
		// is also passed to buildResult along with them.
		String[] perms = PermissionGroup.toPermissions(permissions);
		final int size = perms.length;
		int[] result = new int[size];
		for (int i = 0; i < size; i++) {
			String perm = perms[i];
			// Runtime checks happen only when both the app's target SDK and the device are API 23
			// or higher. Otherwise every entry is reported as granted.
			if (targetSdk >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// "OP_POST_NOTIFICATION" is handled as a pseudo-permission: NotificationHelper
				// answers it instead of checkSelfPermission.
				if (perm.equals("OP_POST_NOTIFICATION")) {
					result[i] = NotificationHelper.areNotificationsEnabled(context) ?
			                PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
				} else {
					result[i] = ContextCompat.checkSelfPermission(context, perm);
				}
			} else {
				result[i] = PackageManager.PERMISSION_GRANTED;
			}
		}
		// The report always carries request code 0, since this method is a check and not a
		// request.
		return PermissionUtils.buildResult(0, perms, result, permissions);
	}
	
	/**
	 * Check if the calling context has a set of permissions.
	 *
	 * @param context used to check the permissions.
	 * @param rawPerms one or more permissions.
	 * @return true if all permissions are already granted, false if at least one permission is not
	 *         yet granted.
	 */
	public static boolean hasPermissions(Context context, String... rawPerms) {
		if (context == null) {
			throw new IllegalArgumentException("Can't check permissions for null context");
		}
		if (rawPerms == null || rawPerms.length < 1) {
			throw new IllegalArgumentException("Can't check permissions for none perms");
		}
		int targetSdk = context.getApplicationInfo().targetSdkVersion;
		// This early return comes only after the null and empty checks, so those arguments still
		// throw on old devices.
		if (targetSdk < Build.VERSION_CODES.M || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		for (String perm : rawPerms) {
			// Only an enabled notification entry is skipped. A disabled one falls through and is
			// checked as the string "OP_POST_NOTIFICATION" by checkSelfPermission.
			if (perm.equals("OP_POST_NOTIFICATION") && NotificationHelper.areNotificationsEnabled(context)) {
				continue;
			}

			// Stops at the first missing permission. For example, with CAMERA granted and
			// RECORD_AUDIO denied, the method returns false on the second entry.
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Wraps the list in a dialog request that has the settings option turned on and the given text
	 * as its rationale.
	 */
	public static void requestWithRationale(Activity ctx,
			String requestBody, int requestCode, List<String> permissions) {
		if (permissions == null || permissions.size() < 1) {
			throw new IllegalArgumentException("Can't check permissions for none perms");
		}
		PermissionDialogRequest request = new PermissionDialogRequest.Builder(
				ctx, requestCode, PermissionUtils.toArray(permissions))
				.setRationale(requestBody).setShowSettings(true).build();
		executeRequest(request);
	}
	
	public static void executeRequest(PermissionDialogRequest request) {
		// When everything is already granted, the helper's host becomes the scan target. If a
		// PermissionCallback is still stored from requestPermissions, however,
		// onRequestPermissionsResult delivers to that callback instead.
		if (hasPermissions(request.getHelper().getContext(), request.getPermissions()))  {
			notifyAllGranted(request.getHelper().getHost(), request.getRequestCode(), request.getPermissions());
		} else {
			request.getHelper().requestWithRationale(request.getRationale(),
					request.getPositiveText(),
					request.getNegativeText(),
					request.getRequestCode(),
					request.isShowSettings(),
					request.getPermissions());
		}
	}

	public static void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults, Object... scanTargets) {
		// With a stored callback, the result goes only to that callback. Without one, it goes to
		// the scanTargets.
		final PermissionCallback callback = PermissionManager.getInstance().callback;
		if (callback != null) {
            // Get the result.
			PermissionReport report = PermissionUtils.buildResult(requestCode, permissions,
					grantResults, callback.getPermissions());
            // filter again.
            Activity activity = callback.getActivity();
            // Only the denied names returned by filterRequests are compared with the store and
            // added to it.
            List<String> reqeustDenied = filterPermissions(activity
                    , report.getDeniedNames());
            // If the store reports these as already denied, the report is saved on the callback
            // and app settings open with request code 16061. The callback stays set so
            // onActivityResult can finish the request. For example, the first CAMERA denial is
            // stored and reported, and a second denial opens settings.
            if (PermissionManager.getInstance().store.hasDenied(reqeustDenied)) {
                report.setAllGranted(false);
                callback.setResult(report);
                SettingsIntents.openAppSettings(activity, 16061);
            } else {
            	PermissionManager.getInstance().store.addDenied(reqeustDenied);
            	// allGranted is true only when the report lists no denied names, whatever the
            	// filtering above removed.
            	report.setAllGranted(report.getDeniedNames().isEmpty());
                callback.onPermissionsResult(requestCode, report);
                //reset to null setCallback.
                PermissionManager.getInstance().setCallback(null);
            }
        } else {
			// Results are split by index, so grantResults must be at least as long as permissions.
			List<String> grants = new ArrayList<String>();
			List<String> denies = new ArrayList<String>();

			for (int i = 0; i < permissions.length; i++) {
				String per = permissions[i];
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					grants.add(per);
				} else {
					denies.add(per);
				}
			}
			// Each PermissionCallback2 target gets the granted list and the denied list in
			// separate calls, and an empty list is not delivered.
			for (Object obj : scanTargets) {
				if (obj instanceof PermissionCallback2) {
					PermissionCallback2 perm2 = (PermissionCallback2) obj;
					if (!grants.isEmpty()) {
						perm2.onPermissionGranted(requestCode, grants);
					}
					if (!denies.isEmpty()) {
						perm2.onPermissionDenied(requestCode, denies);
					}
				}
			}
			// Default methods run only when every entry was granted and there was at least one
			// entry. An empty permissions array runs nothing.
			for (Object obj : scanTargets) {
				if (!grants.isEmpty() && denies.isEmpty()) {
					runDefaultMethods(obj, requestCode);
				}
			}
        }
	}

	/**
	 * Finishes a request that was sent to app settings. It rechecks every entry of the report
	 * saved on the callback and updates each entry's granted flag before calling back once.
	 */
	public static void onActivityResult(int requestCode, Intent data) {
		final PermissionCallback callback = PermissionManager.getInstance().callback;
		if (callback != null) {
			PermissionReport report = callback.getResult();
			// first check has myPermission granted.
        	Activity activity = callback.getActivity();
            List<PermissionReport.PermissionEntry> entries = report.getEntries();
            boolean hasAllGranted = true;
            for (PermissionReport.PermissionEntry entry: entries) {
            	boolean hasGranted = hasPermissions(activity, entry.permission);
                entry.granted = hasGranted;
                if (!hasGranted) {
                    hasAllGranted = false;
                } else {
                    // A permission granted in settings leaves the store, so a later denial of it
                    // counts as a first denial again.
                    getInstance().store.removeDenied(entry.permission);
                }
            }
            // Only ever sets the flag to true. If any entry is still missing, the false value set
            // before opening settings stays.
            if (hasAllGranted) {
                report.setAllGranted(true);
            }
            // report.count is passed as the request code, and the requestCode argument is not
            // used.
            callback.onPermissionsResult(report.count, report);
            getInstance().setCallback(null);
        }
	}

	public static List<String> filterPermissions(Activity activity, List<String> perms) {
		return PermissionHelper.create(activity).filterRequests(perms);
	}

	/**
	 * Builds a result with every entry PERMISSION_GRANTED, so the shortcut path reaches callers
	 * the same way a real grant does.
	 */
	private static void notifyAllGranted(Object callback, int requestCode,
			String[] permissions) {
		int size = permissions.length;
		int[] grantResults = new int[size];
		for (int i = 0; i < size; i++) {
			grantResults[i] = PackageManager.PERMISSION_GRANTED;
		}
		onRequestPermissionsResult(requestCode, permissions, grantResults,
				callback);
	}

	private static void runDefaultMethods(Object object, int requestCode) {
		Class<?> clazz = object.getClass();
		// For a generated subclass (a simple name ending in "_" that implements HasViews), the
		// search starts at its superclass, which skips the generated class's own methods.
		if (isAndroidAnnotated(object)) {
			clazz = clazz.getSuperclass();
		}

		//find all default methods of current class to execute without any parameter and any return value.
		while (clazz != null) {
			for (Method method : clazz.getDeclaredMethods()) {
				DefaultMethod annotation = method.getAnnotation(DefaultMethod.class);
				if (annotation != null && annotation.value() == requestCode) {
					// Only the parameter count is checked, and any return value is discarded by
					// invoke.
					if (method.getParameterTypes().length > 0) {
						throw new RuntimeException(
								"Cannot execute method " + method.getName() + " because it is non-void method and/or has input parameters.");
					}
					
					try {
						if (!method.isAccessible()) {
							method.setAccessible(true);
						}
						method.invoke(object);
					} catch (IllegalAccessException e) {
						Log.e("ldx", "runDefaultMethod:IllegalAccessException", e);
					} catch (InvocationTargetException e) {
						Log.e("ldx", "runDefaultMethod:InvocationTargetException" ,e);
					}
				}
			}
			clazz = clazz.getSuperclass();
		}
	}

	/**
	 * Returns false when the HasViews class is not on the classpath.
	 */
	private static boolean isAndroidAnnotated(Object object) {
		if (!object.getClass().getSimpleName().endsWith("_")) {
			return false;
		}
		try {
			Class<?> targetClazz = Class
					.forName("org.androidannotations.api.view.HasViews");
			return targetClazz.isInstance(object);
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	
	
	public static boolean hasPhonePermission(Context context) {
		return PermissionManager.hasPermissions(context, new String[] {"android.permission.READ_PHONE_STATE"});
	}
	
	public static boolean hasLocationPermission(Context context) {
		return PermissionManager.hasPermissions(context, new String[] {"android.permission.ACCESS_FINE_LOCATION"});
	}

	public static boolean hasCameraPermission(Context context) {
		return PermissionManager.hasPermissions(context, new String[] {"android.permission.CAMERA"});
	}

	/**
	 * Returns true only if both storage permissions pass.
	 */
	public static boolean hasStoragePermission(Context context) {
		return PermissionManager.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE");
	}

	public static boolean hasAudioPermission(Context context) {
		return PermissionManager.hasPermissions(context, new String[] {"android.permission.RECORD_AUDIO"});
	}
}
