/*
 * Locates patch files under a root directory laid out as versionCode, then the hex hash of a
 * parameter-set name, then the file, and deletes directories left by other app versions.
 * listPatches builds that path from the installed versionCode and the ParamSet name, and returns
 * the files' URIs in descending name order. cleanOldPatches keeps only the entry named after the
 * current versionCode. Both read the version through the same helper, so their directory names
 * agree.
 */
package com.dorrobex.patch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dorrobex.script.ParamSet;
import com.evdavex.util.IoUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PatchStorage {
	private final File rootDir;
	private final Context context;
	private final List<Object> entries = new ArrayList<Object>();

	public PatchStorage(Context context, File rootDir) {
		this.context = context;
		this.rootDir = rootDir;
	}

	/**
	 * Returns a fixed subdirectory of the app's private files directory; the directory is not
	 * created here.
	 */
	public static File getPatchDir(final Context context) {
		return new File(context.getFilesDir(), ".fixing/app-patch");
	}

	public List<Uri> listPatches(final ParamSet paramSet) {
		List<Uri> patches = new ArrayList<Uri>();
		Uri appRoot = Uri.fromFile(rootDir);
		// Example: versionCode 42 and name "main" give root/42/ followed by the hex form of
		// "main".hashCode().
		Uri patchDir = appRoot.buildUpon().appendPath(versionCodeOf(context)).appendPath(hexHashOf(paramSet)).build();
		// The Uri goes back through java.net.URI because File needs a file: URI to map it to a
		// path.
		File patchDirFile = new File(URI.create(patchDir.toString()));
		if (patchDirFile.exists()) {
			String[] patchFiles = patchDirFile.list();
			Arrays.sort(patchFiles);
			for (String file : patchFiles) {
				patches.add(patchDir.buildUpon().appendPath(file).build());
			}
		}
		// Sorting ascending and then reversing gives descending lexical order, so files named 1,
		// 10 and 2 come back as 2, 10, 1.
		Collections.reverse(patches);
		return patches;
	}

	static String hexHashOf(ParamSet paramSet) {
		// String.hashCode can be negative, and toHexString then prints the two's-complement value
		// as eight hex digits, so directory names never contain a minus sign.
		return Integer.toHexString(paramSet.getName().hashCode());
	}

	static String versionCodeOf(final Context context) {
		try {
			// The lookup uses the app's own package name; NameNotFoundException is rethrown
			// unchecked.
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public void cleanOldPatches() {
		// listFiles returns null when rootDir is missing or not a directory, and then nothing is
		// deleted.
		File[] versionFiles = rootDir.listFiles();
		if (versionFiles != null) {
			String currentVersion = versionCodeOf(context);
			for (File versionFile : versionFiles) {
				// Every entry whose name differs from the current versionCode is removed, stray
				// files included.
				if (!versionFile.getName().equals(currentVersion)) {
					IoUtils.deleteRecursively(versionFile);
				}
			}
		}
	}
}
