package hello.mylauncher.pbomb.factory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

/**
 * 爆炸效果的参数；按参数把视图的截图切成粒子，并计算粒子在动画各时刻的位置。
 */
public class ExplosionConfig {

	/** 每边切成的粒子数 */
	public int gridCount = 15;
	/** 动画时长（毫秒） */
	public long duration = 1000;

	private final Random random = new Random();

	/**
	 * 每个粒子取截图对应格子中心的颜色，从格子所在位置（bound 为截图在屏幕上的区域）向外飞散。
	 */
	public Particle[] createParticles(Bitmap bitmap, Rect bound) {
		Particle[] particles = new Particle[gridCount * gridCount];
		float cellW = bound.width() / (float) gridCount;
		float cellH = bound.height() / (float) gridCount;
		for (int row = 0; row < gridCount; row++) {
			for (int col = 0; col < gridCount; col++) {
				Particle p = new Particle();
				p.color = bitmap.getPixel((int) ((col + 0.5f) * bitmap.getWidth() / gridCount),
						(int) ((row + 0.5f) * bitmap.getHeight() / gridCount));
				p.startX = bound.left + (col + 0.5f) * cellW;
				p.startY = bound.top + (row + 0.5f) * cellH;
				p.radius = Math.max(1f, Math.min(cellW, cellH) / 2);
				// 速度从中心向外，带随机扰动；单位为 bound 尺寸每个动画周期
				p.velocityX = (p.startX - bound.exactCenterX() + (random.nextFloat() - 0.5f) * cellW * 4) * 2;
				p.velocityY = (p.startY - bound.exactCenterY()) * 2 - random.nextFloat() * bound.height();
				p.gravity = bound.height() * 3;
				particles[row * gridCount + col] = p;
			}
		}
		return particles;
	}

	public static class Particle {
		public float startX;
		public float startY;
		public float velocityX;
		public float velocityY;
		public float radius;
		/** 一个动画周期内重力带来的下落距离 */
		public float gravity;
		public int color;

		/**
		 * 画出 fraction（0..1）时刻的粒子：匀速外飞，受重力下落，逐渐变小变淡。
		 */
		public void draw(Canvas canvas, Paint paint, float fraction) {
			float x = startX + velocityX * fraction;
			float y = startY + velocityY * fraction + gravity * fraction * fraction;
			paint.setColor(color);
			paint.setAlpha((int) (Color.alpha(color) * (1f - fraction)));
			canvas.drawCircle(x, y, radius * (1f - fraction * 0.5f), paint);
		}
	}
}
