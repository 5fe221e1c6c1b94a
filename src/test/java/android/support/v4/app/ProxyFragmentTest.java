package android.support.v4.app;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.sohu.android.plugin.PluginTestHost;
import com.sohu.android.plugin.example.HelloFragment;

import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxyFragmentTest {
    @Test
    public void showsLoadingStateThenThePluginFragment() throws Exception {
        PluginTestHost.host();
        LocalServer server = TestHost.serve();
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ProxyFragment fragment = new ProxyFragment(PluginTestHost.EXAMPLE, HelloFragment.class.getName(), null, 0);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            // the plugin is not in the app yet: the fragment loads it from the server while showing the state
            assertEquals("正在加载...", fragment.loadMsgTextView.getText().toString());
            PluginTestHost.await(() -> fragment.getPluginFragment() != null && fragment.getPluginFragment().getView() != null);
            assertEquals("插件示例", ((TextView) fragment.getPluginFragment().getView()).getText().toString());
            // the view is made again, as on a return from the back stack: the plugin fragment shows in it again
            activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            assertEquals("插件示例", ((TextView) fragment.getPluginFragment().getView()).getText().toString());
        } finally {
            System.clearProperty("launcher.server");
            server.stop();
        }
    }
}
