/*
 * Draws a looping loading animation by handing both drawing and animation to an Indicator. init
 * reads the type and color attributes, builds one anti-aliased fill paint and binds the indicator
 * to this view. The animators are created on the first layout pass, ended or restarted by
 * visibility changes and cancelled on detach. Without attributes the type is 22 and the color
 * white, and the preferred size is 45 dp square.
 */
package hello.mylauncher.guide.newguide.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import hello.mylauncher.R;

/**
 * 加载指示控件
 *
 */
public class AVLoadingIndicatorView extends View {

    int indicatorType;

    int color;

    Paint paint;

    Indicator indicator;



    /**
     * Set on the first layout so later layout passes do not build a second set of animators.
     */
    private boolean startedAnimation;


    public AVLoadingIndicatorView(Context context) {
        super(context);
        init(null, 0);
    }


    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }


    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @TargetApi(21)
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AVLoadingIndicatorView);

        // Attributes are read by their index in the styleable array: 0 is the indicator type, 1
        // the color.
        indicatorType = a.getInt(0, 22);
        color = a.getColor(1, Color.WHITE);

        a.recycle();

        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        initIndicator();
    }

    private void initIndicator() {
        // Only type 22 is mapped, to DotsIndicator.
        switch (indicatorType) {

            case 22:
                indicator = new DotsIndicator();
                break;

        }
        // Gives the indicator this view for its size and for redraw requests.
        indicator.setTarget(this);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With density 2 the default is 90 px; an AT_MOST spec of 60 gives 60, EXACTLY 120 gives
        // 120, and UNSPECIFIED keeps 90.
        int width = measureDimension(dpToPx(45), widthMeasureSpec);
        int height = measureDimension(dpToPx(45), heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    private int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }
        return result;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!startedAnimation) {
            startedAnimation = true;
            startAnimators();
        }
    }

    @Override
    public void setVisibility(int v) {
        // Acting only on a real change keeps repeated calls with the same value from restarting or
        // ending the animators again.
        if (getVisibility() != v) {

            super.setVisibility(v);

            // Before the first layout the indicator has no animators yet, so these calls do
            // nothing.
            if (v == GONE || v == INVISIBLE) {
                indicator.performAction(Indicator.Action.END);
            } else {
                indicator.performAction(Indicator.Action.START);
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        indicator.performAction(Indicator.Action.CANCEL);
    }


    void drawIndicator(Canvas canvas) {
        indicator.draw(canvas, paint);
    }

    void startAnimators() {
        indicator.initAnimators();
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // The cast truncates: 45 dp at density 1.5 gives 67 px.
        return (int) (displayMetrics.density * dp);
    }




}
