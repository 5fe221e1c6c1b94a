/*
 * Contract ThemeManager fulfils: file lookup by name, theme selection, zip verification and
 * unpacking, name-mapping access and first-run wallpaper handling.
 */
package hello.mylauncher.theme;

import com.android.launcher3.Launcher;

import java.io.File;

import org.json.JSONArray;

public interface ThemeSource {
    JSONArray getThemeMapping(); // 获取主题包数据映射
    void updateMappingFromDefaults(); // 将设置的默认应用信息更新到主题数据
    boolean isThemeVerified(int themeId); // 检查指定ID的主题包zip是否标记为success
    boolean applyTheme(int themeId);
    void setSelectedThemeId(int value);
    File getThemeFile(String fileName);
    int getSelectedThemeId();
    void applyFirstRunWallpaper(Launcher launcher);
}
