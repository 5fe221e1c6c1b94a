/*
 * UI-thread step of SearchMainHintTask: it sets the task's hint as the search field's text, and
 * skips this when the field is null.
 */
package hello.mylauncher.widget.search.fragment;

class SearchMainHintUpdater implements Runnable {
    @Override
    public void run() {
        if (task.fragment.searchInput != null) {
            task.fragment.searchInput.setText(task.hint);
        }
    }

    final SearchMainHintTask task;

    SearchMainHintUpdater(SearchMainHintTask task) {
        this.task = task;
    }
}
