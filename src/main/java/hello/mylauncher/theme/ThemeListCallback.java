/*
 * Receives the asynchronous theme list for ThemeBrowseActivity and turns it into UI updates posted
 * through the activity's handler. On success it marks each theme against the local store, then
 * posts the list, or the empty view if the list is empty. A null payload or an error is logged
 * through L and shows the error view, which is the same empty view. onComplete does nothing.
 */
package hello.mylauncher.theme;

import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.model.SettingsModel;

import java.util.List;

class ThemeListCallback implements AsyncRepository.RepositoryCallback{

    final ThemeBrowseActivity activity;

    ThemeListCallback(ThemeBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public <T> void onSuccess(T data) {
        if(data != null){
            // An unchecked cast: a payload that is not a List would throw ClassCastException here.
            List<SettingsModel> themes = (List<SettingsModel>)data;
            if(themes.size() > 0){
                ThemeSource src = ThemeStores.getStore(activity);
                int currTheme = src.getSelectedThemeId();

                for(SettingsModel theme:themes){
                    // Locally verified themes start at state 1, so the button offers install;
                    // other themes keep the count the parser gave them.
                    if(src.isThemeVerified(theme.getType())){
                        theme.setCount(1);
                    }
                    // The enabled flag is set on every theme: true where the type equals the
                    // stored selected id, false everywhere else.
                    if(currTheme == theme.getType()){
                        theme.setEnabled(true);
                    }else{
                        theme.setEnabled(false);
                    }
                }
                activity.getHanlder().post(new ShowListRunnable(this,themes));
            } else{
                activity.getHanlder().post(new ShowEmptyRunnable(this));
            }
        }else{
            activity.L(new Exception("return data is null → data = " + data));
            activity.getHanlder().post(new ShowErrorRunnable(this));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        activity.L(throwable);
        activity.getHanlder().post(new ShowErrorRunnable(this));
    }

    @Override
    public void onComplete() {

    }
}
