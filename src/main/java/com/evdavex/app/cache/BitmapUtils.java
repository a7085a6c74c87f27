/*
 * Decodes image files and byte arrays into bitmaps bounded by a target size, plus helpers for EXIF
 * rotation. createThumbnail first tries a JPEG's embedded EXIF thumbnail through decodeThumbnail,
 * then falls back to a sampled decode of the whole file, and crops micro thumbnails to 96x96. Both
 * of those paths choose their sample through calculateSampleSize and computeSampleRatio.
 * decodeScaled works on bytes instead: it sizes the target per scale type with computeTargetSize,
 * samples with computeSampleSize, then scales exactly. Every decode first reads bounds with
 * inJustDecodeBounds and only then decodes again with the chosen sample.
 */
package com.evdavex.app.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.evdavex.util.IoUtils;
import com.evdavex.util.StringUtils;
import com.evdavex.log.DebugLog;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public class BitmapUtils {

	@SuppressWarnings("deprecation")
	public static Bitmap createThumbnail(String filePath, int kind) {
		// The first value is an edge length and the second a pixel budget; they reach
		// calculateSampleSize as targetSize and maxPixels, e.g. 320 and 512*384 for MINI_KIND.
		int width = getThumbSize(kind);
		int height = getThumbPixels(kind);

		ThumbnailInfo info = new ThumbnailInfo();
		Bitmap bm = null;
		// Only .jpg/.jpeg paths try the embedded thumbnail; any other path, or a failed decode
		// that leaves info.bitmap null, goes to the full-file decode below.
		if (isJpeg(filePath)) {
			decodeThumbnail(filePath, width, height, info);
			bm = info.bitmap;
		}

		FileInputStream fileInputStream = null;
		if (bm == null) {
			try {
				fileInputStream = new FileInputStream(filePath);
				FileDescriptor fd = fileInputStream.getFD();
				Options options = new Options();
				options.inSampleSize = 1;
				options.inJustDecodeBounds = true;
				// This bounds-only pass returns no bitmap but fills outWidth/outHeight, which stay
				// -1 when the file cannot be decoded; the early return still runs the finally
				// block that closes the stream.
				BitmapFactory.decodeFileDescriptor(fd, null, options);
				if (options.mCancel || options.outWidth == -1
						|| options.outHeight == -1) {
					return null;
				}
				options.inSampleSize = calculateSampleSize(options, width,
						height);
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
			} catch (IOException ex) {
				DebugLog.logAcwWarning("BitmapUtils createImageThumbnail aborted: "
						+ ex.getMessage() + ". filePath" + filePath);
			} catch (OutOfMemoryError ex) {
				// Running out of memory on a large image is logged and leaves bm null instead of
				// propagating.
				DebugLog.logAcwWarning("BitmapUtils createImageThumbnail aborted: OutOfMemoryError. filePath: " + filePath);
			} finally {
				IoUtils.closeQuietly((Closeable) fileInputStream);
			}
		}

		if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
			// extractThumbnail center-crops to 96x96, and OPTIONS_RECYCLE_INPUT recycles the
			// larger source bitmap.
			bm = ThumbnailUtils.extractThumbnail(bm, 96, 96,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bm;
	}

	@SuppressWarnings("deprecation")
	public static Bitmap decodeScaled(byte[] bytes, BitmapRequest r) {
		Bitmap cached = null;
		// With caching on, any requested size is replaced by the MINI_KIND target of 512x384.
		if (r.cacheEnabled) {
			ImageSize target = getTargetSize(MediaStore.Images.Thumbnails.MINI_KIND);
			r.width = (int) target.width;
			r.height = (int) target.height;
		}

		Options options = new BitmapFactory.Options();
		if (r.width == 0 && r.height == 0) {
			options.inPreferredConfig = r.config;
			cached = ImageUtils.decodeBitmapWithOptions(bytes, options);
		} else {
			options.inJustDecodeBounds = true;
			// Bounds pass: decodeBitmapWithOptions returns null here but leaves the source size in
			// options.
			ImageUtils.decodeBitmapWithOptions(bytes, options);
			int w = options.outWidth;
			int h = options.outHeight;
			// The height call reuses computeTargetSize with the width and height arguments
			// swapped. Example: a request of 200x0 on an 800x600 image with CENTER gives tw 200
			// and th (int)(600*200/800.0)=150.
			int tw = computeTargetSize(r.width, r.height, w, h, r.scaleType);
			int th = computeTargetSize(r.height, r.width, h, w, r.scaleType);

			options.inJustDecodeBounds = false;
			// Continuing the example, min(800/200, 600/150)=4 gives sample 4, which decodes
			// straight to 200x150.
			options.inSampleSize = computeSampleSize(w, h, tw, th);

			Bitmap bitmap = ImageUtils.decodeBitmapWithOptions(bytes, options);
			// if sample not work.
			if (bitmap != null && (bitmap.getWidth() > tw || bitmap.getHeight() > th)) {
				// A power-of-two sample can leave the bitmap larger than the target, so it is
				// scaled exactly to tw x th with filtering and the intermediate bitmap is
				// recycled.
				cached = Bitmap.createScaledBitmap(bitmap, tw, th, true);
				bitmap.recycle();
			} else {
				cached = bitmap;
			}
		}
		return cached;
	}

	@SuppressWarnings("deprecation")
	public static final ImageSize getTargetSize(int kind) {
		if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
			return new ImageSize(96, 96);
		}
		if (kind == MediaStore.Images.Thumbnails.FULL_SCREEN_KIND) {
			return new ImageSize(1024, 786);
		}
		if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
			return new ImageSize(512, 384);
		}
		// Unknown kinds fall back to the same 512x384 as MINI_KIND.
		return new ImageSize(512, 384);
	}

	/**
	 * Maps the EXIF orientation tag to degrees; flipped or transposed orientations, a missing tag,
	 * or any read error all yield 0.
	 */
	public static int getExifRotation(String path) {
		try {
			ExifInterface face = new ExifInterface(path);
			int attr = face.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (attr) {
			case ExifInterface.ORIENTATION_NORMAL:
				return 0;
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns a new bitmap rotated with filtering; on any exception, such as a null input, the
	 * original reference comes back unchanged.
	 */
	public static Bitmap rotateBitmap(Bitmap bmp, int rotated) {
		try {
			Matrix m = new Matrix();
			m.postRotate(rotated);
			return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), m, true);

		} catch (Exception e) {
		}
		return bmp;
	}
	
	/**
	 * Edge length per kind: 320 for MINI_KIND, 720 for FULL_SCREEN_KIND, 96 for any other kind.
	 */
	@SuppressWarnings("deprecation")
	private static int getThumbSize(int kind) {
		return kind == MediaStore.Images.Thumbnails.MINI_KIND ? 320
				: (kind == MediaStore.Images.Thumbnails.FULL_SCREEN_KIND ? 720
						: 96);
	}

	/**
	 * Pixel budget per kind, the counterpart of getThumbSize: 512*384, 1048*768, or 160*120 for
	 * any other kind.
	 */
	@SuppressWarnings("deprecation")
	private static int getThumbPixels(int kind) {
		return kind == MediaStore.Images.Thumbnails.MINI_KIND ? 512 * 384
				: (kind == MediaStore.Images.Thumbnails.FULL_SCREEN_KIND ? 1048 * 768
						: 160 * 120);
	}

	private static boolean isJpeg(String path) {
		int index = path.lastIndexOf('.');
		if (index < 0) {
			return false;
		}
		// Takes the text after the last dot, lowercased with Locale.ROOT so the comparison does
		// not follow the device locale; a path without a dot is not treated as JPEG.
		String ext = path.substring(index + 1).toLowerCase(Locale.ROOT);
		if (!StringUtils.isEmpty((CharSequence) ext)) {
			if ("jpg".equals(ext) || "jpeg".equals(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills info.bitmap from whichever source gives the wider sampled result, the embedded EXIF
	 * thumbnail or the file itself; info.data, width and height are set only when the embedded
	 * thumbnail is used.
	 */
	private static void decodeThumbnail(String path, int width, int height,
			ThumbnailInfo info) {
		if (path == null) {
			return;
		}
		byte[] data = null;
		try {
			ExifInterface live = new ExifInterface(path);
			// A read failure leaves data null, so only the file is considered.
			data = live.getThumbnail();
		} catch (IOException e) {

		}
		Options fileOptions = new BitmapFactory.Options();
		Options exifOptions = new BitmapFactory.Options();
		int exifThumbWidth = 0;
		int fileThumbWidth = 0;

		// If we have the exif thumbnail, check its size before parsing it.
		if (data != null) {
			exifOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, exifOptions);
			exifOptions.inSampleSize = calculateSampleSize(exifOptions, width,
					height);
			exifThumbWidth = exifOptions.outWidth / exifOptions.inSampleSize;
		}
		fileOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, fileOptions);
		fileOptions.inSampleSize = calculateSampleSize(fileOptions, width,
				height);
		fileThumbWidth = fileOptions.outWidth / fileOptions.inSampleSize;
		// If the size of the embed thumbnail is lower than our target size,
		// decode the file and don't use the embed thumbnail
		if (data != null && exifThumbWidth >= fileThumbWidth) {
			// The pre-sample bounds are saved before the real decode, which overwrites
			// outWidth/outHeight with the sampled size.
			int w = exifOptions.outWidth;
			int h = exifOptions.outHeight;
			exifOptions.inJustDecodeBounds = false;

			info.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					exifOptions);
			if (info.bitmap != null) {
				info.data = data;
				info.width = w;
				info.height = h;
			}
		} else {
			fileOptions.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(path, fileOptions);
			info.bitmap = bitmap;
		}
	}

	private static int calculateSampleSize(BitmapFactory.Options options,
			int targetSize, int maxPixels) {
		int ratio = computeSampleRatio(options, targetSize, maxPixels);
		int sampleSize;
		// Ratios up to 8 round up to the next power of two (5 becomes 8); larger ratios round up
		// to a multiple of 8 (9 becomes (9+7)/8*8 = 16).
		if (ratio <= 8) {
			sampleSize = 1;
			while (sampleSize < ratio) {
				sampleSize <<= 1;
			}
		} else {
			sampleSize = (ratio + 7) / 8 * 8;
		}
		return sampleSize;
	}

	// A value of -1 leaves targetSize or maxPixels unconstrained.
	private static int computeSampleRatio(BitmapFactory.Options options,
			int targetSize, int maxPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// pixelsSize is the linear shrink that fits the pixel budget: 4000x3000 with 512*384 gives
		// ceil(sqrt(12000000/196608)) = ceil(7.81) = 8.
		int pixelsSize = maxPixels == -1 ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxPixels));

		// widthSize is how many times targetSize fits into the shorter edge: min(floor(4000/320),
		// floor(3000/320)) = 9; a targetSize of -1 uses 128 instead.
		int widthSize = targetSize == -1 ? 128 : (int) Math.min(
				Math.floor(w / targetSize), Math.floor(h / targetSize));

		// When both limits apply, the larger ratio is returned; in the example 9 >= 8 gives 9,
		// which calculateSampleSize rounds up to 16.
		if (widthSize < pixelsSize) {
			return pixelsSize;
		}
		if (maxPixels == -1 && targetSize == -1) {
			return 1;
		}
		if (targetSize == -1) {
			return pixelsSize;
		}
		return widthSize;
	}

	/**
	 * Returns the output length along the first axis (width against bw) for the requested box;
	 * callers swap the arguments to get the other axis.
	 */
	private static int computeTargetSize(int width, int height, int bw,
			int bh, ImageView.ScaleType scaleType) {
		// Without any requested size, keep the original size.
		if (width == 0 && height == 0) {
			return bw;
		}

		// A null scale type behaves as CENTER, which takes the fit-inside branch below.
		if (scaleType == null) {
			scaleType = ImageView.ScaleType.CENTER;
		}

		// FIT_XY takes the requested size as it is.
		if (scaleType == ImageView.ScaleType.FIT_XY) {
			if (width == 0) {
				return bw;
			} else {
				return width;
			}
		} else {
			if (width == 0) {
				// Only the other axis was requested, so this axis scales by the same factor to
				// keep the aspect ratio.
				return (int) (bw * ((double) height / bh));
			} else if (height == 0) {
				return width;
			} else {
				// initAs is the source's height/width. Example: a 200x200 box on an 800x600 image
				// gives initAs 0.75; CENTER_CROP grows target to (int)(200/0.75)=266 so the height
				// reaches 200, while fitting keeps 200 because 150 <= 200.
				double initAs = (double) bh / bw;
				int target = width;
				// CENTER_CROP covers the requested box, other types fit inside it.
				if (scaleType == ImageView.ScaleType.CENTER_CROP) {
					if (target * initAs < height) {
						target = (int) (height / initAs);
					}
				} else {
					if (target * initAs > height) {
						target = (int) (height / initAs);
					}
				}
				return target;
			}
		}
	}

	/**
	 * Takes the largest power of two not above the smaller source/target ratio, so the decoded
	 * size stays at least the target on both axes before rounding; ratios below 2 give 1.
	 */
	private static int computeSampleSize(int w, int h, int tw, int th) {
		double in = Math.min((double) w / tw, (double) h / th);
		float result = 1.0f;
		while (result * 2 <= in) {
			result *= 2;
		}
		return (int) result;
	}

	/**
	 * Result holder filled by decodeThumbnail; createThumbnail reads only its bitmap.
	 */
	static class ThumbnailInfo {

		public Bitmap bitmap;
		public byte[] data;
		public int width;
		public int height;
	}
}
