/*
 * Draws a download progress ring shaped as a rounded rectangle: a translucent shadow fill, a
 * colored stroke that grows clockwise from the middle of the top edge in proportion to progress,
 * and a faint full-length track drawn over it. A sunshine bitmap marks the moving tip of the
 * stroke, and its size is cut from the drawing area so the bitmap stays inside the view.
 * setProgress triggers a redraw, while setMax and setDownState only change fields read on the next
 * onDraw.
 */
package hello.mylauncher.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import hello.mylauncher.R;

public class MyProgressView extends View {
	/**
	 * Drawing area in pixels; initialize replaces both defaults with the download_progress_wh
	 * dimension minus the sunshine bitmap's size.
	 */
	private int height = 280;
	private int width = 280;
	private Paint progressPaint = null, trackPaint = null, shadowPaint = null;
	private int strokeWidth = 0;
	private int max = 100;
	private int progress = 1;
	private Bitmap sunshine = null;
	/**
	 * Download state code read by onDraw (8 and 9 flash the stroke) and by drawSunshine (1 to 4
	 * and 10 hide the tip bitmap).
	 */
	private int downState = 0;
	/**
	 * Flips on each onDraw while downState is 8 or 9, so the color alternates once per redraw
	 * rather than on a timer.
	 */
	boolean flashing = false;

	public MyProgressView(Context context) {
		super(context);
		initialize();
	}

