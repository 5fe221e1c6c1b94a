package hello.mylauncher.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import hello.mylauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    public void shapeJumpsAndChangesUntilStopped() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        LoadingView running = (LoadingView) View.inflate(activity, R.layout.loading_view, null);
        LoadingView stopped = (LoadingView) View.inflate(activity, R.layout.loading_view, null);
        root.addView(running);
        root.addView(stopped);
        stopped.stopLoading();
        shadowOf(Looper.getMainLooper()).idle();

        // each landing switches to the next shape
        assertNotEquals(ShapeLoadingView.Shape.SHAPE_TRIANGLE, running.shapeView.getShape());
        assertEquals(View.GONE, stopped.getVisibility());
        assertEquals(ShapeLoadingView.Shape.SHAPE_TRIANGLE, stopped.shapeView.getShape());
    }
}
