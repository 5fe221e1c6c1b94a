/*
 * Encodes bitmaps as PNG bytes and rescales them with a matrix while keeping their aspect ratio.
 */
package hello.mylauncher.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	public static byte[] bitmapToPngBytes(Bitmap bitmap) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.close();
			return bos.toByteArray();
		} catch (Exception e) {
		}
		// Reached only when compression throws.
		return null;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, double newWidth,
			double newHigh) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The longer side's target wins: 200x100 with newWidth 50 gives newHigh 25 and a scale of
		// 0.25 on both axes; square bitmaps use newWidth.
		if (w >= h) {
			newHigh = newWidth * h / w;
		} else {
			newWidth = newHigh * w / h;
		}
		float sx = (float) newWidth / w;
		float sy = (float) newHigh / h;
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,w, h, matrix, true);
		return resizeBmp;
	}

}
