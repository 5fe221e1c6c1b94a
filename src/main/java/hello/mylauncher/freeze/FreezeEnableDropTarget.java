/*
 * Launcher drop target for unfreezing. It appears during a drag only when the dragged item is an
 * ii whose package is installed but disabled. Hover handling works as in the freeze target,
 * swapping the cross-fade drawable and the label tint on enter and exit. A drop closes the source
 * container and animates the dragged view into the target with a DropCallbackTask. unfreezeItem
 * then schedules a RefreshTask on this view after 200 ms and runs a PackageCheckTask, given that
 * same task, on a new thread.
 */
package hello.mylauncher.freeze;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.launcher3.ButtonDropTarget;
import com.android.launcher3.DragLayer;
import com.android.launcher3.Folder;
import com.android.launcher3.Workspace;
import com.android.launcher3.bf;
import com.android.launcher3.bj;
import com.android.launcher3.dd;
import com.android.launcher3.fw;
import com.android.launcher3.ii;

import hello.mylauncher.R;
import hello.mylauncher.util.Logger;

/**
 * <p>
 * 功能：已冻结应用，拖拽解冻快捷操作<br/>
 */
public class FreezeEnableDropTarget extends ButtonDropTarget {
    /**
     * Set to false before and to true after closeContainer closes the source.
     */
    boolean refreshing = false;
    //颜色资源
    private ColorStateList textColors;
    //过度动画
    private TransitionDrawable transition;
    //动画时长
    private static int animDuration = 285;

    public FreezeEnableDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FreezeEnableDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Kept so resetHover and a() can restore the normal text colour after the e_3 tint.
        textColors = getTextColors();
        e_3 = getResources().getColor(R.color.info_target_hover_tint);
        transition = (TransitionDrawable) getCurrentDrawable();
        if (transition != null) {
            transition.setCrossFadeEnabled(true);
        }
        // In landscape the label is cleared unless fw.a().j() returns true.
        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) &&
                !fw.a().j()) {

            setText("");
        }

    }

    /**
     * Every drop is accepted, because a() has already hidden the target for items that are not
     * disabled apps.
     */
    @Override
    public boolean a(bj.b_2 dragObject) {
        return true;
    }

    public boolean c() {
        return true;
    }

    /**
     * Returns true only for an ii whose package PackageManager finds and reports as not enabled.
     * Unlike the freeze target, a package that cannot be found counts as not disabled, so the
     * target stays hidden for it. Other item types also return false.
     */
    public boolean isDisabledApp(dd dragInfo) {
        if (dragInfo instanceof ii) {

            ii shortcutInfo = (ii) dragInfo;
            String pkg = shortcutInfo.a.getComponent().getPackageName();

            try {
                PackageInfo pgkInfo = getContext().getPackageManager().getPackageInfo(pkg, PackageManager.GET_DISABLED_COMPONENTS);
                if (!pgkInfo.applicationInfo.enabled) {
                    return true;
                }


            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return false;


    }


    @Override
    public void a(bf source, Object info, int originX) {
        // Example: a shortcut to a disabled app makes the parent visible, while an enabled app or
        // an item that is not an ii hides it.
        boolean visible = c() && isDisabledApp((dd) info);
        d = visible;
        transition.resetTransition();
        setTextColor(textColors);
        ViewGroup group = (ViewGroup) getParent();
        if (!visible) {
            group.setVisibility(View.GONE);
        } else {
            group.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void b() {
        logEvent("onDragEnd");
        super.b();
        d = false;
    }

    @Override
    public void c(bj.b_2 d) {
        logEvent("onDragEnter");
        super.c(d);
        transition.startTransition(a);
        setTextColor(e_3);
    }

    @Override
    public void e(bj.b_2 dragObject) {
        logEvent("onDragExit");
        super.e(dragObject);
        // If dragObject.g is false the hover look is reset; otherwise the dragged view h takes the
        // e_3 tint.
        if (!dragObject.g) {
            resetHover();
        } else {
            dragObject.h.setColor(e_3);
        }


    }

    /**
     * 重置状态
     */
    private void resetHover() {
        transition.resetTransition();
        setTextColor(textColors);
    }

    @Override
    public void d(bj.b_2 dragObject) {
        super.d(dragObject);
        logEvent("onDraOver");
    }

    @Override
    public void b(bj.b_2 d) {

        logEvent("onDrop");

        animateDrop(d);
    }


    /**
     * Uses the same drop animation as the freeze target. The width ratio of the target rectangle
     * to the dragged view's rectangle becomes the scale, so 96 over 192 gives 0.5. c.c() and
     * closeContainer run before the DragLayer animation begins.
     */
    private void animateDrop(bj.b_2 d) {
        final DragLayer dragLayer = b.h();

        // animate the view into the correct position
        final Rect from = new Rect();
        dragLayer.b(d.h, from);

        final Rect to = a(d.h.getMeasuredWidth(), d.h.getMeasuredHeight(), transition.getIntrinsicWidth(),
                transition.getIntrinsicHeight());
        final float scale = (float) to.width() / from.width();
        c.c();
        closeContainer(d);
        final DropCallbackTask task = new DropCallbackTask(this, d);
        dragLayer.a(d.h, from, to, scale, 1.0f, 1.0f, 0.1f, 0.1f, animDuration,
                new DecelerateInterpolator(2), new LinearInterpolator(), task, 0, null);
    }

    /**
     * @desc 关闭容器
     */
    private void closeContainer(bj.b_2 d) {
        refreshing = false;
        // Folder sources are closed with o() and Workspace sources with au(); other sources are
        // left untouched.
        if (d.j instanceof Folder) {

            ((Folder) d.j).o();

        } else if (d.j instanceof Workspace) {
            ((Workspace) d.j).au();

        }
        refreshing = true;
    }

    /**
     * @desc 生效处理
     */
    final void unfreezeItem(bj.b_2 d) {
        // d.i must be an ii, or the cast throws ClassCastException.
        final dd info = (dd) d.i;
        final ii shortcutInfo = (ii) info;
        final ComponentName cn = shortcutInfo.a.getComponent();

        //refresh container
        final bf source = d.j;
        // One RefreshTask is both posted on this view 200 ms later and handed to PackageCheckTask,
        // which runs on the new thread started below.
        final RefreshTask task = new RefreshTask(this, source);
        postDelayed(task, 200);
        new Thread(new PackageCheckTask(this, cn, info, task)).start();

    }

    //log for debug
    void logEvent(String s) {
        // Tags each log line with the runtime class name.
        Logger.logInfo(getClass().toString(), s);

    }
}
