/*
 * Binds download records to list rows and handles deleting them. getView reuses inflated rows
 * through ViewHolder, binding the logo, title, progress bar and state popup and attaching click
 * listeners. A row or unhandled button click opens a single confirmation dialog, guarded by
 * dialogShowing. Confirming calls handleItemAction, which deletes finished items at once; active
 * ones are paused first, then polled every 100 ms through RetryTask until their mode changes.
 */
package hello.mylauncher.down;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.api.ItemStore;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.DialogUtil;
import hello.mylauncher.util.view.DownloadStateView;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class DownListAdapter extends ArrayAdapter implements View.OnClickListener{
	
	/**
	 * Caches one row's views; the progress bar and state popup are created lazily and dropped by
	 * release.
	 */
	class ViewHolder {
		public final MySimpleDraweeView logoView;
		public final TextView titleView;
		
		public final ViewGroup downButton;
		public final RelativeLayout itemLayout;
		/**
		 * Set on every bind in getView and read by click listeners at click time, so it always
		 * refers to the row's current item.
		 */
		public DownloadInfo item;
		public final TextView downListText;
		private DownProgressBar progressBar;
		private DownloadStateView popupHelper;
		private View itemView = null;
		
		public ViewHolder(View contentView) {
			itemView = contentView;
			logoView = (MySimpleDraweeView)contentView.findViewById(R.id.iv_logo);
			downButton = (ViewGroup) contentView.findViewById(R.id.btn_down);
			itemLayout = (RelativeLayout) contentView.findViewById(R.id.rl_download_item);
			downListText = (TextView)downButton.findViewById(R.id.v_down_list_view);
			titleView = (TextView)contentView.findViewById(R.id.tv_title);
		}
		
		/**
		 * Nulling both fields after releasing them lets the lazy getters rebuild them if the
		 * holder is bound again.
		 */
		public void release() {
			if(popupHelper != null) {
				popupHelper.unregisterAll();
				popupHelper = null;
			}
			
			if(progressBar != null) {
				progressBar.release();
				progressBar = null;
			}
		}
		
		/**
		 * The progress bar is looked up once and wired to the row's description view, which shows
		 * its text.
		 */
		public DownProgressBar getProgressBar() {
			if(progressBar == null) {
				progressBar = (DownProgressBar)itemView.findViewById(R.id.pb_down_progress);
				TextView msgView = (TextView)itemView.findViewById(R.id.tv_describe);
				progressBar.setMsgView(msgView);
			}
			return progressBar;
		}
		
		/**
		 * One popup per holder, anchored to the download button and reused across binds.
		 */
		public DownloadStateView getPopupHelper() {
			if(popupHelper == null) {
				popupHelper = new DownloadStateView(getContext(), downButton);
			}
			return popupHelper;
		}
	}

	private LayoutInflater inflater = null;
	
	// 在releaseAll中置空
	private List<ViewHolder> holders = null;
	
	private Handler handler = null;
	private ItemStore downManager = null;
	 
	/**
	 * Routes the base remove through removeItem so the activity header is also updated.
	 */
	@Override
	public void remove(Object object) {
		removeItem((DownloadInfo) object);
	}

	public DownListAdapter(Context context, List<DownloadInfo> objects) {
		super(context, R.layout.textview, objects);
		inflater = LayoutInflater.from(context);
		holders = new ArrayList<ViewHolder>();
		// Bound to the main looper, so the RetryTask polling in retryDownload runs on the UI
		// thread.
		handler = new Handler(context.getMainLooper());
		downManager = LauncherFactory.getItemStore(getContext());
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			// only create new view when store view is null, so better performance
			convertView = inflater.inflate(R.layout.down_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			// Each new holder is tracked so clear and releaseAll can release its progress bar and
			// popup.
			holders.add(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// update all datas
		DownloadInfo item = (DownloadInfo) getItem(position);
		holder.logoView.setImageURI(Uri.parse(item.getSavePath()), null);
		
		holder.titleView.setText(item.getAppName());
		
		holder.getProgressBar().setModel(item);
		
		holder.getPopupHelper().setData(item);
		holder.getPopupHelper().refresh();
    	
		// The holder is stored as the button's tag so the shared onClick can find the row that was
		// clicked.
		holder.downButton.setTag(holder);
		holder.downButton.setOnClickListener(this);
		
		holder.item = item;
		// A new listener is attached on each bind; it reads holder.item only when clicked.
		holder.itemLayout.setOnClickListener(new DeleteClickListener(this, holder));
		
		return convertView;
	}


	@Override
	public void clear() {
		// Holders are released but stay in the list, because the recycled rows that own them may
		// still be bound again.
		if(holders != null && holders.size() > 0) {
			for(ViewHolder holder : holders) {
				holder.release();
			}
		}
		super.clear();
	}
	
	/**
	 * Unlike clear, drops the holder list entirely; the clearData flag is not read.
	 */
	public void releaseAll(boolean clearData) {
		if(holders != null && holders.size() > 0) {
			for(ViewHolder holder : holders) {
				holder.release();
			}
		}
		holders = null;
		super.clear();
	}
	
	@Override
	public void onClick(View v) {
		// Only views tagged with a ViewHolder are handled, which here means the download buttons
		// set up in getView.
		if(v.getTag() != null && v.getTag() instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder)v.getTag();
			// The button goes to its state popup when one exists; otherwise the click opens the
			// delete dialog.
			if(v == holder.downButton && holder.popupHelper != null) {
				holder.popupHelper.onClick(v);
			} else {
				showDeleteDialog(holder.item);
			}
		}
	}
	
	/**
	 * True from showDeleteDialog until DialogDismissListener runs, so repeated clicks cannot stack
	 * dialogs.
	 */
	boolean dialogShowing = false;
	
	final void showDeleteDialog(final DownloadInfo info) {
		
		if(dialogShowing) return;
		
		dialogShowing = true;
		
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_content_type_3, null);
		
		TextView contentView = (TextView)view.findViewById(R.id.content);
		contentView.setText(R.string.down_msg_delete_file);
		
		TextView cancleBtn = (TextView)view.findViewById(R.id.btn_left);
		TextView okBtn = (TextView)view.findViewById(R.id.btn_right);
		cancleBtn.setText(R.string.dialog_msg_btn_cancel_2);
		okBtn.setText(R.string.dialog_msg_btn_yes);
		
		Dialog dialog = DialogUtil.createDialog(getContext(), 0, view);
		
		DeleteDialogListener listener = new DeleteDialogListener(this, cancleBtn, dialog, okBtn, info);
		
		cancleBtn.setOnClickListener(listener);
		okBtn.setOnClickListener(listener);
		
		dialog.setOnDismissListener(new DialogDismissListener(this));
		
		dialog.show();
	}
	
	/**
	 * Only modes 1 to 9 are handled; other modes do nothing, and the dialog still closes.
	 */
	final void handleItemAction(DownloadInfo item) {
		
		switch(item.getDownloadMode()) {

    	case 1:
    	case 4:
    	case 6:
    	case 7:
    	case 8:
    		// Store record first, then list row, then the file on a background thread so disk work
    		// stays off the UI thread.
    		downManager.delete(item);
    		
    		removeItem(item);
    		
    		new Thread(new DeleteFileTask(this, item)).start();
    		
    		break;
			
		// Nothing happens in these modes if the static download manager is null.
		case 2:
		case 3:
		case 5:
		case 9:
			// 先暂停任务，待状态变化后再删除
			if (MainActivity.downManager != null) {
				MainActivity.downManager.pauseDownload(item.toDownloadTask());
				retryDownload(item);
			}
    		break;
    		
		default:
			break;
		}
	}
	
	/**
	 * Modes 2, 3, 5 and 9 repost this call after 100 ms, so it loops until the pause moves the
	 * item to another mode. For example, an item in mode 2 is checked every 100 ms, and once it
	 * reaches another mode it is deleted from the store, the list and disk.
	 */
	final void retryDownload(DownloadInfo item) {
		if(item.getDownloadMode() == 2
				|| item.getDownloadMode() == 3
				|| item.getDownloadMode() == 5
				|| item.getDownloadMode() == 9) {
			handler.postDelayed(new RetryTask(this, item), 100);
		} else {
			downManager.delete(item);
			removeItem(item);
			
			new Thread(new DeleteLocalFileTask(this, item)).start();
		}
	}
	
	/**
	 * Calls super.remove, since remove is overridden to call this method and would otherwise
	 * recurse.
	 */
	public void removeItem(DownloadInfo item) {
		super.remove(item);
		
		if(getContext() != null && getContext() instanceof DownActivity) {
			((DownActivity)getContext()).updateHeader();
		}
	}
}
