package hello.mylauncher.aboutwe;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutWeActivityTest {

    /** “关于”显示包信息里的应用名和版本号 */
    @Test
    public void showsAppNameAndVersion() {
        AboutWeActivity about = Robolectric.setupActivity(AboutWeActivity.class);
        TextView text = (TextView) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(hello.mylauncher.R.string.app_name) + "\n1.0", text.getText().toString());
    }
}
