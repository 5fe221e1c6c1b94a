/*
 * Spinner selection handler that saves the chosen index to preferences and switches the resources'
 * locale. It then notifies the main launcher activity and PhoneInfo, and has the settings screen
 * redraw its views.
 */
package hello.mylauncher.setting.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import hello.mylauncher.MainActivity;
import hello.mylauncher.model.PhoneInfo;
import hello.mylauncher.util.PreferenceUtils;

import java.util.Locale;

class LanguageSelectListener implements AdapterView.OnItemSelectedListener {
    final OtherSettingActivity activity;

    LanguageSelectListener(OtherSettingActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The index is saved first, so it is stored even if a later step throws.
        PreferenceUtils.putInt2(this.activity.getApplicationContext(), "other_language", position);
        Configuration configuration = this.activity.getResources().getConfiguration();
        // Index 0 gives simplified Chinese and 1 gives US English; any other index leaves the
        // configuration's current locale.
        switch(position) {
            case 0: {
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            }
            case 1: {
                configuration.locale = Locale.US;
                break;
            }
        }

        // Any exception is printed and the change still goes ahead; this includes a
        // NullPointerException when MainActivity.instance is null.
        try {
            MainActivity.instance.onLanguageChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.activity.getResources().updateConfiguration(configuration, this.activity.getResources().getDisplayMetrics());
        PhoneInfo.getInstance((Context) null).setLocale(configuration.locale);
        this.activity.refreshViews();
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
