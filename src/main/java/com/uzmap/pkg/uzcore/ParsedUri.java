/*
 * Wraps an Android Uri together with its string form and answers what kind of location it names.
 * Most checks pass the raw string to PathUtil, while isAppUri reads the parsed scheme. Empty or
 * unparsable input yields an instance with a null uri: getPath then returns "" and the checks
 * receive a null string.
 */
package com.uzmap.pkg.uzcore;

import android.net.Uri;

import com.evdavex.util.PathUtil;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.storage.AppFileSystem;

public final class ParsedUri{

	private Uri uri;
	private String rawString;

	private ParsedUri(Uri uri){
		this.uri = uri;
	}

	public static ParsedUri parse(String input){
		if(StringUtils.isEmpty((CharSequence)input)){
			// Empty input leaves rawString null, as well as the uri.
			return new ParsedUri(null);
		}
		Uri uri = null;
		// A parse failure is swallowed and produces the same null-uri instance as empty input.
		try{
			uri = Uri.parse(input);
		}catch(Exception e){}
		return of(uri);
	}

	public static ParsedUri of(Uri uri){
		ParsedUri gen = new ParsedUri(uri);
		// rawString is the uri's own string form, or null when the uri is null.
		gen.rawString = uri != null ? uri.toString() : null;
		return gen;
	}

	public Uri getUri(){
		return uri;
	}

	public String getRawString(){
		return rawString;
	}

	public String getPath(){
		return uri != null ? uri.getPath() : "";
	}

	public String getFileName(){
		return PathUtil.getFileName(getPath());
	}

	public String getSpecificPart(){
		String specific = uri != null ? uri.getSchemeSpecificPart() : "";
		String fragment = uri != null ? uri.getFragment() : null;
		return specific.replaceFirst("//", "") + (fragment != null ? "#" + fragment : "");
	}

	public boolean isStoredLocally(){
		return checkStoredLocally(getRawString());
	}

	public boolean isHttpUri(){
		return PathUtil.isHttp(getRawString());
	}

	public boolean isHttpsUri(){
		return PathUtil.isHttps(getRawString());
	}

	public boolean isFileUri(){
		return PathUtil.isFile(getRawString());
	}

	public boolean isAssetUri(){
		return PathUtil.isAsset(getRawString());
	}

	public boolean isWidgetUri(){
		return PathUtil.isWidget(getRawString());
	}

	public boolean isFsUri(){
		return PathUtil.isFs(getRawString());
	}

	public boolean isCacheUri(){
		return PathUtil.isCache(getRawString());
	}

	public boolean isBoxUri(){
		return PathUtil.isBox(getRawString());
	}

	public boolean isContentUri(){
		return PathUtil.isContent(getRawString());
	}

	public boolean isAppUri(){
		// Compares the parsed scheme exactly, so a null uri gives false.
		return uri != null && "app".equals(uri.getScheme());
	}

	public boolean isDataUri(){
		return PathUtil.isData(getRawString());
	}

	public static boolean checkStoredLocally(String src){
		// Empty paths are rejected without consulting the app file system.
		if(StringUtils.isEmpty((CharSequence)src)){
			return false;
		}
		return AppFileSystem.getInstance().isStoragePath(src);
	}

	public static boolean isJavascript(String src){
		return PathUtil.isJavascript(src);
	}

	public static boolean isBlob(String src){
		return PathUtil.isBlob(src);
	}

	@Override
	public String toString(){
		// Falls back to the default object string when there is no raw string.
		return rawString != null ? rawString : super.toString();
	}
}
