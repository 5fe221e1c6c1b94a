package hello.mylauncher.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.util.PreferenceUtils;

import java.io.ByteArrayOutputStream;

import hello.mylauncher.TestHost;
import localserver.LocalServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    private static final String BODY = "您的验证码是 834912，订单号 20160301。";

    /** GSM SMS-DELIVER pdu, UCS2 body. */
    private static byte[] pdu(String from, String body) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(new byte[] {0, 4, (byte) from.length(), (byte) 0x81});
        String d = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < d.length(); i += 2) o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        o.write(new byte[] {0, 8, 0x61, 0x30, 0x10, 0x21, 0x43, 0x65, 0});
        byte[] ud = body.getBytes("UTF-16BE");
        o.write(ud.length);
        o.write(ud);
        return o.toByteArray();
    }

    private static Intent receive(Application app, String body) throws Exception {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu("10690001", body)});
        // the host's part: the manifest names the SMS_RECEIVED receiver, which gets the message
        ResolveInfo r = app.getPackageManager().queryBroadcastReceivers(sms, 0).get(0);
        assertEquals(SmsManagerReceiver.class.getName(), r.activityInfo.name);
        new SmsManagerReceiver().onReceive(app, sms);
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent().getClassName().equals(SmsActivity.class.getName())) return started;
        }
        return null;
    }

    @After
    public void tearDown() {
        System.clearProperty("launcher.server");
        SmsCodeParser.getInstance().rules = null;
    }

    @Test
    public void codeSmsOpensPopupWithServerParsedCodeThatCopies() throws Exception {
        LocalServer server = TestHost.serve();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = receive(app, BODY);
        assertEquals("10690001", started.getStringExtra("address"));
        assertEquals(BODY, started.getStringExtra("body"));

        SmsActivity a = Robolectric.buildActivity(SmsActivity.class, started).setup().get();
        TextView code = (TextView) a.findViewById(R.id.tv_code);
        for (int i = 0; i < 250 && code.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("834912", code.getText().toString());
        a.findViewById(R.id.btn_copy).performClick();
        assertEquals("834912", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertTrue(a.isFinishing());
        server.stop();

        // no keyword, or the hint switched off in settings: no popup
        assertNull(receive(app, "您的订单 20160301 已发货"));
        PreferenceUtils.putBoolean2(app, "message_hint", false);
        assertNull(receive(app, BODY));
        PreferenceUtils.putBoolean2(app, "message_hint", true);
    }

    @Test
    public void builtInRulesWhenTheServerGivesNone() throws Exception {
        LocalServer server = LocalServer.start(0);
        server.stop(); // nothing answers there
        System.setProperty("launcher.server", server.baseUrl());
        SmsCodeParser p = SmsCodeParser.getInstance();
        p.rules = null;
        assertEquals("5678", p.extractCode("验证码：5678，请勿泄露"));
        assertNull(p.extractCode(BODY)); // two code-like numbers: no built-in rule fits
    }

    @Test
    public void ruleAppliesOnlyWhenMatchCountEqualsSumAndTakesMatchNums() throws Exception {
        SmsCodeParser p = SmsCodeParser.getInstance();
        p.rules = new JSONArray("[{\"regex\":\"\\\\d{6}\",\"sum\":2,\"nums\":1},{\"regex\":\"[A-Z]{4}\",\"sum\":1,\"nums\":0}]");
        assertEquals("222222", p.extractCode("111111 then 222222"));
        assertEquals("ABCD", p.extractCode("111111 ABCD"));
        assertNull(p.extractCode("no code"));
        assertTrue(p.containsVerifyKeyword("动态码 1234"));
        assertFalse(p.containsVerifyKeyword("code 1234"));
    }
}
