/*
 * Blurs bitmaps with RenderScript and reads image dimensions, either from a "W*H" string or from a
 * file's header without decoding pixels. blurBitmap consumes its input by recycling it, so callers
 * must use only the returned bitmap afterwards. The two size methods return a {width, height}
 * array, or null when the input is empty or unusable.
 */
package com.netease.fashion.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class BitmapUtil {
	public static Bitmap blurBitmap(Context context, Bitmap sourceBmp, float radius) {
		// The output is always ARGB_8888 at the source size, which matches the U8_4 element the
		// blur intrinsic is created with.
		Bitmap result = Bitmap.createBitmap(sourceBmp.getWidth(), sourceBmp.getHeight(), Bitmap.Config.ARGB_8888);
		RenderScript rs = RenderScript.create(context.getApplicationContext());
		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

		Allocation input = Allocation.createFromBitmap(rs, sourceBmp);
		Allocation output = Allocation.createFromBitmap(rs, result);
		blur.setRadius(radius);
		blur.setInput(input);
		blur.forEach(output);

		output.copyTo(result);

		// After this call the caller's source bitmap can no longer be drawn, so pass a copy if the
		// original is still needed.
		sourceBmp.recycle();
		rs.destroy();
		
		return result;
	}
	
	public static int[] parseSize(String sizeString) {
		if (!TextUtils.isEmpty(sizeString)) {
			try {
				// "\\*" escapes the regex star. "640*480" splits into two parts and yields {640,
				// 480}. "640x480" gives one part and falls through to null, and a non-numeric part
				// throws and is caught.
				Pattern p = Pattern.compile("\\*");
				String[] parts = p.split(sizeString);
				if (parts != null && parts.length == 2) {
					return new int[] {Integer.valueOf(parts[0]), Integer.valueOf(parts[1])};
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return null;
	}
	
	public static int[] getImageSize(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Only the bounds are decoded, so no pixel memory is allocated for the file.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);
			int[] result = new int[] {opts.outWidth, opts.outHeight};
			// outWidth and outHeight stay -1 when the file can't be decoded, and that case becomes
			// null.
			if (result[0] != -1 && result[1] != -1) {
				return result;
			}
		}
		
		return null;
	}
}
