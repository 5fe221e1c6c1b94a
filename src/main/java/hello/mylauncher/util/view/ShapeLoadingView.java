package hello.mylauncher.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 加载动画中跳动的图形，每次落地换成下一种形状（三角形、圆形、方形）。
 */
public class ShapeLoadingView extends View {

	public enum Shape {
		SHAPE_TRIANGLE, SHAPE_CIRCLE, SHAPE_RECT
	}

	private Shape shape = Shape.SHAPE_TRIANGLE;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public ShapeLoadingView(Context context) {
		super(context);
	}

	public Shape getShape() {
		return shape;
	}

	/** 换成下一种形状并重绘 */
	public void changeShape() {
		shape = Shape.values()[(shape.ordinal() + 1) % Shape.values().length];
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		switch (ShapeSwitchMap.SHAPE_CASES[shape.ordinal()]) {
		case 1:
			paint.setColor(0xFFE84E40);
			path.reset();
			path.moveTo(w / 2, 0);
			path.lineTo(w, h);
			path.lineTo(0, h);
			path.close();
			canvas.drawPath(path, paint);
			break;
		case 2:
			paint.setColor(0xFFFFC107);
			canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
			break;
		case 3:
			paint.setColor(0xFF5677FC);
			canvas.drawRect(0, 0, w, h, paint);
			break;
		}
	}
}
