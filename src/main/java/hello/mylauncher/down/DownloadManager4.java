/*
 * Process-wide download coordinator built on a DownService. It registers two dispatchers with the
 * service, and they receive the listener queues kept here. startOrResume decides, from the running
 * task and the stored record, whether to pause and retry later or to submit through the service's
 * start or retry path. The enqueue methods first check Wi-Fi and a stored preference, and show a
 * three-button dialog instead of starting when neither allows downloading.
 */
package hello.mylauncher.down;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.business.api.ItemStore;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.down.bean.DownBean;
import hello.mylauncher.down.listener.FullTaskListener;
import hello.mylauncher.down.listener.TaskListener;
import hello.mylauncher.down.service.DownService;
import hello.mylauncher.down.util.Downloader;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.DialogUtil;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.StoragePaths;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadManager4 {
	
	/**
	 * Created by the first getInstance call that passes a non-null service; later arguments are
	 * ignored.
	 */
	private static DownloadManager4 instance = null;
	
	private DownService service = null;
	
	/**
	 * Concurrent queues let listeners be added or removed from any thread while events are being
	 * delivered.
	 */
	ConcurrentLinkedQueue<TaskListener> taskListeners = null;
	ConcurrentLinkedQueue<FullTaskListener> stateListeners = null;
	ConcurrentLinkedQueue<TaskCallback> callbacks = null;
	
	private ItemStore database = null;
	
	/**
	 * The queues are created before registerCallbacks so they already exist when the service gets
	 * the dispatchers.
	 */
	private DownloadManager4(Context context, DownService service) {
		this.service = service;
		
		taskListeners = new ConcurrentLinkedQueue<TaskListener>();
		stateListeners = new ConcurrentLinkedQueue<FullTaskListener>();
		callbacks = new ConcurrentLinkedQueue<TaskCallback>();
		
		database = LauncherFactory.getItemStore(context);
		
		registerCallbacks();
	}

	/**
	 * Returns null until a service has been supplied once; the check is not synchronized.
	 */
	public static DownloadManager4 getInstance(Context context, DownService service) {
		if(instance == null) {
			if(service != null) {
				instance = new DownloadManager4(context, service);
			}
		}
		
		return instance;
	}
	
	private void registerCallbacks() {
		service.setPrimaryListener(new PrimaryListenerDispatcher(this));
		service.setSecondaryListener(new SecondaryListenerDispatcher(this));
	}
	
	public void startOrResume(DownBean bean, boolean autoInstall) {
		// The index is -1 when the service has no task for this bean id; otherwise it is the
		// task's slot in getTasks.
		int taskIndex = service.getTaskStatus(bean.getId());
		
		if(taskIndex != -1) {
			DownloadManager2 hs = service.getTasks()[taskIndex];
			
			// If a patch download is running, it is paused and this bean is retried after 4000 ms.
			// If the bean's increment is validated, the running task is paused and the bean
			// restarted after 4000 ms. Either way nothing is submitted now.
			DownBean tempBean = hs.getCurrentBean();
			DownloadInfo info = (DownloadInfo) bean.getTag1();
			// 如果是补丁包下载，则暂停
			if(tempBean.getSavePath().equals(StoragePaths.PATCH_DIR)) {
				pauseDownload(tempBean);
				logInfo("================\u5c55\u4ead\u4e0b\u4ed4 ================");
				
				// new Handler() binds to the calling thread's looper, so the caller must be on a
				// thread that has one.
				new Handler().postDelayed(new DownloadRetryTask(this, bean), 4000);
				return;
			} else if(!(info.getIncrement() == null || !info.getIncrement().isValidationSuccess())) {
				// 增量包已校验成功，暂停当前任务后延迟重新提交
				pauseDownload(tempBean);
				logInfo("================\u5c55\u4ead\u4e0b\u4ed4 ================");
				
				new Handler().postDelayed(new DownloadStartTask(this, bean), 4000);
				return;
			}
		}
		
		// Submission depends on the stored record and the save path. A record with an increment
		// goes through startDownload for patch tasks, and otherwise through retryDownload with the
		// record deleted. Without one, patch tasks use retryDownload and drop any record, and
		// other beans keep the caller's autoInstall.
		DownloadInfo info = database.update((DownloadInfo) bean.getTag1());
		if(info != null && info.getIncrement() != null) {
			// 本身为补丁包任务
			if(bean.getSavePath().equals(StoragePaths.PATCH_DIR)) {
				submitTask(bean, false);
			} else {
				submitTask(bean, true);
				
				// 清除掉残留数据
				database.delete(info);
			}
		} else {
			if(bean.getSavePath().equals(StoragePaths.PATCH_DIR)) {
				submitTask(bean, true);
				if(info != null) {
					database.delete(info);
				}
			} else {
    			submitTask(bean, autoInstall);
			}
		}
	}
	
	/**
	 * autoInstall chooses the service entry point: true calls retryDownload, false calls
	 * startDownload.
	 */
	final void submitTask(final DownBean bean, boolean autoInstall) {
		if(autoInstall) {
			service.retryDownload(bean);
		} else {
			service.startDownload(bean);
		}
	}
	
	/**
	 * Each bean in a batch is started with autoInstall false.
	 */
	void dispatchAll(List<DownBean> beans) {
		for(DownBean bean : beans) {
			startOrResume(bean, false);
		}
	}
	
	public void enqueue(Context context, DownBean bean, boolean autoInstall) {
		enqueueTask(context, null, bean, autoInstall, null);
	}
	
	public void enqueueAll(Context context, List<DownBean> beans) {
		enqueueTask(context, beans, null, false, null);
	}

	public void enqueueSingle(final Context context, final DownBean bean) {
		enqueue(context, bean, false);
	}
	
	/**
	 * Always returns true. Every public caller shown passes a null callback, so onResult(0) fires
	 * only for callers that supply one.
	 */
	private boolean enqueueTask(final Context context, final List<DownBean> beans, final DownBean singleBean, final boolean autoInstall, final ResultCallback callback) {
		// Off Wi-Fi, downloading goes ahead only if this preference is on; otherwise the user is
		// asked first.
		boolean networkDownAll = PreferenceUtils.getBoolean(context, "setting_network_down", false);
		
		// 说明用户没有选择setting中的所有下载，可以显示弹窗
        if(!Downloader.isWifiConnected(context) && !networkDownAll) {
        	// The callback keeps the original arguments so the dialog's choice can continue the
        	// same enqueue later.
        	checkNetworkAndStart(context, beans, singleBean, new BatchDownloadCallback(this, beans, singleBean, autoInstall, callback, context));
        } else {
	    	// A non-empty batch wins over singleBean; an empty or null batch falls back to the
	    	// single bean.
	    	if(beans != null && beans.size() > 0) {
	    		dispatchAll(beans);
	    	} else {
	    		startOrResume(singleBean, autoInstall);
	    	}
	    	
	    	if(callback != null) {
	    		callback.onResult(0);
	    	}
        }
		
		return true;
	}

	/**
	 * 弹窗询问用户是否下载
	 * 
	 */
	public void checkNetworkAndStart(Context context, List<DownBean> beans, DownBean singleBean, ResultCallback callback) {
    	// Builds the network prompt; each button gets its own listener, and all of them receive
    	// the same dialog and callback.
    	View view = LayoutInflater.from(context).inflate(R.layout.dialog_content_type_4, null);
    	Dialog dialog = DialogUtil.createDialog(context, 0, view);
    	
    	// The layout's check box is hidden, so this prompt offers only the three buttons.
    	view.findViewById(R.id.check_box).setVisibility(View.GONE);
    	
    	((TextView)view.findViewById(R.id.content)).setText(R.string.dialog_msg_content_1);
    	
    	TextView btn1 = (TextView)view.findViewById(R.id.btn_1);
    	TextView btn2 = (TextView)view.findViewById(R.id.btn_2);
    	TextView btn3 = (TextView)view.findViewById(R.id.btn_3);
		
    	btn1.setText(R.string.dialog_msg_btn_down);
    	btn2.setText(R.string.dialog_msg_btn_auto_down);
    	btn2.setBackgroundResource(R.drawable.dialog_btn_need_selector);
    	btn3.setText(R.string.dialog_msg_cancel);
    	
    	btn1.setOnClickListener(new DialogConfirmClickListener(this, dialog, callback));
    	btn2.setOnClickListener(new DialogSecondaryClickListener(this, dialog, callback));
    	btn3.setOnClickListener(new DialogDismissClickListener(this, dialog, callback));
    	
    	// The back key is handled separately from the buttons, with the callback but not the
    	// dialog.
    	dialog.setOnKeyListener(new DialogBackKeyListener(this, callback));
    	
    	// The dismiss listener gets the third button, so closing the dialog is tied to that
    	// button's view.
    	dialog.setOnDismissListener(new ViewDismissListener(this, btn3));
    	
    	dialog.show();
	}
	
	public void pauseDownload(DownBean bean) {
		service.pauseDownload(bean);
	}
	
	public void addTaskListener(TaskListener listener) {
		taskListeners.add(listener);
	}
	
	public void addStateListener(FullTaskListener listener) {
		stateListeners.add(listener);
	}
	
	public void addCallback(TaskCallback callback) {
		callbacks.add(callback);
	}
	
	public void removeTaskListener(TaskListener listener) {
		taskListeners.remove(listener);
	}
	
	public void removeCallback(TaskCallback callback) {
		callbacks.remove(callback);
	}
	
	private void logInfo(String msg) {
		Logger.logInfo(getClass().toString(), msg);
	}
	
	void logError(Throwable t) {
		Logger.logException(getClass().toString(), t);
	}
	
	public void stopAll() {
		service.stopAll();
	}
	
	public int getTaskCount() {
		return service.getTaskCount();
	}
	
	public DownloadManager2[] getTasks() {
		return service.getTasks();
	}
	
	/**
	 * Notified through the callbacks queue when a task stops or is cancelled; DownStateCallback
	 * implements it.
	 */
	public static interface TaskCallback {
		public void onTaskStopped(DownBean bean);
		public void onTaskCancelled(DownBean bean);
	}
	
	/**
	 * Result of an enqueue: onResult with a status code when downloading goes ahead, onCancel when
	 * it does not.
	 */
	public static interface ResultCallback {
		public void onResult(int status);
		public void onCancel();
	}
}
