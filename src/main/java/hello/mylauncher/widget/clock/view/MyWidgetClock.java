/*
 * Draws one stroked arc whose length is progress divided by max, inside the view inset by the
 * stroke thickness. Only setProgress requests a redraw; the other setters take effect at the next
 * draw. Each onDraw loads the system time into the shared Date and picks a direction by minute:
 * odd minutes grow the arc clockwise from the top, and even minutes draw the remaining part
 * counter-clockwise from the same point.
 */
package hello.mylauncher.widget.clock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Date;

/**
 * 按进度绘制圆弧的时钟组件
 */
public class MyWidgetClock extends View {

    private Paint paint;
    private RectF bounds;
    private long currentTime;
    private Date date;
    private PaintFlagsDrawFilter drawFilter;


    /**
     * Sent to drawArc as useCenter: when true, both ends of the arc are joined to the centre, so
     * the stroke outlines a wedge.
     */
    private boolean solid = false;

    private float thickness = 4;

    private int color = getResources().getColor(android.R.color.white);

    /**
     * Denominator of the ratio in onDraw, default 6000; it must be non-zero.
     */
    private int max = 60 * 100;

    private float progress;




    public MyWidgetClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    public void setIsSolid(boolean solid) {
        this.solid = solid;
    }

    public float getThickness() {
        return thickness;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public float getProgress() {
        return progress;
    }


    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }


    private void initPaints() {
        paint = new Paint();
        bounds = new RectF();
        if (date == null) {
            date = new Date(currentTime);
        }
        PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
                Paint.FILTER_BITMAP_FLAG);
        drawFilter = filter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(thickness);
        paint.setStyle(Paint.Style.STROKE);
        currentTime = System.currentTimeMillis();
        date.setTime(currentTime);
        // Insetting by the full thickness keeps the stroke, which is centred on the oval's edge,
        // from being clipped at the view's borders.
        bounds.set(thickness,
                thickness,
                getWidth() - thickness,
                getHeight() - thickness);
        float startAngle;
        float sweepAngle;
        paint.setColor(color);
        // 奇数分钟画出已走的进度，偶数分钟反向画出剩余的进度
        if (date.getMinutes() % 2 == 1) {
            startAngle = -90;
            // With max 6000 and progress 1500 this sweeps 90 degrees. The even-minute branch would
            // start at 270, the same top point, and sweep -270 degrees.
            sweepAngle = (progress / max) * 360;
            canvas.drawArc(bounds, startAngle, sweepAngle, solid, paint);
        } else {
            startAngle = 270;
            sweepAngle = 0 - ((max - progress) / max) * 360;
            canvas.drawArc(bounds, startAngle, sweepAngle, solid, paint);

        }
    }


}
