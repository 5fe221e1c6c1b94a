/*
 * Arranges child views left to right in rows, wrapping to a new row when the next child would not
 * fit the content width, with 50 pixels between children and 3 pixels between rows. onMeasure
 * measures every child and groups the visible ones into Line objects. onLayout then places at most
 * the first five lines, and each Line widens its children evenly to fill the row's leftover width.
 * While the fifth row is arranged, the registered LineCountListener receives how many children
 * those five rows hold.
 */
package hello.mylauncher.widget.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import hello.mylauncher.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoRankLayout extends ViewGroup {
    private List<Line> lines = new ArrayList<>();
    private int lineWidth;
    private int lineCount = 0;
    private Line currentLine;

    // Running count of laid-out children, reported once the fifth line is arranged
    private int childrenCount = 0;

    /**
     * The value stored here lasts only until the next measure, which sets childrenCount back to
     * zero. This call also zeroes layoutPasses.
     */
    public void setChildrenCount(int childrenCount) {
        this.childrenCount = childrenCount;
        layoutPasses = 0;
    }

    public AutoRankLayout(Context context) {
        super(context);
    }

    public AutoRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRankLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure can run many times per layout, so all row-building state is rebuilt from scratch
        // here; otherwise lines would pile up across passes.
        lineCount = 0;
        childrenCount = 0;
        lines.clear();
        currentLine = null;
        lineWidth = 0;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // EXACTLY is turned into AT_MOST so children keep their natural width and can share a
            // row instead of each filling it.
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ?
                            MeasureSpec.AT_MOST : widthMode),
                    MeasureSpec.makeMeasureSpec(heightSize, heightMode == MeasureSpec.EXACTLY ?
                            MeasureSpec.AT_MOST : heightMode));
            // GONE children are still measured but take no row space.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            if (currentLine == null) {
                currentLine = new Line();
            }
            int childWidth = child.getMeasuredWidth();
            lineWidth += childWidth;
            // Trace with widthSize 300 and children 120 wide: the first gives 120, fits and
            // becomes 170 with its gap; the second gives 290, fits, and 340 passes 300, so a new
            // line starts; the third opens that line at 120.
            if (lineWidth <= widthSize) {
                currentLine.addView(child);
                lineWidth += 50;
                if (lineWidth > widthSize) {
                    startNewLine();
                }
            } else {
                // The child goes on the fresh line whatever its width, even when it alone is wider
                // than widthSize.
                startNewLine();
                lineWidth += childWidth;
                currentLine.addView(child);
                lineWidth += 50;
            }
        }

        // The last row is still held in currentLine and not yet in lines, so it is added here.
        if (!lines.contains(currentLine) && currentLine != null) {
            lines.add(currentLine);
        }
        int totalHeight = 0;
        for (int i = 0; i < lines.size(); i++) {
            totalHeight += lines.get(i).getHeight();
        }
        // Rows are separated by 3 pixels, so n rows need n - 1 gaps.
        totalHeight += (lines.size() - 1) * 3;
        totalHeight += getPaddingTop() + getPaddingBottom();
        totalHeight = resolveSize(totalHeight, heightMeasureSpec);
        // Width always takes the full available width, whatever the rows use.
        int totalWidth = widthSize + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(totalWidth, totalHeight);
    }

    private void startNewLine() {
        if (currentLine != null) {
            lines.add(currentLine);
        }
        currentLine = new Line();
        lineWidth = 0;
    }

    class Line {
        private int height;
        private int width;
        private List<View> views = new ArrayList<View>();

        public void addView(View view) {
            views.add(view);
            // Every row gets a fixed height of 40 dp, whatever its children measure.
            height = DensityUtil.dipToPx(getContext(), 40.0F);


            width += view.getMeasuredWidth();
        }

        public int getHeight() {
            return height;
        }

        public void arrange(int preLeft, int preTop) {
            // Adds the 50-pixel gaps between the views, n - 1 of them for n views.
            width += (views.size() - 1) * 50;
            int blankWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - width;
            int extraWidth = 0;
            if (views != null && views.size() > 0) {
                // Leftover width is split evenly: content 300 with two 120-wide views gives width
                // 290, blankWidth 10, extraWidth 5 each; the remainder of the integer division
                // stays empty.
                extraWidth = blankWidth / views.size();
            }
            // lineCount and childrenCount restart at zero on every measure, so the listener fires
            // when the fifth row is arranged, with the running child total; it must be set before
            // that.
            ++lineCount;
            childrenCount += views.size();
            if (lineCount == 5) {
                listener.onCountReached(childrenCount);
            }

            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                if (extraWidth > 0) {
                    // Re-measures with the widened width and the same height, both EXACTLY, so
                    // layout uses the stretched size.
                    view.measure(
                            MeasureSpec.makeMeasureSpec(view.getMeasuredWidth() + extraWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
                view.layout(preLeft, preTop,
                        preLeft + view.getMeasuredWidth(),
                        preTop + view.getMeasuredHeight());
                preLeft += view.getMeasuredWidth() + 50;
            }
        }
    }

    LineCountListener listener;

    public void setOnLineNumberOk(LineCountListener listener) {
        this.listener = listener;
    }


    /**
     * The boolean result is not read by this layout.
     */
    public interface LineCountListener {
        boolean onCountReached(int childrenCount);
    }

    /**
     * Incremented on each onLayout and set back to zero by setChildrenCount.
     */
    int layoutPasses = 0;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        top += getPaddingTop();
        layoutPasses++;
        // Only the first five rows are arranged; children in later rows get no new position in
        // this pass.
        for (int i = 0; i < lines.size() && i <= 4; i++) {
            Line line = lines.get(i);
            // The top argument is in parent coordinates, so subtracting getTop() gives a position
            // inside this view.
            line.arrange(getPaddingLeft(), top - getTop());
            top += line.getHeight() + 3;
        }
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
    }
}
