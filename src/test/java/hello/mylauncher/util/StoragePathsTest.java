package hello.mylauncher.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import hello.mylauncher.smallnotepad.db.NotepadDatabase;
import hello.mylauncher.storage.DatabasePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoragePathsTest {

    @Test
    public void databaseAndCachesAreWrittenUnderTheLauncherDirectories() {
        Context ctx = RuntimeEnvironment.getApplication();
        NotepadDatabase.getInstance(ctx);
        assertTrue(new File(DatabasePaths.DATABASE_DIR, "mylauncher.db").isFile());

        FileManager files = FileManager.getInstance();
        ArrayList<String> updates = new ArrayList<String>(Arrays.asList("com.a", "com.b"));
        assertTrue(files.saveObject(StoragePaths.UPDATE_CACHE_DIR, "update_list.cache", updates));
        assertEquals(updates, files.readObject(StoragePaths.UPDATE_CACHE_DIR, "update_list.cache"));
        assertTrue(files.saveBytes(StoragePaths.WIDGET_IGNORE_APP_DIR, "ignoreapp.text", "A######".getBytes()));
        assertArrayEquals("A######".getBytes(), files.readBytes(StoragePaths.WIDGET_IGNORE_APP_DIR, "ignoreapp.text"));
        // a request without a cache directory is not cached
        assertNull(files.getFile(null, "share.temp"));
    }
}
