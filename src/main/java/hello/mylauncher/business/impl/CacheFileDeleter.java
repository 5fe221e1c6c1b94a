/*
 * Runnable that deletes one cache file away from the caller's thread; the delete result is
 * ignored, and any exception, including one from a null file, is printed.
 */
package hello.mylauncher.business.impl;

import java.io.File;

class CacheFileDeleter implements Runnable {
    final CachedRequestHandler owner;
    final File file;

    CacheFileDeleter(CachedRequestHandler owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
