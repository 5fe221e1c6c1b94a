/*
 * The single access point to the theme store, returning ThemeManager.getInstance(context) as a
 * ThemeSource.
 */
package hello.mylauncher.theme;

import android.content.Context;

public class ThemeStores {

    public static ThemeSource getStore(Context context){
        return ThemeManager.getInstance(context);
    }

}
