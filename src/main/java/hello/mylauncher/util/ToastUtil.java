/*
 * Displays short toasts through one static Toast, created or updated on each call and shown by a
 * ToastShowTask posted to the main looper.
 */
package hello.mylauncher.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil  {
    /**
     * Created by the first show call with that call's Context, then reused for every later call;
     * package-visible so that ToastShowTask can reach it.
     */
    static Toast toast = null;
    private static boolean showEnabled = true;

    /**
     * Reuses one Toast, so repeated calls replace the text instead of queueing.
     */
    public static void show(Context context, String text) {
        if(showEnabled){
            if (toast != null) {
                toast.setText(text);
            } else {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            }
            // Posting to the main looper's queue means the toast appears only after the current
            // main-thread work finishes.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new ToastShowTask());
        }
    }

}
