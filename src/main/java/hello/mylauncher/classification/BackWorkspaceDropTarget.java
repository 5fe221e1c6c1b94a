/*
 * A drop-target button whose parent is shown during a drag only while a folder is open.
 * onFinishInflate captures the normal text colours and the transition drawable, which the drag
 * handlers switch between a normal look and a hover look. On drop, animateDrop scales the dragged
 * view onto the button and passes a DropCompleteRunnable to the drag layer. completeDrop handles a
 * Folder source by asking LauncherModel.a for a cell on the screens from LauncherModel.b, adding a
 * screen when none comes back, and then storing folder.f there.
 */
package hello.mylauncher.classification;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.launcher3.ButtonDropTarget;
import com.android.launcher3.DragLayer;
import com.android.launcher3.Folder;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherProvider;
import com.android.launcher3.Workspace;
import com.android.launcher3.bf;
import com.android.launcher3.bj;
import com.android.launcher3.dd;
import com.android.launcher3.fw;
import com.android.launcher3.ii;

import hello.mylauncher.R;
import hello.mylauncher.util.Logger;

import java.util.ArrayList;
import java.util.TreeMap;

public class BackWorkspaceDropTarget extends ButtonDropTarget {

    /**
     * These are the default text colours, restored whenever the hover look is reset.
     */
    private ColorStateList textColors;
    private TransitionDrawable transitionDrawable;
    /**
     * This duration is passed to the drag layer animation in animateDrop, and it is shared by
     * every instance.
     */
    private static int dropDuration = 285;

