/*
 * Lists recommended downloadable apps, one row per DownloadInfo, each with a logo, name, size and
 * a DownStateView that drives its download. Rows are recycled through a ViewHolder kept in the
 * row's tag, and every holder ever created is also kept in viewHolders so that clear can release
 * them. Tapping a row sets the owning folder's i flag. Depending on the app's download mode, it
 * then either opens an info dialog with download and cancel buttons or hands the tap straight to
 * the row's DownStateView.
 */
package hello.mylauncher.classification;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.Folder;

import hello.mylauncher.R;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.DialogUtil;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.view.AppInfoDialogView;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;
import hello.mylauncher.util.view.DownStateView;

import java.util.ArrayList;
import java.util.List;

public class RecommendAppAdapter extends ArrayAdapter<DownloadInfo> implements View.OnClickListener{
	
	private LayoutInflater inflater = null;
	/**
	 * Every holder created by getView, in creation order. clear releases each one and then sets
	 * this to null, so getView must not inflate new rows after clear.
	 */
	private List<ViewHolder> viewHolders = null;
	/**
	 * The same list passed to the ArrayAdapter base class; returned by getApps.
	 */
	private List<DownloadInfo> apps = null;
	/**
	 * May be null; onClick sets its i flag only when it is present.
	 */
	private Folder folder;
	public RecommendAppAdapter(Context context, List<DownloadInfo> apps, Folder folder) {
		super(context, R.layout.textview, apps);
		this.folder = folder;
		inflater = LayoutInflater.from(context);
		viewHolders = new ArrayList<ViewHolder>();
		this.apps = apps;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (parent.getChildCount() == position) {
		}
		
		ViewHolder holder = null;
		// A new row is inflated only when there is no view to reuse, and its holder is stored both
		// in the tag and in viewHolders; a reused row gets its holder back from the tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.mgo_similar_item, parent, false);
            holder = new ViewHolder();
            holder.downContainer = (ViewGroup) convertView.findViewById(R.id.down_view);
            holder.logoView = (MySimpleDraweeView) convertView.findViewById(R.id.iv_logo);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_app_size);
            holder.downloadController = new DownStateView(getContext(),holder.downContainer);
            holder.itemView = convertView;
            // The title takes the size view's color list, so both texts match.
            holder.titleView.setTextColor(holder.sizeView.getTextColors());
            convertView.setTag(holder);
            
            viewHolders.add(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
		}
		
		final DownloadInfo app = getItem(position);
        holder.titleView.setText(app.getAppName());
		
        // The logo is loaded from the app's save path, parsed as a URI.
        Uri uri = Uri.parse(app.getSavePath());
        
        holder.logoView.setImageURI(uri, null);
        holder.sizeView.setText(app.getShowSize());
        // The download controller is rebound to this app and redrawn on every call, since a
        // recycled row may have shown a different app.
        holder.downloadController.setTask(app);
        holder.downloadController.refreshUi();
        // onClick reads holder.app to decide how to handle a tap.
        holder.app = app;
        
        DownStateView downStateView = holder.downloadController;
        DownStateView downStateView1 = holder.downloadController;
        
        // The adapter itself handles row clicks and finds the row's holder through its tag.
        convertView.setOnClickListener(this);
		return convertView;
		
	}
	
	public List<DownloadInfo> getApps(){
		return apps;
	}


	/**
	 * Builds an AppInfoDialogView for the app, relabels its buttons as download and cancel, and
	 * shows it in a dialog. The sign image and both buttons share one
	 * RecommendDialogClickListener, which tells them apart by identity.
	 */
	private void  showAppDialog(DownloadInfo app, DownStateView downStateView){
		View view = new AppInfoDialogView(getContext(), app);
		ImageView sign = (ImageView)view.findViewById(R.id.iv_sign);

		Button cancelButton = (Button)view.findViewById(R.id.btn_cancel);
		Button okButton = (Button)view.findViewById(R.id.btn_ok);
		okButton.setText(R.string.folder_recommend_down);
		cancelButton.setText(R.string.folder_recommend_cancel);
		// A fully transparent ARGB value, so only the dialog's own background shows.
		view.setBackgroundColor(0x00000000);
		final Dialog dialog = DialogUtil.createDialog(getContext(), 0, view);
		dialog.show();

		RecommendDialogClickListener recommendClickListener = new RecommendDialogClickListener(this, cancelButton, dialog, okButton, downStateView, sign);
		sign.setOnClickListener(recommendClickListener);
		cancelButton.setOnClickListener(recommendClickListener);
		okButton.setOnClickListener(recommendClickListener);
	}

	@Override
	public void onClick(View v) {
		// The folder's i flag is set before any check, even for clicks that are then ignored.
		if (folder != null) {
			folder.i = true;
		}
		// Only views whose tag is a ViewHolder are handled. Download mode 1 shows the confirmation
		// dialog first; any other mode passes the click to the DownStateView at once.
		if (v.getTag() != null && v.getTag() instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder)v.getTag();
			if (holder.app.getDownloadMode() == 1) {
				showAppDialog(holder.app, holder.downloadController);
			} else {
				holder.downloadController.onClick(v);
			}

		}
	}

	@Override
	public void clear() {
		// Releases every holder before the base class empties the data. The holder list is then
		// dropped, so a second clear only empties the data.
		if(viewHolders != null && viewHolders.size() > 0) {
			for(ViewHolder holder : viewHolders) {
				log("clear viewHolder ");
				holder.recycle();
			}
			viewHolders.clear();
			viewHolders = null;
		}
		log("adapter clear()");
		super.clear();
	}

	
	class ViewHolder {
		 DownStateView downloadController;
		 MySimpleDraweeView logoView;
		 TextView titleView;
		 TextView sizeView;
		ViewGroup downContainer;
		DownloadInfo app;
		View itemView;
		
		/**
		 * Releases the controller, clears the logo, empties the download container and stops the
		 * row's animation, then nulls every field, so the holder must not be used afterwards.
		 */
		public void  recycle() {
			downloadController.release();
			downloadController = null;
			app = null;
			logoView.setImageDrawable(null);
			logoView = null;
			downContainer.removeAllViews();
			downContainer = null;
			titleView = null;
			sizeView = null;
			// With the tag cleared, onClick ignores this row from now on.
			itemView.setTag(null);
			itemView.clearAnimation();
			itemView = null;
		}
	}
	
	private void log(String infor) {
		Logger.logInfo(getClass().toString(), infor);
	}

}
