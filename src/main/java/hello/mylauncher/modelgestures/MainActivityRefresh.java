/*
 * Runnable posted by LoadResultCallback that reaches the activity through the callback's
 * reference. It makes the update item view visible, then initialises the business layer with that
 * activity.
 */
package hello.mylauncher.modelgestures;

import android.view.View;

import hello.mylauncher.MainActivity;

class MainActivityRefresh
    implements Runnable
{

    final LoadResultCallback callback;

    MainActivityRefresh(LoadResultCallback loadresultcallback)
    {
        callback = loadresultcallback;
    }

    @Override
    public void run()
    {
        callback.activity.updateItemView.setVisibility(View.VISIBLE);
        MainActivity.initBusinessLayer(callback.activity);
    }
}
