package hello.mylauncher.util;

import android.graphics.Bitmap;

/**
 * 模糊处理：对每个颜色通道做两遍横向加纵向的滑动窗口均值（盒式模糊），效果接近高斯模糊。
 */
public class BitmapBlur {

    /**
     * @param reuseInput 为 true 且原图可修改时直接在原图上模糊，否则在副本上模糊
     */
    public static Bitmap blurBitmap(Bitmap source, int radius, boolean reuseInput) {
        Bitmap bitmap = reuseInput && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, temp, w, h, 1, w, radius);
            boxBlur(temp, pixels, h, w, w, 1, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 沿 lines 条线做半径 r 的均值，每条线长 len，线内步长 step，线间步长 lineStep；边缘取边界像素。
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int step, int lineStep, int r) {
        int div = r * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int k = -r; k <= r; k++) {
                int p = src[base + Math.min(Math.max(k, 0), len - 1) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = (a / div) << 24 | (red / div) << 16 | (green / div) << 8 | blue / div;
                int in = src[base + Math.min(i + r + 1, len - 1) * step];
                int out = src[base + Math.max(i - r, 0) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
