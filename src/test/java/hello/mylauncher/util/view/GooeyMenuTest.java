package hello.mylauncher.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooeyMenuTest {

    @Test
    public void opensReportsTheTappedItemAndClosesAgain() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GooeyMenu menu = new GooeyMenu(activity, null);
        activity.setContentView(menu, new ViewGroup.LayoutParams(200, 200));
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> events = new ArrayList<String>();
        menu.setOnMenuListener(new GooeyMenu.GooeyMenuInterface() {
            public void menuOpen() { events.add("open"); }
            public void menuClose() { events.add("close"); }
            public void menuItemClicked(int menuNumber) { events.add("item" + menuNumber); }
        });

        tap(menu, 100, 172); // the round button at the bottom centre
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(menu, 100, 100); // the middle item, straight above the button: full screen
        assertNotSame(menu.mAlphaDrawableArray.get(2), menu.mDrawableArray.get(2));
        menu.closeMenu(); // what SearchWebFragment does on every item
        menu.closeMenu(); // already closed: no second report
        assertEquals("[open, item3, close]", events.toString());

        // the worker threads post the hide animation and the reset of the pressed item
        for (int i = 0; i < 100 && menu.mDrawableArray.get(2) != menu.mAlphaDrawableArray.get(2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertSame(menu.mAlphaDrawableArray.get(2), menu.mDrawableArray.get(2));
        tap(menu, 100, 100); // items are gone: the tap falls through
        assertEquals(3, events.size());
    }

    private static void tap(GooeyMenu menu, float x, float y) {
        long now = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
