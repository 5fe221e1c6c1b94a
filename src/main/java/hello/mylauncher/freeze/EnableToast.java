/*
 * Runnable that shows a short toast built from the enable message, with each "xxx" replaced by the
 * text of the item's v field.
 */
package hello.mylauncher.freeze;

import android.widget.Toast;

import hello.mylauncher.R;

class EnableToast implements Runnable {

    final PackageCheckTask task;

    EnableToast(PackageCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // replaceAll reads "xxx" as a regular expression, and that pattern matches only the
        // literal text.
        String resource = task.target.getContext().getResources().getString(R.string.freeze_enable_msg)
                .replaceAll("xxx", String.valueOf(task.item.v));
        Toast.makeText(task.target.getContext(), resource, Toast.LENGTH_SHORT).show();
    }
}
