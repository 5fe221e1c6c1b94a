/*
 * Shows the launcher's own update prompt from the LabelInfo passed as the bean extra, which the
 * notification from UpdateService carries. onCreate binds the views, reads the bean and closes at
 * once if the bean is missing, then wires the buttons. OK queues the update download through
 * MainActivity.downManager when it exists, and either button closes the screen.
 */
package hello.mylauncher.updateapp;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.model.LabelInfo;

public class UpdateLauncherActivity extends BaseActivity implements View.OnClickListener {
    private ViewGroup contentLayout;
    private TextView titleText;
    private TextView contentText;
    private Button cancelButton;
    private Button okButton;
    private LabelInfo updateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_launcher_main);
        bindViews();
        // readBean must run after bindViews because showContent writes into the title and content
        // views.
        readBean();
        bindListeners();
    }

    private void readBean() {
        updateBean = (LabelInfo) getIntent().getSerializableExtra("bean");
        // With no bean, finish is requested and showContent is skipped; onCreate still goes on to
        // wire the buttons.
        if (updateBean == null) {
            finish();
        } else {
            showContent();
        }
    }

    private void showContent() {
        // The version name replaces the xx placeholder in the title string.
        String title = getString(R.string.update_msg_5).replace("xx", updateBean.getVersionName());
        titleText.setText(title);
        contentText.setText(Html.fromHtml(updateBean.getDescription()));
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification that UpdateService.showUpdateNotification posted under the same
        // id.
        nm.cancel(2015072916);
    }

    private void bindViews() {
        contentLayout = (ViewGroup) findViewById(R.id.layout_content);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton = (Button) findViewById(R.id.btn_ok);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (cancelButton == v) {
            finish();
        } else if (okButton == v) {
            if (MainActivity.downManager != null) {
                // The screen closes whether or not a download manager was available to take the
                // task.
                MainActivity.downManager.enqueueSingle(this, updateBean.toDownloadTask());
            }
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }
}
