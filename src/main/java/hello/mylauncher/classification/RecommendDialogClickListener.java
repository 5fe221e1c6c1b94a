/*
 * Handles the three clickable parts of the recommended-app dialog, telling them apart by comparing
 * the clicked view with the stored cancel button, OK button and sign image. Cancel only dismisses
 * the dialog. OK hands the click to the row's DownStateView, dismisses the dialog and records a
 * classify_down statistics event. The sign image opens ScreenshotsShowActivity and passes the
 * string held in its tag as the img extra.
 */
package hello.mylauncher.classification;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.launcher3.Launcher;

import hello.mylauncher.R;
import hello.mylauncher.util.view.DownStateView;

class RecommendDialogClickListener implements View.OnClickListener {

    final RecommendAppAdapter adapter ;
    final Button cancelButton ;
    final Dialog dialog ;
    final Button okButton ;
    final  DownStateView downloadController ;
    final ImageView signView ;
    
    RecommendDialogClickListener(RecommendAppAdapter adapter , Button cancelButton,  Dialog dialog, Button okButton, DownStateView downloadController, ImageView signView) {
        this.adapter = adapter;
        this.cancelButton = cancelButton;
        this.dialog = dialog;
        this.okButton = okButton;
        this.downloadController = downloadController;
        this.signView = signView;
    }
    
    @Override
    public void onClick(View v) {
        if (this.cancelButton == v) {
            this.dialog.dismiss();
            return;
        } else if (this.okButton == v) {
        	downloadController.onClick(v);
        	dialog.dismiss();
        	com.baidu.mobstat.e.a(adapter.getContext(),"classify_down", "eventLabel");
            return;
        } else if (this.signView == v) {
        	Intent intent = new Intent(adapter.getContext(), ScreenshotsShowActivity.class);
        	intent.putExtra("img", (String) signView.getTag());
            adapter.getContext().startActivity(intent);
            ((Launcher) adapter.getContext()).overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
        	return;
        }
    }
}
