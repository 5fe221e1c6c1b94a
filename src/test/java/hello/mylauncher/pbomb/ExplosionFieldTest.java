package hello.mylauncher.pbomb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import hello.mylauncher.pbomb.factory.ExplosionConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExplosionFieldTest {

    @Test
    public void explodingAViewHidesIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView app = new TextView(activity);
        app.setText("app");
        app.setBackgroundColor(Color.RED);
        activity.setContentView(app, new ViewGroup.LayoutParams(120, 120));
        ExplosionField field = new ExplosionField(activity, new ExplosionConfig());
        shadowOf(Looper.getMainLooper()).idle();

        field.explode(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0f, app.getAlpha(), 0f);
        assertEquals(0f, app.getScaleX(), 0f);
    }
}
