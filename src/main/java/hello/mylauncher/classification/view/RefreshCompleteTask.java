/*
 * Ends the pull-to-refresh indicator on the loader's scroll view once posted to it.
 */
package hello.mylauncher.classification.view;

class RefreshCompleteTask implements Runnable 
{
	final RecommendLoader loader;

	RefreshCompleteTask(RecommendLoader loader) {
		this.loader = loader;
	}

	public void run()
	{
		loader.scrollView.onRefreshComplete();
	}
}
