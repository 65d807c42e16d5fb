/*
 * Shared base for barcode writers. Subclasses turn text into an EncodeResult, using normalize to
 * clean the input and buildHints to turn the caller's string-keyed options into EncodeHint values
 * for the encoder. Static helpers read resource strings and booleans, compute pixel luminance, and
 * register or unregister broadcast receivers through reflection. Others rotate or convert bitmaps
 * and render a BitMatrix as a black-and-white Bitmap.
 */
package com.syrovia.barcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.syrovia.common.BooleanValue;
import com.syrovia.common.ReflectionUtils;
import com.syrovia.common.Rotation;
import com.syrovia.encoding.EncodeHint;
import com.syrovia.encoding.common.BitMatrix;
import com.syrovia.view.ResourceHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BarcodeWriter {

	/**
	 * Caller options keyed by names such as MARGIN and CHARACTER_SET; never null, because the
	 * constructor swaps null for an empty map.
	 */
	protected final Map<String, Object> hints;

	protected BarcodeWriter(Map<String, Object> hints) {
		this.hints = hints != null ? hints : new HashMap<String, Object>();
	}

	protected abstract String normalize(String contents);

	public abstract EncodeResult encode(String contents, int width, int height);

	/**
	 * Copies MARGIN, defaulting to 0, and picks a character set from the normalized text when the
	 * caller gave none.
	 */
	protected Map<EncodeHint, Object> buildHints(String contents) {
		Map<EncodeHint, Object> hints = new HashMap<EncodeHint, Object>();

		Object margin = this.hints.get("MARGIN");
		if (margin == null) {
			hints.put(EncodeHint.MARGIN, 0);
		} else {
			hints.put(EncodeHint.MARGIN, margin);
		}

		Object characterSet = this.hints.get("CHARACTER_SET");
		if (characterSet == null) {
			String str = normalize(contents);
			// true while every character fits into ISO-8859-1
			boolean canCharSet = true;
			if (!TextUtils.isEmpty(str)) {
				// The class matches any character above U+00FF. So "café" stays ISO-8859-1, since
				// é is U+00E9, while text containing € (U+20AC) switches to UTF-8. Empty
				// normalized text keeps ISO-8859-1.
				Pattern p = Pattern.compile("[" + "\u0100-\uFFFF" + "]");
				Matcher m = p.matcher(str);
				if (m.find()) {
					canCharSet = false;
				}
			}
			if (canCharSet) {
				hints.put(EncodeHint.CHARACTER_SET, "ISO-8859-1");
			} else {
				hints.put(EncodeHint.CHARACTER_SET, "UTF-8");
			}
		} else {
			hints.put(EncodeHint.CHARACTER_SET, characterSet);
		}
		return hints;
	}

	public static String resolveText(int resId, String defVal) {
		String desc = ResourceHelper.getString(resId);
		// A null resource string falls back to defVal; an empty string is returned as it is.
		return desc != null ? desc : defVal;
	}

	public static boolean resolveBoolean(int resId, boolean defVal) {
		return BooleanValue.parse(ResourceHelper.getString(resId), defVal);
	}

	/**
	 * Weights red, green and blue by 19661, 38666 and 7209, which add up to 65536, so the shift by
	 * 16 yields 0 to 255 and opaque white gives 255. Fully transparent pixels count as white.
	 */
	public static int luminance(int pixel) {
		if (Color.alpha(pixel) != 0) {
			return (19661 * Color.red(pixel) + 38666 * Color.green(pixel) + 7209 * Color.blue(pixel)) >> 16 & 255;
		} else {
			return 255;
		}
	}

	/**
	 * Calls registerReceiver through ReflectionUtils and returns the result only when it is an
	 * Intent. A null context or receiver, a method that cannot be found, or a non-Intent result
	 * all give null.
	 */
	public static Intent registerReceiverSafely(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		Intent intent = null;
		if (context != null && receiver != null) {
			Method m = ReflectionUtils.getMethod(context.getClass(), "registerReceiver", BroadcastReceiver.class, IntentFilter.class);
			if (m != null) {
				Object obj = ReflectionUtils.invoke(m, context, receiver, filter);
				intent = obj instanceof Intent ? (Intent) obj : null;
			}
		}
		return intent;
	}

	public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
		if (context != null && receiver != null) {
			Method m = ReflectionUtils.getMethod(context.getClass(), "unregisterReceiver", BroadcastReceiver.class);
			if (m != null) {
				ReflectionUtils.invoke(m, context, receiver);
			}
		}
		return;
	}

	/**
	 * Rotates about the bitmap centre with filtering; null input or a failure inside createBitmap
	 * yields null.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, Rotation rotate) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(rotate.getDegrees(), bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the same instance when the config already matches. Otherwise it draws the bitmap
	 * over a white fill, so transparent areas come out white, and returns null if creation fails.
	 */
	public static Bitmap copyWithConfig(Bitmap bitmap, Bitmap.Config config) {
		if (bitmap == null) {
			return null;
		}
		if (bitmap.getConfig() == config) {
			return bitmap;
		}

		try {
			Bitmap bmpRet = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			p.setAntiAlias(true);
			p.setFilterBitmap(false);
			p.setSubpixelText(true);
			p.setDither(true);
			Canvas cs = new Canvas(bmpRet);
			cs.drawColor(Color.WHITE);
			cs.drawBitmap(bitmap, 0, 0, p);
			return bmpRet;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Pixels are laid out row by row at y * width + x; set modules become opaque black and the
	 * rest opaque white.
	 */
	public static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
		          pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
		        }
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
