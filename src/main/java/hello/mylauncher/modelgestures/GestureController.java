/*
 * Turns touch events into configured launcher actions. handleTouch feeds each event to a
 * GestureDetector whose listener clears the pointer-count samples on each down and adds one sample
 * per scroll. On a fling, the listener combines detectDirection with getDominantPointerCount to
 * pick a preference key. performGesture splits the stored action on '#' and then dials, opens the
 * notification panel, saves a messaging setting or launches an activity. Flings made while the
 * main activity's paged view is on page 0 are passed through unhandled.
 */
package hello.mylauncher.modelgestures;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import hello.mylauncher.MainActivity;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.util.LauncherIntentResolver;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.PreferenceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps flings to actions stored in the "gestures_response" preferences. Pointer counts are sampled
 * during scrolling from each down and reduced to a single value when the fling ends.
 */
public class GestureController
{
    public class GestureListener extends android.view.GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onDoubleTap(MotionEvent motionevent)
        {
            return super.onDoubleTap(motionevent);
        }

        @Override
        public boolean onDown(MotionEvent motionevent)
        {
            // 每个手势重新记录手指数（第一屏上的手势不处理，不会在 onFling 中清空）
            pointerCounts.clear();
            return super.onDown(motionevent);
        }

        @Override
        public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
        {
            boolean flag;
            // The page test needs both MainActivity.instance and its paged view to be non-null; if
            // either is null, the fling is handled like any other.
            if (MainActivity.instance != null && MainActivity.instance.getPagedView() != null && MainActivity.instance.getPagedView().getCurrentPage() == 0)
            {
                flag = super.onFling(motionevent, motionevent1, f, f1);
            } else
            {
                int i = detectDirection(f, f1);
                int j = getDominantPointerCount();
                // Left and right act only for two fingers, and up and down for one or two. Any
                // other count, or a direction of -1, does nothing. The literals 1 to 4 must stay
                // equal to the DIRECTION_ fields set in the constructor.
                switch (i)
                {
                default:
                    break;

                case 1:
                    if (j == 1);
                    if (j == 2)
                        performGesture("two_finger_left");
                    break;

                case 2:
                    if (j == 1);
                    if (j == 2)
                        performGesture("two_finger_right");
                    break;

                case 3:
                    if (j == 1)
                        performGesture("one_finger_up");
                    else
                    if (j == 2)
                        performGesture("two_finger_up");
                    break;

                case 4:
                    if (j == 1)
                        performGesture("one_finger_down");
                    else
                    if (j == 2)
                        performGesture("two_finger_down");
                    break;
                }
                flag = super.onFling(motionevent, motionevent1, f, f1);
            }
            return flag;
        }

        @Override
        public void onLongPress(MotionEvent motionevent)
        {
            GestureController.logGesture("onLongPress");
            super.onLongPress(motionevent);
        }

        @Override
        public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
        {
            int i;
            List<Integer> list;
            // Each scroll callback adds one sample, so a long drag yields many samples. The count
            // comes from the latest move event, and a null event counts as one finger.
            if (motionevent1 == null)
                i = 1;
            else
                i = motionevent1.getPointerCount();
            list = pointerCounts;
            list.add(Integer.valueOf(i));
            return super.onScroll(motionevent, motionevent1, f, f1);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionevent)
        {
            return super.onSingleTapUp(motionevent);
        }



