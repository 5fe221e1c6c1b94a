package hello.mylauncher.util.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.drawee.backends.pipeline.Fresco;

import hello.mylauncher.R;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.down.DownActivity;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.setting.activity.LauncherSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h200dp")
public class AutoAlphaHeadLayoutTest {

    @Test
    public void headerBackgroundFadesInAsTheContentScrolls() throws Exception {
        LauncherSettingActivity settings = Robolectric.setupActivity(LauncherSettingActivity.class);
        MyScrollView scroll = (MyScrollView) settings.findViewById(R.id.scroll_view_auto_alpha);
        AutoAlphaHeadLayout head = (AutoAlphaHeadLayout) scroll.getParent();
        assertEquals(0, head.headView.getBackground().getAlpha());
        scroll.scrollTo(0, head.fadeHeight / 2);
        assertEquals(127, head.headView.getBackground().getAlpha(), 1);
        scroll.scrollTo(0, head.fadeHeight * 3);
        assertEquals(255, head.headView.getBackground().getAlpha());

        // the downloads list (its rows use Fresco, which the launcher starts): the header fades in once the list moves on
        Fresco.initialize(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 20; i++) {
            DownloadInfo info = new DownloadInfo();
            info.setAppId(500 + i);
            info.setAppName("App " + i);
            info.setAppPackageName("com.fade.app" + i);
            info.setVersionName("1.0");
            info.setSavePath("http://127.0.0.1/logo" + i + ".png");
            LauncherFactory.getItemStore(RuntimeEnvironment.getApplication()).insertAll(info);
        }
        DownActivity downloads = Robolectric.setupActivity(DownActivity.class);
        AutoAlphaListViewHeadLayout list = (AutoAlphaListViewHeadLayout)
                ((ViewGroup) downloads.findViewById(android.R.id.content)).getChildAt(0);
        ListView listView = list.getListView();
        for (int i = 0; i < 100 && listView.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, list.headView.getBackground().getAlpha());
        listView.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(255, list.headView.getBackground().getAlpha());
    }
}
