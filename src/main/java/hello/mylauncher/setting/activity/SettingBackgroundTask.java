/*
 * AsyncTask holding a SettingMainActivity.UpdateReceiver. Its background step returns null without
 * doing work, and its pre- and post-execute hooks only defer to AsyncTask's own behaviour.
 */
package hello.mylauncher.setting.activity;

import android.os.AsyncTask;

class SettingBackgroundTask extends AsyncTask<Object,Object,Object> {
    final SettingMainActivity.UpdateReceiver owner;

    SettingBackgroundTask(SettingMainActivity.UpdateReceiver owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }
}
