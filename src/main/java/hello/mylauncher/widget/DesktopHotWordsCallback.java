/*
 * Handles the hot-word response for the desktop search. The result's string is parsed by the owner
 * into words that replace the shared hotWords list in place, and the list is then handed to the
 * Launcher when one was given. Null results and errors are ignored, and unlike HotWordsCallback
 * there is no retry.
 */
package hello.mylauncher.widget;

import android.text.TextUtils;

import com.android.launcher3.Launcher;

import hello.mylauncher.business.api.AsyncRepository.RepositoryCallback;

class DesktopHotWordsCallback implements RepositoryCallback {
    final SearchDataService owner;
    final Launcher launcher;

    DesktopHotWordsCallback(SearchDataService owner, Launcher launcher) {
        this.owner = owner;
        this.launcher = launcher;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public <T> void onSuccess(T result) {
        if (result != null) {
        	String words = result.toString();
        	System.out.println("热词列表：==桌面：==json===\n"+words);
            if (!TextUtils.isEmpty(words)) {
            }
            // Clearing and refilling keeps the same list instance that loadDesktopHotWords
            // returned, so holders of that reference see the new words.
            owner.hotWords.clear();
            owner.hotWords.addAll(owner.parseHotWords(words));
            if(launcher != null) {
            	System.out.println("热词列表：==桌面：=====\n"+owner.hotWords);
            	launcher.a(owner.hotWords);
            }
        } 
    }
}
