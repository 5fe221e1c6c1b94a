/*
 * Carries one parsed page of DownloadInfo entries to the UI thread and passes it to
 * showRecommendations.
 */
package hello.mylauncher.classification.view;

import java.util.List;

class ShowItemsTask implements Runnable 
{
	final RecommendLoader   loader;
	final List      items;

	ShowItemsTask(RecommendLoader loader, List items) {
		this.loader = loader;
		this.items = items;
	}

	public void run() {
		loader.showRecommendations(items);
	}
}