        public GestureListener()
        {
            super();
        }
    }


    private static String HINT_TEXT;
    private SharedPreferences prefs;
    public GestureController(Context context1){
        prefs = null;
        DIRECTION_LEFT = 1;
        DIRECTION_RIGHT = 2;
        DIRECTION_UP = 3;
        DIRECTION_DOWN = 4;
        detector = null;
        pointerCounts = new ArrayList<Integer>();
        // Mode 0 is MODE_PRIVATE. performGesture reads action strings from this file under keys
        // such as "two_finger_up".
        prefs = context1.getSharedPreferences("gestures_response", 0);
        context = context1;
        detector = new GestureDetector(context1, new GestureListener());
    }

    public void handleTouch(MotionEvent motionevent){
        // Masking with 0xff yields the action without the pointer index. Every action falls to the
        // default branch, so all events, including multi-finger pointer events, reach the
        // detector.
        switch (0xff & motionevent.getAction()){
            default:
                detector.onTouchEvent(motionevent);
                break;
        }

    }

    // Returns a direction constant when the fling is clearly horizontal or vertical and long enough, else -1
    private int detectDirection(float f, float f1){
        int i;
        float f2;
        float f3;
        i = -1;
        f2 = Math.abs(f);
        f3 = Math.abs(f1);
        MainActivity mainactivity = MainActivity.instance;
        // GestureDetector reports fling velocities in pixels per second, and they are compared
        // here with screen height divided by 2.3. A 1920-pixel screen gives a threshold of about
        // 835.
        float f4 = MainActivity.screenHeight / 2.3F;
        // One axis must exceed twice the other and also pass the threshold. With vx -1500 and vy
        // 300, 1500 > 600 and 1500 > 835, so the result is DIRECTION_LEFT. vx 1000 with vy 600 is
        // diagonal and gives -1, and vx 800 with vy 100 is too slow and gives -1.
        if (f2 > 2.0F * f3) {
            if (f2 <= f4) {
                return i;
            }
            if (f > 0.0F)
                return DIRECTION_RIGHT;
            else
                return DIRECTION_LEFT;
        }else
        if (f3 > f2 * 2.0F && f3 > f4)
        {
            if (f1 > 0.0F)
                return DIRECTION_DOWN;
            else
                return DIRECTION_UP;
        }else{
            return i;
        }

    }

    // Picks a representative pointer count from the samples recorded during scrolling
    private int getDominantPointerCount(){
        int i;
        if (pointerCounts != null && pointerCounts.size() > 0)
        {
            // With five samples or fewer the middle one is taken, so [1, 2, 2, 2] reads index 2
            // and gives 2. With more than five, index (size / 5) * 3 is read: 12 samples read
            // index 6 and 7 samples read index 3. That index is at most three fifths of size, so
            // it stays in range.
            if (pointerCounts.size() <= 5)
            {
                i = pointerCounts.get(pointerCounts.size() / 2).intValue();
            } else
            {
                int j = pointerCounts.size();
                i = 1;
                if (j >= 5)
                {
                    int k = pointerCounts.size() / 5;
                    i = pointerCounts.get(k * 3).intValue();
                }
            }
        } else
        {
            // With no samples since the last down, the fling counts as one finger.
            i = 1;
        }
        return i;
    }

    private void performGesture(String s){
        // A missing key reads as "default", which does nothing, and so does turning off the
        // start_mg switch. The start_mg switch defaults to on.
        String s1 = prefs.getString(s, "default");
        boolean flag = PreferenceUtils.getBoolean(context, "start_mg", true);
        if (!s1.equals("default") && flag)
        {
            // The first '#' field is the response type. response_type_start_activity needs at
            // least four fields: the third is the package, the fourth is the class, and the second
            // is not read.
            String as[] = s1.split("#");
            String s2 = as[0];
            if (s2.equals("response_type_call"))
            {
                ComponentName componentname = LauncherIntentResolver.getDialerComponent(context);
                if (componentname != null)
                {
                    // ACTION_DIAL with an empty tel: URI opens the resolved dialer with no number
                    // filled in. If no dialer component is found, a short toast is shown instead,
                    // since duration 0 is LENGTH_SHORT.
                    Uri uri = Uri.parse("tel:");
                    Intent intent = new Intent("android.intent.action.DIAL", uri);
                    intent.setClassName(componentname.getPackageName(), componentname.getClassName());
                    context.startActivity(intent);
                } else
                {
                    Toast.makeText(context, "\u62E8\u6253\u7535\u8BDD -- \u672A\u5B89\u88C5", 0).show();
                }
            } else
            if (s2.equals("response_type_show_notify"))
            {
                openNotificationPanel();
            } else
            if (s2.equals("response_type_sms"))
            {
                ComponentName componentname1 = LauncherIntentResolver.getMessagingComponent(context);
                // This branch only stores a setting for the messaging package through the launcher
                // store; it starts nothing itself.
                if (componentname1 != null)
                    LauncherFactory.getLauncherStore().saveSetting(context, componentname1.getPackageName(), "\u77ED\u4FE1");
            } else
            if (s2.equals("response_type_start_activity"))
            {
                String s3 = as[2];
                String s4 = as[3];
                Intent intent1 = new Intent("android.intent.action.MAIN");
                intent1.addCategory("android.intent.category.LAUNCHER");
                ComponentName componentname2 = new ComponentName(s3, s4);
                // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity requires when
                // the context is not an activity. An exception from the launch is caught and the
                // method simply returns.
                intent1.addFlags(0x10000000);
                intent1.setComponent(componentname2);
                try
                {
                    context.startActivity(intent1);
                }
                catch (Exception exception)
                {
                    return;
                }
            }
        }
    }

    public void openNotificationPanel()
    {
        try{
            try
            {
                Object obj = context.getSystemService("statusbar");
                Class<?> class1 = Class.forName("android.app.StatusBarManager");
                StringBuilder stringbuilder = (new StringBuilder("openNotify")).append(obj);
                logGesture(stringbuilder.toString());
                if (obj != null)
                {
                    // Reflection reaches the StatusBarManager methods: SDK 16 and below call
                    // expand, and newer versions call expandNotificationsPanel. If the statusbar
                    // service is null, nothing happens.
                    if (android.os.Build.VERSION.SDK_INT <= 16)
                    {
                        Method method2 = class1.getMethod("expand", new Class[0]);
                        method2.setAccessible(true);
                        method2.invoke(obj, new Object[0]);
                    } else
                    {
                        Method method3 = class1.getMethod("expandNotificationsPanel", new Class[0]);
                        method3.setAccessible(true);
                        method3.invoke(obj, new Object[0]);
                    }
                }
            }
            catch (Exception exception)
            {
                // Retry with the newer API name
                Object obj2 = context.getSystemService("statusbar");
                Class<?> class2 = Class.forName("android.app.StatusBarManager");
                if (obj2 != null)
                {
                    Method method1 = class2.getMethod("expandNotificationsPanel", new Class[0]);
                    method1.setAccessible(true);
                    method1.invoke(obj2, new Object[0]);
                }
            }
        }catch (Exception exception1){
            // If the retry throws as well, the exception is printed and logged here, so no
            // Exception leaves this method.
            exception1.printStackTrace();
            logError(exception1);
        }
    }

    private static void logGesture(String s)
    {
        Logger.logInfo("GestureDetectorControl", s);
    }

    private void logError(Throwable throwable)
    {
        Logger.logException(getClass().toString(), throwable);
    }
    private final int DIRECTION_LEFT;
    private final int DIRECTION_RIGHT;
    private final int DIRECTION_UP;
    private final int DIRECTION_DOWN;
    private GestureDetector detector;
    private List<Integer> pointerCounts;
    private Context context;

    static
    {
        HINT_TEXT = "Try sliding";
    }
}