	public MyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public MyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize();
	}

	private void initialize() {
		progressPaint = new Paint();
		trackPaint = new Paint();
		shadowPaint = new Paint();
		// The bitmap must be decoded before the size math below, which subtracts its width and
		// height from the square dimension.
		sunshine = BitmapFactory.decodeResource(getResources(),
				R.drawable.download_sunshine);
		height = getResources().getDimensionPixelSize(
				R.dimen.download_progress_wh)
				- sunshine.getHeight();
		width = getResources().getDimensionPixelSize(
				R.dimen.download_progress_wh)
				- sunshine.getWidth();
		strokeWidth = getContext().getResources().getDimensionPixelSize(
				R.dimen.download_progress_paint_width);

		progressPaint.setAntiAlias(true);
		trackPaint.setAntiAlias(true);
		shadowPaint.setAntiAlias(true);

		progressPaint.setColor(Color.parseColor("#7dff00"));
		trackPaint.setColor(Color.parseColor("#ffffff"));
		shadowPaint.setColor(Color.parseColor("#aa000000"));
		// 透明度20的背景颜色
		trackPaint.setAlpha(255 / 5);

		progressPaint.setStrokeWidth(strokeWidth);
		trackPaint.setStrokeWidth(strokeWidth);
		// shadowPaint keeps the default FILL style, so drawBackground fills the area, while the
		// other two paints are switched to stroke below.
		shadowPaint.setStrokeWidth(strokeWidth);

		// 设置为线条形式
		progressPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStyle(Paint.Style.STROKE);
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate allows calls from a worker thread; there is no range check, so the drawn
		// length is simply progress measured against max.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Shifts the origin by half the bitmap so a tip drawn at path coordinate 0 still shows its
		// whole bitmap inside the view.
		canvas.translate(sunshine.getWidth() / 2, sunshine.getHeight() / 2);
		// Compares against a fixed 100 rather than max: a finished download turns the stroke teal
		// and makes the shadow fully transparent.
		if (progress >= 100) {
			progressPaint.setColor(Color.parseColor("#45E0C0"));
			shadowPaint.setColor(Color.parseColor("#00000000"));
		} else {
			progressPaint.setColor(Color.parseColor("#7dff00"));
			shadowPaint.setColor(Color.parseColor("#bb000000"));
		}

		// 在这两种状态下进度条颜色交替闪烁
		if (downState == 8
				|| downState == 9) {
			if (flashing) {
				progressPaint.setColor(Color.parseColor("#45E0C0"));
				flashing = false;
			} else {
				progressPaint.setColor(Color.parseColor("#7dff00"));
				flashing = true;
			}

		}
		// 下载进度,绘制背景
		drawBackground(canvas, shadowPaint);
		// 绘制下载的进度--可以随时间增加变化
		drawProgress(canvas, progress, progressPaint);
		// 绘制背景--未下载的进度--固定不变
		drawProgress(canvas, 100, trackPaint);
	}

	// 绘制背景圆角矩形
	private void drawBackground(Canvas canvas, Paint paint) {
		int radius = 20 * width / 180 * 6 / 2;
		RectF arcRect = new RectF();
		arcRect.left = strokeWidth;
		arcRect.top = strokeWidth;
		arcRect.right = width - strokeWidth;
		arcRect.bottom = height - strokeWidth;

		canvas.drawRoundRect(arcRect, 45, 45, paint);
	}

	// 绘制进度，即在背景颜色之上绘制
	private void drawProgress(Canvas canvas, int progress, Paint paint) {
		// Corner circle diameter from integer math, evaluated left to right: width 180 gives 3600,
		// then 20, then 120, so d=120 and r=60. sum is the path perimeter: with height also 180 it
		// is 120 + 120 + 376.8 = 616.8, cut to 616, and each quarter arc is 94.2.
		int d = 20 * width / 180 * 6;
		int r = d / 2;
		float sum = (int) (2 * (width - d) + 2 * (height - d) + 3.14 * d);
		float arc = 3.14f * d / 4;
		float increments = sum / max;
		// nowSum is the path length to draw; each block below covers one segment once nowSum
		// passes the total of all earlier segments (30, 124, 184, 278, 338, 432, 492, 586 for the
		// 180 square).
		int nowSum = (int) Math.rint(progress * increments);
		RectF arcRect = new RectF();
		log("d = " + d + "   d/2 = " + d / 2);
		log("increments = " + increments);
		log("nowSum " + nowSum);
		log("progress = " + progress);
		log("sum " + sum);
		// 横向向右，画直线
		if (nowSum > 0) {
			// Top edge right half, from the center to where the top-right arc begins; while it is
			// only partly drawn, the tip bitmap sits at its end.
			int one = width / 2;
			int two = width - r;
			log("nosSum = " + nowSum + "  (endX-startX) = " + (two - one));
			if (nowSum < (two - one)) {
				two = one + nowSum;
				drawSunshine(canvas, two, 0);
			}
			canvas.drawLine(one, 0, two, 0, paint);
		}
		// 右上部分圆弧
		// 从最上中间部分算起，遇到的第一个右上角的圆，该阶段一共持续时间
		// 从最上中间画到右上角的圆弧的竖线时,小于下面的值时,画圆弧,大于该值的时候直接画完直线
		int three = width / 2 - r;
		if (nowSum > three) {
			arcRect.left = width - d;
			arcRect.top = 0;
			arcRect.right = width;
			arcRect.bottom = d;
			// Degrees of arc from the progress past its start: nowSum 77 with three at 30 gives 47
			// / (94.2/90), which is 44 degrees, and the tip goes on the corner circle at 270+44
			// degrees.
			int angle = (int) ((nowSum - three) / (arc / 90));
			log("angle = " + angle);
			if (angle >= 90) {
				angle = 90;
			} else {
				int[] center = { width - r, r };
				int x = (int) (center[0] + r
						* Math.cos(((3.14 * (270 + angle)) / 180)));
				int y = center[1] + (int) (r
						* Math.sin(((3.14 * (270 + angle)) / 180)));
				drawSunshine(canvas, x, y);
			}
			canvas.drawArc(arcRect, 270, angle, false, paint);
		}
		// 右侧（向下）直线部分
		// 从最上中间部分算起，遇到的右侧的竖直的线，该阶段一共持续时间
		// 从最上中间画到右侧的竖线时,小于下面的值时,画直线,大于该值的时候直接画完直线
		int four = three + (int) arc;
		if (nowSum > four) {
			int five = height - r;
			int six = nowSum - four;
			log("two :   nowSum - two " + six);
			if (six < Math.abs((five - r))) {
				five = six + r;
				drawSunshine(canvas, width, five);
			}
			canvas.drawLine(width, r, width, five, paint);
		}

		// 右下部分圆弧
		// 从最上中间部分算起，遇到的第一个右下角的圆，该阶段一共持续时间
		// 画圆,小于下面的值时,画圆弧,大于该值的时候直接画完直线
		int seven = four + height - d;
		if (nowSum > seven) {
			arcRect.left = width - d;
			arcRect.top = height - d;
			arcRect.right = width;
			arcRect.bottom = height;
			int angle = (int) ((nowSum - seven) / (arc / 90));
			if (angle > 90) {
				angle = 90;
			} else {
				int[] center = { width - r, height - r };
				int x = (int) (center[0] + r
						* Math.cos(((3.14 * (0 + angle)) / 180)));
				int y = center[1] + (int) (r
						* Math.sin(((3.14 * (0 + angle)) / 180)));
				drawSunshine(canvas, x, y);
			}
			canvas.drawArc(arcRect, 0, angle, false, paint);
		}

		// 底部向左部分直线部分
		// eight为从最上中间部分算起，遇到的下面部分直线的，该阶段一共持续时间
		// 从底部向左画直线，直线小于下面的值时画直线，时间大于该值的时候直接画直线
		int eight = (int) (seven + arc);
		if (nowSum > eight) {
			int nine = width - r;
			int ten = nowSum - eight;
			log("four  startX" + nine + " nowX" + ten
					+ "Math.abs((startX - endX))   " + Math.abs(nine - r)
					+ "  len -d = " + (height - d));
			// The bottom edge is drawn right to left, so the end x shrinks by this segment's
			// progress and is pinned to r once the segment is full.
			if (ten < Math.abs((nine - r))) {
				nine = nine - ten;
				drawSunshine(canvas, nine, height);
			} else {
				nine = r;
			}
			canvas.drawLine(width - r, height, nine, height, paint);
		}

		// 左下角部分圆弧
		int eleven = eight + width - d;
		if (nowSum > eleven) {
			arcRect.left = 0;
			arcRect.top = height - d;
			arcRect.right = d;
			arcRect.bottom = height;
			int angle = (int) ((nowSum - eleven) / (arc / 90));
			if (angle > 90) {
				angle = 90;
			} else {
				int[] center = { r, height - r };
				int x = (int) (center[0] + r
						* Math.cos(((3.14 * (90 + angle)) / 180)));
				int y = center[1] + (int) (r
						* Math.sin(((3.14 * (90 + angle)) / 180)));
				drawSunshine(canvas, x, y);

			}
			canvas.drawArc(arcRect, 90, angle, false, paint);
		}

		// 左侧（向上的）部分直线
		int twelve = (int) (eleven + arc);
		if (nowSum > twelve) {
			int thirteen = height - r;
			int fourteen = nowSum - twelve;
			// 绘制一部分
			if (fourteen < (thirteen - r)) {
				// The left edge runs upward, so the end y falls from height - r toward r.
				thirteen = thirteen - fourteen;
				drawSunshine(canvas, 0, thirteen);
			} else {
				thirteen = r;
			}
			canvas.drawLine(0, height - r, 0, thirteen, paint);
		}

		// 左上部分圆弧
		int fifteen = twelve + height - d;
		if (nowSum > fifteen) {
			arcRect.left = 0;
			arcRect.top = 0;
			arcRect.right = d;
			arcRect.bottom = d;
			int angle = (int) ((nowSum - fifteen) / (arc / 90));
			if (angle > 90) {
				angle = 90;
			} else {
				int[] center = { r, r };
				int x = (int) (center[0] + r
						* Math.cos(((3.14 * (180 + angle)) / 180)));
				int y = center[1] + (int) (r
						* Math.sin(((3.14 * (180 + angle)) / 180)));
				drawSunshine(canvas, x, y);
			}
			canvas.drawArc(arcRect, 180, angle, false, paint);
		}

		// 上侧（左侧)部分直线
		int eight_ = (int) (fifteen + arc);
		log("nowSum = " + nowSum + "   eight =  " + eight_ + " seven = "
				+ fifteen + "   arc " + arc);
		if (nowSum > eight_) {
			int nine_ = width / 2;
			int ten_ = nowSum - eight_;
			// The final segment closes the loop at the top center; in the 180 square, full
			// progress gives ten_ = 30, equal to the segment length, so no tip is drawn.
			if (ten_ < (Math.abs(r - nine_))) {
				nine_ = r + ten_;
				drawSunshine(canvas, nine_, 0);
			}
			canvas.drawLine(r, 0, nine_, 0, paint);
		}

	}

	public int getDownState() {
		return downState;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	private void drawSunshine(Canvas canvas, int x, int y) {
		// 这些状态下不绘制光点
		switch (downState) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 10:
			break;
		default:
			// Centers the bitmap on (x, y).
			canvas.drawBitmap(sunshine, x - sunshine.getWidth() / 2, y
					- sunshine.getHeight() / 2, progressPaint);
			break;
		}
	}

	public void playSunshine() {
		for (int i = 0; i < 80; i++) {
			// Queues 80 SunshineAnimator runnables on this view, 100 ms apart, the first after 100
			// ms and the last after 8000 ms.
			postDelayed(new SunshineAnimator(this), 100 + (i * 100));
		}
	}

	/**
	 * Empty body, so every log call in drawProgress does nothing.
	 */
	private void log(String msg) {
	}
}
