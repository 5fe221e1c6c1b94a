/*
 * Launcher drop target that lets the user drag an app shortcut onto it to freeze that app. When a
 * drag starts, a() shows or hides the parent view. It is shown only when the dragged item is an ii
 * whose package is enabled, is not this launcher, and is not reported protected by
 * ProtectedAppsManager. Enter and exit swap the cross-fade drawable and the text tint. A drop
 * closes the source container and animates the dragged view onto this target, handing a
 * FreezeDropCompleteTask to the animation. freezeItem then schedules a container refresh 200 ms
 * later and runs the freeze work on a new thread.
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
import hello.mylauncher.business.api.FreezeRepository;
import hello.mylauncher.util.Logger;

/**
 * <p>
 * 功能：拖拽冻结快捷操作<br/>
 */

public class FreezeDropTarget extends ButtonDropTarget {
    /**
     * Cleared just before and set just after closeContainer asks the source container to close.
     */
    boolean refreshing = false;
    //颜色资源
    private ColorStateList textColors;
    //过度动画
    private TransitionDrawable transition;
    //动画时长
    private static int animDuration = 285;

    public FreezeDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FreezeDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Saved so resetHover and a() can restore the normal text colour after the e_3 tint has
        // been applied.
        textColors = getTextColors();
        e_3 = getResources().getColor(R.color.info_target_hover_tint);
        // The current drawable is cast to TransitionDrawable, and cross-fade is enabled so its two
        // layers blend during the transition.
        transition = (TransitionDrawable) getCurrentDrawable();
        if (transition != null) {
            transition.setCrossFadeEnabled(true);
        }
        // In landscape, and only when fw.a().j() returns false, the label is cleared so the button
        // shows just its drawable.
        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) &&
                !fw.a().j()) {

            setText("");
        }

    }

    /**
     * Accepts every drop object; filtering happens earlier, when a() hides the target for items
     * that cannot be frozen.
     */
    @Override
    public boolean a(bj.b_2 dragObject) {
        return true;
    }

    public boolean c() {
        return true;
    }

    /**
     * Returns true for an ii whose package is enabled and is not this app's own package, and false
     * for any other item type. A package that PackageManager cannot find also returns true, after
     * its stack trace is printed.
     */
    public boolean canFreeze(dd dragInfo) {
        if (dragInfo instanceof ii) {

            ii shortcutInfo = (ii) dragInfo;
            String pkg = shortcutInfo.a.getComponent().getPackageName();

            try {
                PackageInfo pgkInfo = getContext().getPackageManager().getPackageInfo(pkg, PackageManager.GET_DISABLED_COMPONENTS);
                if (!pgkInfo.applicationInfo.enabled) {
                    return false;
                }

                if (pkg.equals(getContext().getPackageName())) {
                    return false;
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            //查不到包信息时也视为可冻结
            return true;
        }
        return false;


    }

    /**
     * 判断是否冻结
     */
    public boolean isFrozen(dd dragInfo) {

        // Items that are not ii are never reported frozen; for an ii the answer is whether
        // ProtectedAppsManager lists its package as protected.
        if (!(dragInfo instanceof ii)) {
            return false;
        }
        String pkg = ((ii) dragInfo).a.getComponent().getPackageName();
        return ProtectedAppsManager.getInstance().isProtected(pkg);

    }

    @Override
    public void a(bf source, Object info, int originX) {
        // Example: an enabled third-party app that is not protected gives true, while the
        // launcher's own shortcut gives false because canFreeze rejects it.
        boolean visible = c() && canFreeze((dd) info) && !isFrozen((dd) info);
        d = visible;
        // Clears any hover look left over from a previous drag before the target is shown.
        transition.resetTransition();
        setTextColor(textColors);
        ViewGroup group = (ViewGroup) getParent();
        // Visibility is applied to the parent view, not to this button.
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
        // Starts the cross-fade toward the drawable's second layer, using a as the duration, and
        // tints the label with e_3.
        transition.startTransition(a);
        setTextColor(e_3);
    }

    @Override
    public void e(bj.b_2 dragObject) {
        logEvent("onDragExit");
        super.e(dragObject);
        // When dragObject.g is false the hover look is undone; otherwise the dragged view h is
        // tinted with e_3 and the button keeps its hover state.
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
     * from is the dragged view's rectangle as filled in by dragLayer.b, and to comes from a()
     * given the view's measured size and the drawable's intrinsic size. scale is the width ratio:
     * a view 200 pixels wide moving into a 100-pixel target gives 0.5. c.c() and closeContainer
     * run before the animation starts.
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
        final FreezeDropCompleteTask task = new FreezeDropCompleteTask(this, d);
        dragLayer.a(d.h, from, to, scale, 1.0f, 1.0f, 0.1f, 0.1f, animDuration,
                new DecelerateInterpolator(2), new LinearInterpolator(), task, 0, null);
    }

    /**
     * 关闭容器（文件夹）
     */
    private void closeContainer(bj.b_2 d) {
        refreshing = false;
        // Folder sources are closed with o() and Workspace sources with au(); any other source is
        // left alone.
        if (d.j instanceof Folder) {

            ((Folder) d.j).o();

        } else if (d.j instanceof Workspace) {
            ((Workspace) d.j).au();

        }
        refreshing = true;
    }


    /**
     * d.i must be an ii, or the cast throws ClassCastException. The refresh task is posted on this
     * view with a 200 ms delay, and the same task object is passed to FreezeDropRunnable, which
     * runs on the thread started here.
     */
    final void freezeItem(bj.b_2 d) {
        final dd info = (dd) d.i;
        final ii shortcutInfo = (ii) info;
        final ComponentName cn = shortcutInfo.a.getComponent();

        //refresh container
        final bf source = d.j;
        final FreezeFolderRefreshTask task = new FreezeFolderRefreshTask(this, source);
        postDelayed(task, 200);

        new Thread(new FreezeDropRunnable(this, cn, shortcutInfo, info, task)).start();


    }

    //仓库中没有该应用记录时保存一份
    void saveIfMissing(Context context, FreezeRepository repo, FreezeAppInfo appInfo) {
        // Saves only when findItem returns null for the package name, so this method never adds a
        // second record for a package already stored.
        if (repo.findItem(context, appInfo.packageName) == null) {
            repo.saveItem(context, appInfo);
        }
    }


    /**
     * Tags each log line with the runtime class name.
     */
    void logEvent(String s) {
        Logger.logInfo(getClass().toString(), s);

    }
}
