package hello.mylauncher.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import hello.mylauncher.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    public void shapeJumpsAndChangesUntilStopped() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoadingView loading = (LoadingView) View.inflate(activity, R.layout.loading_view, null);
        activity.setContentView(loading);
        ShapeLoadingView.Shape first = loading.shapeView.getShape();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (int i = 0; i < 12; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); java.lang.reflect.Field fa = LoadingView.class.getDeclaredField("animator"); fa.setAccessible(true); android.animation.ValueAnimator va = (android.animation.ValueAnimator) fa.get(loading); System.out.println("DBG " + va.isRunning() + " " + va.getCurrentPlayTime() + " " + va.getAnimatedValue() + " " + android.animation.ValueAnimator.getDurationScale() + " " + loading.isAttachedToWindow() + " " + loading.shapeView.getTranslationY() + " " + loading.shapeView.getShape()); }
        assertTrue(loading.shapeView.getTranslationY() < 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNotEquals(first, loading.shapeView.getShape());

        loading.stopLoading();
        assertEquals(View.GONE, loading.getVisibility());
        ShapeLoadingView.Shape stopped = loading.shapeView.getShape();
        float y = loading.shapeView.getTranslationY();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(stopped, loading.shapeView.getShape());
        assertEquals(y, loading.shapeView.getTranslationY(), 0f);
    }
}