    public BackWorkspaceDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackWorkspaceDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textColors = getTextColors();
        // e_3 holds the hover tint, which is used for the text while hovering and for the dragged
        // view when drag exit keeps it.
        e_3 = getResources().getColor(R.color.info_target_hover_tint);
        transitionDrawable = (TransitionDrawable) getCurrentDrawable();
        if (transitionDrawable != null) {
            // With cross-fade on, the first layer fades out while the second fades in, instead of
            // the second being drawn over the first.
            transitionDrawable.setCrossFadeEnabled(true);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !fw.a().j()) {
            // In landscape mode, hide the text.
            setText("");
        }
    }

    private boolean isFromFolder(bf info) {
        log("isFromFolder  -> "+(info instanceof Folder));
        // The result depends only on whether b.H() reports an open folder; the instanceof check is
        // only logged.
        return b.H().getOpenFolder() != null;
    }
    
    @Override
    public boolean a(bj.b_2 d) {
        if (b != null) b.D();
        return true;
    }

    @Override
    public void a(bf info, Object objInfo, int originalIconIndex) {
        // Visibility is decided when the drag starts: the parent is shown only when a folder is
        // open and is set to GONE otherwise. The same flag is stored in d, and any hover look left
        // from an earlier drag is cleared.
        boolean fromFolder = isFromFolder(info);
        d = fromFolder;
        transitionDrawable.resetTransition();
        setTextColor(textColors);
        ViewGroup p = (ViewGroup) getParent();
        p.setVisibility(fromFolder ? View.VISIBLE : View.GONE);
    }

    @Override
    public void b() {
    	log("onDragEnd");
        super.b();
        // The flag set at drag start is cleared, so the next drag begins from false.
        d = false;
    }

    @Override
    public void c(bj.b_2 d) {
    	log("onDragEnter");
        super.c(d);
        transitionDrawable.startTransition(a);
        setTextColor(e_3);
    }

    @Override
    public void e(bj.b_2 d) {
    	log("onDragExit");
        super.e(d);
        // When d.g is false the hover look is undone; otherwise the dragged view keeps the hover
        // tint.
        if (!d.g) {
            resetAppearance();
        } else {
            d.h.setColor(e_3);
        }
        b.D();
    }
    
    private void resetAppearance() {
        transitionDrawable.resetTransition();
        setTextColor(textColors);
    }

    @Override
    public void d(bj.b_2 d) {
        super.d(d);
        log("onDraOver");
    }

    @Override
    public void b(bj.b_2 d) {
    	log("onDrop");
        animateDrop(d);
        b.D();
    }
    
    private void animateDrop(bj.b_2 d) {
        DragLayer dragLayer = b.h();
        Rect from = new Rect();
        dragLayer.b(d.h, from);

        int width = d.h.getMeasuredWidth();
        int height = d.h.getMeasuredHeight();
        int intrinsicWidth = transitionDrawable.getIntrinsicWidth();
        int intrinsicHeight = transitionDrawable.getIntrinsicHeight();

        Rect to = a(width, height, intrinsicWidth, intrinsicHeight);
        // The scale is the target width divided by the source width, so a 200-pixel-wide view
        // landing in a 100-pixel rectangle gets 0.5. This is float division, so a zero-width
        // source gives Infinity instead of throwing.
        float dropViewScale = (float) to.width() / from.width();

        // au() on a Workspace source or o() on a Folder source runs before the animation starts.
        resetDragSource(d);
        
        c.c();
        DropCompleteRunnable onCompleteRunnable = new DropCompleteRunnable(this, d);
        dragLayer.a(d.h, from, to, dropViewScale, 1f,
                1f, 0.1f, 0.1f, dropDuration, new DecelerateInterpolator(2), new LinearInterpolator(), onCompleteRunnable, 0, null);
        
    }
    
    private void resetDragSource(bj.b_2 d) {
    	if (d.j instanceof Workspace) {
    		((Workspace) d.j).au();
        } else if (d.j instanceof Folder) {
            Folder folderInfo = (Folder) d.j;
            folderInfo.o();
        }
    }

    
    /**
     * Finishes a drop according to the source type. A Workspace gets c(false). A Folder gets
     * b(true), and then its f entry is placed on a screen and written through LauncherModel. Any
     * other source does nothing.
     */
    final void completeDrop(bj.b_2 d) {
    	log("completeDrop");
        if (d.j instanceof Workspace) {
            ((Workspace) d.j).c(false);
        } else if (d.j instanceof Folder) {
            final Folder folder = (Folder) d.j;
            folder.b(true);
            
            folder.f.a.getComponent().getPackageName();
            ArrayList<Long> folderId = new ArrayList<Long>();
            ArrayList<dd> addRelatedInfos = new ArrayList<dd>();
            ArrayList<dd> deleteRelatedInfos = new ArrayList<dd>();
            ArrayList<Long> dropBackScreens = new ArrayList<Long>();
            // Screen ids are collected in the TreeMap's ascending key order, and the lookup below
            // receives them in that order.
            TreeMap<Integer, Long> items = LauncherModel.b(getContext());
            for (Integer key : items.keySet()) {
                long id = items.get(key);
                dropBackScreens.add(id);
            }
            
            ii info = folder.f;
            String name = info.v.toString();
            Intent launchIntent = info.a();

            // An empty screen list becomes 0 for the LauncherModel.a argument, and a non-empty
            // list becomes 1.
            boolean createNewScreen = !dropBackScreens.isEmpty();
            Pair<Long, int[]> coords = LauncherModel.a(getContext(), name, launchIntent, createNewScreen ? 1 : 0, dropBackScreens);
            if (coords == null){
                //need create screen
                LauncherProvider lp = fw.g();
                // Traced through, count is always 1. With screens present, size is at least 1, so
                // 2 - size is at most 1 and Math.max raises it to 1. With no screens, the branch
                // gives 1 directly.
                int count = Math.max(1, createNewScreen ? 2 - dropBackScreens.size() : 1);
                for (int j = 0; j < count; j++) {
                  long newScreenId = lp.b();
                  // Each new id goes into both lists: dropBackScreens for the retry below, and
                  // folderId for the final b.a call.
                  dropBackScreens.add(newScreenId);
                  folderId.add(newScreenId);
                }
                coords = LauncherModel.a(getContext(), name, launchIntent, createNewScreen ? 1 : 0, dropBackScreens);
            }
            
            if (coords == null) {
                // If the lookup fails again even after a screen is added, the drop stops with an
                // exception rather than writing no position.
                throw new RuntimeException("Coordinates should not be null");
            }
            if (!(info instanceof ii)) {
                throw new RuntimeException("Unexpected info type");
            }
            LauncherModel.a(getContext(), info, -100L, coords.first,
                    coords.second[0],coords.second[1], false);
            addRelatedInfos.add(info);
            
          // The screen list, including any ids added above, is passed to LauncherModel.a after the
          // item has been written.
          LauncherModel.a(getContext(),dropBackScreens);
             
            if(!addRelatedInfos.isEmpty()){
                ArrayList<dd> addRelatedInfo = new ArrayList<dd>();
                if (!addRelatedInfos.isEmpty()) {
                    long screenId = addRelatedInfos.get(addRelatedInfos.size()-1).n;
                    for (dd item : addRelatedInfos) {
                      addRelatedInfo.add(item);
                    }
                }
                // folderId holds only the screens created during this drop, so it is empty when an
                // existing cell was found.
                b.a(folderId, deleteRelatedInfos, addRelatedInfo, null);
            }
        }
    }
    
    void log(String msg){
    	Logger.logInfo(this.getClass().toString(), msg);
    }
}
