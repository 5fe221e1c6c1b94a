package hello.mylauncher.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.launcher3.AppInfo;

import hello.mylauncher.business.api.ItemStore;
import hello.mylauncher.business.api.ShortcutStore;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.data.db.impl.NotepadClipDao;
import hello.mylauncher.data.db.impl.NotepadDeleteDao;
import hello.mylauncher.data.db.impl.NotepadSaveDao;
import hello.mylauncher.db.factory.DaoFactory;
import hello.mylauncher.freeze.FreezeAppInfo;
import hello.mylauncher.model.ClipItem;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.model.IncrementModel;
import hello.mylauncher.model.NotepadDelete;
import hello.mylauncher.model.NotepadItem;
import hello.mylauncher.model.SearchHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataStoresTest {

    @Test
    public void eachStoreReadsBackWhatItWrote() {
        Context ctx = RuntimeEnvironment.getApplication();

        // download record, found by app id, listed with its validated increment
        DownloadInfo info = new DownloadInfo();
        info.setAppId(42);
        info.setAppName("Demo");
        info.setAppPackageName("com.demo");
        info.setVersionName("2.0");
        IncrementModel inc = new IncrementModel();
        inc.setId("42");
        inc.setDownload("http://h/demo.patch");
        inc.setValidationSuccess(true);
        info.setIncrement(inc);
        ItemStore downloads = LauncherFactory.getItemStore(ctx);
        downloads.insertAll(info);
        assertEquals("com.demo", downloads.update(info).getAppPackageName());
        assertEquals("http://h/demo.patch", downloads.queryAll().get(0).getIncrement().getDownload());

        FreezeAppInfo frozen = new FreezeAppInfo();
        frozen.label = "Frozen";
        frozen.packageName = "com.frozen";
        frozen.intent = new Intent().setComponent(new ComponentName("com.frozen", "com.frozen.Main"));
        DaoFactory.getFreezeDao(ctx).insert(frozen);
        assertEquals("com.frozen", DaoFactory.getFreezeDao(ctx).queryByKey(null).get(0).packageName);

        AppInfo icon = new AppInfo();
        icon.a(new Intent().setComponent(new ComponentName("com.demo", "com.demo.Main")));
        icon.v = "Renamed";
        icon.b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        icon.g = true;
        ShortcutStore shortcuts = LauncherFactory.getShortcutStore(ctx);
        shortcuts.saveShortcut(icon);
        assertEquals("Renamed", shortcuts.getLabel("com.demo", "com.demo.Main"));
        assertEquals(1, shortcuts.loadShortcuts().size());

        NotepadSaveDao notes = new NotepadSaveDao(ctx);
        notes.insert(new NotepadItem(-1, 30, 0, 2, 0, "1000", "note text"));
        assertEquals("note text", notes.queryAll().get(0).getContent());
        NotepadDeleteDao bin = new NotepadDeleteDao(ctx);
        bin.insert(new NotepadDelete(-1, 1, 30, 0, 2, "2000", "1000", "old note"));
        assertEquals("old note", bin.queryAll().get(0).getSaveContent());
        NotepadClipDao clips = new NotepadClipDao(ctx);
        clips.insert(new ClipItem("3000", "copied"));
        assertEquals("3000", clips.findByPackage("copied").getDate());

        LauncherFactory.getUsageStore(ctx).addUsage(new SearchHistoryItem(-1, 0, "4000", "weather"));
        assertTrue(LauncherFactory.getUsageStore(ctx).loadUsage().get(0).getContent().equals("weather"));
    }
}
