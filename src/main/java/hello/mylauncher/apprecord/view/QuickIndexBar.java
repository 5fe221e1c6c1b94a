/*
 * Draws a vertical column of index letters in equal-height rows and reports the letter under the
 * finger to an OnLetterChangeListener. Rows from firstVisible-1 through lastVisible are painted
 * white and the rest in white_30; row 0 also gets a filled circle behind it. setSelect and
 * setSelectIndex move the highlighted range from outside, while touches move firstVisible
 * directly.
 */
package hello.mylauncher.apprecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hello.mylauncher.R;

import java.util.List;

/**
 * 自定义的快速滑动索引条
 */
public class QuickIndexBar extends View {

    private OnLetterChangeListener listener;
    private List<String> letters;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private float itemHeight;
    /**
     * -1 means no range yet: isIndexVisible then accepts only i between -2 and -1, so no row is
     * highlighted.
     */
    int firstVisible = -1;
    int lastVisible = -1;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuickIndexBar);
        // Styleable index 0 supplies the text size; 30 px is used when the attribute is absent.
        float textSize = typedArray.getDimension(0, 30);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // 设置字体大小
        paint.setTextSize(textSize);
        // 设置字体加粗
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        setHighlightState(true, this);
    }

    public OnLetterChangeListener getOnLetterChangeListener() {
        return listener;
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    public List<String> getLetters() {
        return letters;
    }

    public void setLetters(List<String> letters) {
        // Stores the caller's list object itself, so later changes to that list show on the next
        // draw; itemHeight is not recomputed here.
        this.letters = letters;
        invalidate(); // 有了数据还需要重绘
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (letters == null || letters.size() <= 0)
            return;

        for (int i = 0; i < letters.size(); i++) {
            final String s = letters.get(i);
            // 根据画笔测量出字母的宽度
            float letterWidth = paint.measureText(s);
            // Centres the letter horizontally; the int casts snap x and y to whole pixels.
            float x = (int) (viewWidth * 0.5f - letterWidth * 0.5f);
            Rect bounds = new Rect();
            paint.getTextBounds(s, 0, s.length(), bounds);
            // Baseline sits at the row centre plus half the text height. Example: itemHeight 40,
            // bounds height 20 and i = 2 give 20 + 10 + 80 = 110.
            float y = (int) (itemHeight * 0.5f + bounds.height() * 0.5 + itemHeight * i);
            paint.setColor(isIndexVisible(i) ? Color.WHITE: getResources().getColor(R.color.white_30));
            // Row 0 gets a black_10 circle with a radius of half the view width, centred in the
            // row. Its letter is white only when firstVisible is exactly 0, not by the wider range
            // used for the other rows.
            if(i==0){
                paint.setColor(getResources().getColor(R.color.black_10));
                canvas.drawCircle(viewWidth/2, itemHeight/2, viewWidth/2, paint);
                paint.setColor(i==firstVisible?Color.WHITE:getResources().getColor(R.color.white_30));
            }
            canvas.drawText(s, x, y, paint);
        }
    }

    private boolean isIndexVisible(int i) {
        // The range starts one row above firstVisible. Example: firstVisible 3 and lastVisible 5
        // highlight rows 2 to 5.
        if(i >= firstVisible-1 && i <= lastVisible)return true;
        return false;
    }

    /**
     * Collapses the highlighted range to the single given row.
     */
    public void setSelectIndex(int firstVisibleItem){
        firstVisible = firstVisibleItem;
        lastVisible = firstVisibleItem;
        invalidate();
        setHighlightState(true, this);
    }
    public void setSelect(int firstVisibleItem, int lastVisibleItem) {
        firstVisible = firstVisibleItem;
        lastVisible = lastVisibleItem;
        invalidate();
        setHighlightState(true, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters != null && letters.size()>0) {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_MOVE:
                    // Example: y = 130 with itemHeight 40 gives row 3; rows outside 0 to size-1
                    // are ignored.
                    int currentCursor = (int) (event.getY() / itemHeight);
                    if (currentCursor < 0 || currentCursor >= letters.size()) {
                        break;
                    }
                    // Same row as the last one reported, so no repeat callback fires while the
                    // finger stays within a row.
                    if (firstVisible == currentCursor) {
                        break;
                    }
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(currentCursor));
                    }
                    // Touch updates firstVisible but not lastVisible; a later setSelect from the
                    // scroll side overwrites both.
                    firstVisible = currentCursor;
                    break;
                // Uses the same lookup as ACTION_MOVE, so a tap alone also reports a letter.
                case MotionEvent.ACTION_DOWN:
                    setHighlightState(false, this);
                    int currentCursor2 = (int) (event.getY() / itemHeight);
                    if (currentCursor2 < 0 || currentCursor2 >= letters.size()) {
                        break;
                    }
                    if (firstVisible == currentCursor2) {
                        break;
                    }
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(currentCursor2));
                    }
                    firstVisible = currentCursor2;
                    break;
                case MotionEvent.ACTION_UP:
                    setHighlightState(true, this);
                    break;
            }
            invalidate(); // 绘制下一次
        }
        // Returning true, even with no letters, keeps this view receiving the rest of the gesture.
        return true;
    }

    private void setHighlightState(boolean b, View view) {
    }

    /**
     * 尺寸改变的回调
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        int lettersSize = letters == null ? 0 : letters.size();
        // Recomputed only on a size change, from the letter count at that moment.
        itemHeight = viewHeight * 1.0f / (lettersSize);
    }

    /**
     * 事件回调
     */
    public interface OnLetterChangeListener {
        void onLetterChanged(String letter);
    }

}
