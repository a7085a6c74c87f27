/*
 * Converts images between base64 data URIs, byte arrays, bitmaps and files. loadImage parses a
 * data URI, keeping GIF payloads as raw bytes and decoding anything else into a bitmap, and
 * memoizes the result in a static LRU cache keyed by ObjectKeys.keyOf. All byte decoding goes
 * through decodeBitmapWithOptions, which BitmapUtils.decodeScaled also uses for its bounds pass.
 * saveImage goes the other way, writing a BitmapUtils thumbnail to disk. Most methods catch
 * exceptions and return null, false or an empty string instead of throwing.
 */
package com.evdavex.app.cache;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import android.util.Base64;
import com.evdavex.util.IoUtils;
import android.util.LruCache;
import com.evdavex.util.MimeUtils;
import com.evdavex.util.ObjectKeys;
import com.evdavex.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtils {

	/**
	 * Read once at class load from the system resources; dpToPx, and through it NamedGifDrawable,
	 * scale by this value.
	 */
	static final float density = Resources.getSystem().getDisplayMetrics().density;
	
	/**
	 * Because sizeOf returns 1, the limit of 20 counts entries, not bytes.
	 */
	private static LruCache<String, CachedImage> cache = new LruCache<String, CachedImage>(20) {
		
		@Override
		protected int sizeOf(String key, CachedImage value) {
			return 1;
		}
		
		@Override
		protected void entryRemoved(boolean evicted, String key,
				CachedImage oldValue, CachedImage newValue) {
			
		}
	};
	
	public static final CachedImage loadImage(String code) {
		if (StringUtils.isEmpty((CharSequence) code)) {
			return null;
		}
		try {
			final String key = ObjectKeys.keyOf((Object) code);
			final CachedImage cached = getCached(key);
			if (cached != null) {
				return cached;
			}
			Bitmap bitmap = null;
			byte[] pixels = null;
			// The header before the first comma, e.g. data:image/gif;base64, decides how the
			// payload is handled; input without a comma is rejected.
			final int split = code.indexOf(',');
			if (split < 0) {
				return null;
			}
			final String type = code.substring(0, split);
			String content = code.substring(split + 1).trim();
			// A failed decode leaves pixels null; for non-GIF types decodeBitmap then catches the
			// resulting exception and returns null.
			pixels = decodeBase64(content);
			boolean gif = isGifMime(type);
			if (gif && pixels != null) {
				final CachedImage image = CachedImage.fromBytes(pixels);
				putCached(key, image);
				return image;
			}
			bitmap = decodeBitmap(pixels);
			if (bitmap == null) {
				return null;
			}

			final CachedImage image = CachedImage.fromBitmap(bitmap);
			putCached(key, image);
			return image;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The header always says image/jpeg, and an encoding failure yields a URI with an empty
	 * payload.
	 */
	public static String toDataUri(Bitmap bitmap) {
		String data = encodeBase64(bitmap);
		if (data == null) {
			data = "";
		}
		String code = "data:image/jpeg;base64,";
		return code + data;
	}

	public static String toDataUri(byte[] pixels) {
		String data = encodeBase64(pixels);
		if (data == null) {
			data = "";
		}
		String code = "data:image/jpeg;base64,";
		return code + data;
	}

	public static final byte[] decodeBase64(String s) {
		try {
			// Flag 2 is Base64.NO_WRAP; malformed input is logged and yields null.
			return Base64.decode(s, 2);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static final String encodeBase64(Bitmap bitmap) {
		return encodeBase64WithFormat(bitmap, Bitmap.CompressFormat.JPEG);
	}

	public static final String encodeBase64WithFormat(Bitmap bitmap,
			Bitmap.CompressFormat format) {
		String data = "";
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			if (format == null) {
				format = Bitmap.CompressFormat.JPEG;
			}
			// Quality is 100. A null bitmap throws here, and the method then returns an empty
			// string; closing a ByteArrayOutputStream has no effect, so toByteArray still works
			// afterwards.
			bitmap.compress(format, 100, bao);
			IoUtils.closeQuietly(bao);
			data = encodeBase64(bao.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static final String encodeBase64(byte[] pixels) {
		try {
			return Base64.encodeToString(pixels, 2);
		} catch (Exception e) {
			return null;
		}
	}

	public static final Bitmap decodeBitmap(byte[] pixels) {
		return decodeBitmapWithOptions(pixels, null);
	}

	public static final Bitmap decodeBitmapWithOptions(byte[] pixels, BitmapFactory.Options opts) {
		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(pixels, 0,
					pixels.length, opts);
			// With inJustDecodeBounds set, the decoder returns null, so callers read the size from
			// opts; a decoded bitmap is marked DENSITY_DEFAULT whatever the device density.
			if (bitmap == null) {
				return null;
			}
			bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static final boolean saveJpeg(Bitmap bitmap, File file) {
		FileOutputStream step = null;
		try {
			step = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, step);
			step.flush();
			IoUtils.closeQuietly(step);
			// The bitmap is recycled only on success, so callers must not use it after a true
			// result.
			bitmap.recycle();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			IoUtils.closeQuietly(step);
		}
		return false;
	}

	public static final boolean isGif(byte[] pixels) {
		if (pixels == null || pixels.length < 6) {
			return false;
		}
		String head = "";
		// The check looks only at the first three bytes, but at least six are required.
		for (int i = 0; i < 6; i++) {
			head += (char) pixels[i];
		}
		return head.startsWith("GIF");
	}

	public static final boolean isGifPath(String name) {
		final String ext = getExtension(name);
		if ("gif".equals(ext)) {
			return true;
		}
		return false;
	}

	public static final String getExtension(String name) {
		return MimeUtils.extensionOf(name);
	}

	@SuppressWarnings("deprecation")
	public static final String saveImage(String pathName, String toName) {
		Bitmap target = BitmapUtils.createThumbnail(pathName,
				MediaStore.Images.Thumbnails.MINI_KIND);
		if (target == null) {
			return null;
		}
		// An existing thumbnail file is returned as it is, and the freshly built bitmap is not
		// written.
		final File file = DiskCache.thumbFileOf(new File(pathName));
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		File p = file.getParentFile();
		if (p != null && !p.exists()) {
			p.mkdirs();
		}
		// jpg or jpeg in the target name selects JPEG; any other extension, or none, writes PNG.
		String ext = MimeUtils.extensionOf(toName);
		boolean jpg = false;
		if (!StringUtils.isEmpty((CharSequence) ext)) {
			if ("jpg".equals(ext) || "jpeg".equals(ext)) {
				jpg = true;
			}
		}
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(
					new FileOutputStream(file));
			target.compress(jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
					100, out);
			out.flush();
			out.close();
			target.recycle();

		} catch (Exception e) {
			e.printStackTrace();
			IoUtils.closeQuietly(out);
			// The partial file is removed so a later call does not return it through the exists
			// check above.
			file.delete();
			return null;
		}

		return file.getAbsolutePath();

	}

	public static final int dpToPx(int dp) {
		// Example: 24 dp at density 2.0 gives 48 px.
		return Math.round(dp * density);
	}
	
	@SuppressLint("NewApi")
	public static final int getByteCount(Bitmap bitmap) {
		// From KitKat on, a reused bitmap's allocation can exceed its pixel data, and
		// getAllocationByteCount reports the full allocation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return bitmap.getAllocationByteCount();
		}
		return bitmap.getByteCount();
	}

	private static boolean isGifMime(String mime) {
		return getMimeKind(mime) == 8;
	}

	// Kind of a data URI header: 8 for gif, 4 for svg, 51 for anything else.
	private static int getMimeKind(String mime) {
		if (StringUtils.isEmpty((CharSequence) mime)) {
			return 51;
		}
		// Example: data:image/gif;base64 splits into data:image/gif and base64, then into data and
		// image/gif, which contains gif and gives 8; a header without ; or : gives 51.
		String[] slashParts = mime.split(";");
		if (slashParts.length < 2) {
			return 51;
		}
		String prefix = slashParts[0];
		String[] colonParts = prefix.split(":");
		if (colonParts.length < 2) {
			return 51;
		}
		String suffix = colonParts[1];
		if (suffix == null) {
			return 51;
		}
		if (suffix.contains("gif")) {
			return 8;
		}
		if (suffix.contains("svg")) {
			return 4;
		}
		return 51;
	}
	
	private static CachedImage getCached(String key) {
		return cache.get(key);
	}
	
	private static void putCached(String key, CachedImage image) {
		cache.put(key, image);
	}
}
