/*
 * Drives a download-state overlay inside a container view for one DownloadInfo task. Download
 * manager callbacks and package broadcasts set the task's update mode and call refreshUi, which
 * posts a RefreshRunnable to the main looper. That runnable calls advanceState to derive a
 * download mode and updateView to draw it. onClick reads the same download mode to enqueue,
 * resume, save or animate. The shown percentage lives in the task's retry count and is stepped
 * every 100 ms towards the real one in its thread count. setTask must come before any refresh or
 * click.
 */
package hello.mylauncher.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.down.DownloadManager4;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.listener.TaskListener;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;

public class DownStateView {
    private Context context = null;

    private ViewGroup container = null;
    private StateReceiver receiver = null;
    private Handler handler = null;

    private class StateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            String action = intent.getAction();

            // An added package counts only when both its package name and its version code equal
            // the task's, so a different version leaves the view alone. Download mode 7 is set
            // directly, and RefreshRunnable skips advanceState in mode 7, so this state survives
            // the refresh.
            if (action.equals("mylauncher_apk_add")) {
                AppInfo appInfos = (AppInfo) intent.getSerializableExtra("bean");
                if (isPackageVersionMatch(appInfos.getAppPackageName(),
                        appInfos.getVersionCode())) {
                    task.setDownloadMode(7);
                    refreshUi();
                }
            } else if (action.equals("mylauncher_APK_REMOVE")) {
                String pkg = intent.getStringExtra("pkg");
                if (isPackageMatch(pkg)) {
                    // Download mode is reset to 1 before refreshing because RefreshRunnable skips
                    // advanceState in mode 7. With mode 1 it runs again and maps update mode 0
                    // back to download mode 1.
                    task.setUpdateMode(0);
                    task.setDownloadMode(1);
                    refreshUi();
                }
            }
        }
    }

    // current task to display
    DownloadInfo task = null;

    // views
    private MySimpleDraweeView logoView = null;
    private ImageView stateIcon = null;
    private MyProgressView progressView = null;
    private TextView progressText = null;

    DownloadManager4.TaskCallback downStateListener = new DownStateCallback(this);
    TaskListener downTaskListener = new DownTaskCallback(this);

    /**
     * Starts at -1 and becomes 1 after a click enqueues the task from download mode 1, 4 or 10,
     * then 0 after a start or resume. A click in download mode 2 acts only while it is 1.
     */
    private int pendingAction = -1;

    public DownStateView(Context c, View view) {

        context = c;
        container = (ViewGroup) view;

        initViews();
    }

    private void initViews() {

        // The handler must exist before the receiver or listeners can call refreshUi, and the
        // views must be bound before a posted refresh reaches updateView.
        initHandler();
        bindViews();
        registerReceiver();
        startListening();
    }

    private void bindViews() {

        logoView = (MySimpleDraweeView) container.findViewById(R.id.iv_logo);
        stateIcon = (ImageView) container.findViewById(R.id.iv_down_state);
        progressView = (MyProgressView) container.findViewById(R.id.my_progress);
        progressText = (TextView) container.findViewById(R.id.tv_progress);
        progressView.setVisibility(View.INVISIBLE);
        logoView.setAlpha(0.5f);
    }

    private void initHandler() {

        handler = new Handler(context.getMainLooper());
    }

    private void registerReceiver() {

        receiver = new StateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mylauncher_down_state_change");
        intentFilter.addAction("mylauncher_apk_add");
        intentFilter.addAction("mylauncher_APK_REMOVE");
        context.registerReceiver(receiver, intentFilter);
    }

    private void startListening() {

        // Runs on its own thread because StartListenersRunnable sleeps in one-second steps until
        // MainActivity.downManager is set, which would otherwise block the constructor.
        new Thread(new StartListenersRunnable(this)).start();
    }

    public void setTask(DownloadInfo task0) {

        task = task0;
        // A retry count of 0 is seeded with the thread count so the display starts at the task's
        // current progress. For example, thread count 40 shows 40% at once instead of counting up
        // from zero.
        if (task.getRetryCount() == 0) {
            task.setRetryCount(task.getThreadCount());
        }
    }

    boolean isTaskMatch(DownBean bean) {

        return isSameTask((DownloadInfo) bean.getTag1());
    }

    private boolean isPackageMatch(String pkg) {

        return task != null && task.getAppPackageName().equals(pkg);
    }

    private boolean isSameTask(DownloadInfo task0) {

        return task != null && task0 != null && task0.equals(task);
    }

    private boolean isPackageVersionMatch(String pkg, long versionCode) {

        return task != null && pkg != null && task.getAppPackageName().equals(pkg) &&
                task.getVersionCode() == versionCode;
    }

    /**
     * Modes 1, 4 and 10 enqueue the task when the manager exists and set update mode 1, which
     * advanceState turns into download mode 3. Modes 3 and 5 resume, 6 and 7 save to the launcher
     * store, and 8 and 9 only animate and toast. Any other mode does nothing.
     */
    public void onClick(View view) {

        switch (task.getDownloadMode()) {
            case 1:
            case 4:
            case 10:
                if (task.getDownloadMode() == 10) {
                    Toast.makeText(getContext(), getContext().getString(R.string.down_msg_6), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.down_msg_4), Toast.LENGTH_LONG).show();
                }
                if (MainActivity.downManager != null) {
                    MainActivity.downManager.enqueueSingle(getContext(), task.toDownloadTask());
                }
                task.setUpdateMode(1);
                refreshUi();
                pendingAction = 1;
                break;
            case 2:
                // Acts only after an earlier enqueue set pendingAction to 1, and resets it to 0,
                // so a second click in this mode does nothing.
                if (pendingAction == 1) {
                    MainActivity.downManager.enqueueSingle(getContext(), task.toDownloadTask());
                    Toast.makeText(getContext(), getContext().getString(R.string.down_msg_5), Toast.LENGTH_LONG).show();
                    task.setDownloadMode(2);
                    updateView();
                    pendingAction = 0;
                }
                break;
            case 3:
            case 5:
                // Mode 2 is set and drawn directly here rather than through refreshUi, so the
                // update mode keeps its old value until a callback changes it.
                MainActivity.downManager.startOrResume(task.toDownloadTask(), false);
                Toast.makeText(getContext(), getContext().getString(R.string.down_msg_5), Toast.LENGTH_LONG).show();
                task.setDownloadMode(2);
                updateView();
                pendingAction = 0;
                break;
            case 6:
                LauncherFactory.getLauncherStore().saveItem(getContext(), task);
                break;
            case 7:
                LauncherFactory.getLauncherStore().saveSetting(getContext(), task.getAppPackageName(), task.getAppName());
                break;
            case 8:
                progressView.playSunshine();
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.down_msg_8), Toast.LENGTH_SHORT).show();
                break;
            case 9:
                progressView.playSunshine();
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.down_msg_7), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void refreshUi() {

        // Posting lets callers on any thread request a refresh. Each call posts its own
        // RefreshRunnable, so quick successive calls each run advanceState and updateView in
        // order.
        handler.post(new RefreshRunnable(this));
    }

    // maps the download state of the task to the state shown by the view
    final void advanceState() {
        // RefreshRunnable calls this except in download modes 7 and 8. Update modes 0 and 4 give
        // 1, 1 gives 3, 2 gives 5, 3 gives 2, 5 gives 9, 6 and 8 give 10, and 7 gives 6. Any other
        // value leaves the download mode unchanged.
        switch (task.getUpdateMode()) {
            case 0:
                task.setDownloadMode(1);
                break;
            case 1:
                task.setDownloadMode(3);
                break;
            case 2:
                task.setDownloadMode(5);
                break;
            case 3:
                task.setDownloadMode(2);
                break;
            case 4:
                task.setDownloadMode(1);
                break;
            case 5:
                task.setDownloadMode(9);
                break;
            case 6:
                task.setDownloadMode(10);
                break;
            case 7:
                task.setDownloadMode(6);
                break;
            case 8:
                task.setDownloadMode(10);
                break;
        }
    }

    /**
     * Resets every part to a default first: a half-transparent shrunken logo, a visible empty
     * state icon, a visible progress view and hidden text. Each mode then overrides only what it
     * needs, and a mode with no case keeps these defaults.
     */
    public void updateView() {

        logoView.setAlpha(0.5f);
        shrinkLogo();
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageBitmap(null);
        progressView.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);
        progressView.setDownState(task.getDownloadMode());

        switch (task.getDownloadMode()) {
            case 1:
            case 4:
                // A thread count above 0 shows the suspend icon and the progress reached so far.
                // At 0 the logo returns to full size and the progress view is hidden.
                if (task.getThreadCount() > 0) {
                    stateIcon.setImageResource(R.drawable.list_down_state_suspend_selected);
                    updateProgress();
                } else {
                    restoreLogo();
                    progressView.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                stateIcon.setImageResource(R.drawable.list_down_state_wait_selected);
                break;
            case 3:
                stateIcon.setImageResource(R.drawable.list_down_state_wait_selected);
                break;
            case 5:
                updateProgress();
                stateIcon.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                break;
            case 6:
                progressView.setProgress(100);
                logoView.setAlpha(1.0f);
                break;
            case 7:
                progressView.setVisibility(View.INVISIBLE);
                logoView.setAlpha(1.0f);
                restoreLogo();
                break;
            case 8:
                progressView.setProgress(100);
                logoView.setAlpha(1.0f);
                progressView.playSunshine();
                break;
            case 9:
                progressView.setProgress(100);
                logoView.setAlpha(1.0f);
                progressView.playSunshine();
                break;
            case 10:
                stateIcon.setImageResource(R.drawable.down_state_failure);
                break;
        }
    }

    private void shrinkLogo() {

        logoView.setScaleX(0.7f);
        logoView.setScaleY(0.7f);
    }

    private void restoreLogo() {

        logoView.setScaleX(1f);
        logoView.setScaleY(1f);
    }

    /**
     * Moves the shown value, kept in retry count, one point per call towards the real value in
     * thread count, and re-posts itself through ProgressRunnable every 100 ms until they meet.
     * Example: retry count 20 and thread count 23 show 21%, 22% and 23%, and then a final call
     * shows 23% and posts nothing more.
     */
    final void updateProgress() {

        // On reaching 100 while update mode is 2, update mode becomes 5, which advanceState maps
        // to download mode 9. Later calls only show 100%.
        if (task.retryCount >= 100) {
            if (task.getUpdateMode() == 2) {
                task.setUpdateMode(5);
                refreshUi();
            }

            progressView.setProgress(100);
            SpannableString ss = new SpannableString("100%");
            ss.setSpan(new RelativeSizeSpan(0.7f), ss.length() - 1, ss.length(), 33);
            progressText.setText(ss);
        } else {
            if (task.getRetryCount() >= task.getThreadCount()) {
                // Once the shown value has caught up, the real value is displayed and the loop
                // stops.
                progressView.setProgress(task.getThreadCount());
                SpannableString ss = new SpannableString(task.getThreadCount() + "%");
                ss.setSpan(new RelativeSizeSpan(0.7f), ss.length() - 1, ss.length(), 33);
                progressText.setText(ss);
            } else {
                // step the shown progress towards the real one
                task.setRetryCount(task.getRetryCount() + 1);

                SpannableString ss = new SpannableString(task.getRetryCount() + "%");
                ss.setSpan(new RelativeSizeSpan(0.7f), ss.length() - 1, ss.length(), 33);
                progressText.setText(ss);

                progressView.setProgress(task.getRetryCount());
                progressView.postDelayed(new ProgressRunnable(this), 100);
            }
        }
    }

    /**
     * Nulls the receiver and both listeners so a second call skips them. The listeners are removed
     * only if the manager exists at this point.
     */
    public void release() {

        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
            log("=== unregisterReceiver  ==");
        }

        if (MainActivity.downManager != null && downStateListener != null) {
            MainActivity.downManager.removeCallback(downStateListener);
            MainActivity.downManager.removeTaskListener(downTaskListener);
            downTaskListener = null;
            downStateListener = null;
        }
    }

    public Context getContext() {

        return context;
    }

    private void log(String msg) {

        Logger.logInfo(getClass().toString(), msg);
    }
}
