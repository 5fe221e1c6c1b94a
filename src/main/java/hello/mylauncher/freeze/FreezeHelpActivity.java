/*
 * Help screen for the one-key freeze feature, shown in one of two modes chosen by the boolean
 * extra isGuide. Guide mode shows the guide and cancel buttons and hides the help text and the
 * guide layout. Help mode sets the help title and shows the help text. It shows the guide layout
 * only while the preference is_first_create_one_key_freeze is still true. All four views get click
 * listeners built with this activity, and onDestroy detaches the guide and back button listeners.
 */
package hello.mylauncher.freeze;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.util.PreferenceUtils;

/**
 * 一键冻结 - 帮助界面
 */
public class FreezeHelpActivity extends BaseActivity {

    private boolean isGuide = false;
    private TextView titleView = null;
    private Button guideButton = null;
    private View backButton = null;
    private TextView helpText = null;
    private RelativeLayout guideLayout = null;
    private Button cancelButton = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeze_help_main);

        initTitleBar();

        // Applies the base activity's blur() to the view with id la, with null as the second
        // argument.
        blur(this.findViewById(R.id.la), null);
        initViews();

        // Records a statistics event named freeze_open_help with a count of 1 each time the screen
        // is created.
        com.baidu.mobstat.e.a(this, "freeze_open_help", "eventLabel", 1);


    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // The right title-bar button is hidden, and only the back button gets a listener.
        this.findViewById(R.id.btn_right).setVisibility(View.GONE);
        ((TextView)this.findViewById(R.id.tv_ab_title)).setText(R.string.freeze_msg_4);

        this.backButton = this.findViewById(R.id.btn_left);
        this.backButton.setOnClickListener(new HelpCloseListener(this));
    }

    /**
     * 初始化视图元素
     */
    private void initViews() {

        this.titleView = (TextView) this.findViewById(R.id.tv_title);
        this.guideButton = (Button) this.findViewById(R.id.btn);
        this.helpText = (TextView) this.findViewById(R.id.tv_help);
        this.guideLayout = (RelativeLayout) this.findViewById(R.id.rl_guide);
        this.cancelButton = (Button) this.findViewById(R.id.btn_cancel);

        // A missing extra defaults to false, so the screen opens in help mode.
        this.isGuide = this.getIntent().getBooleanExtra("isGuide", false);
        if (this.isGuide) {//启动向导

            this.guideButton.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.VISIBLE);
            this.helpText.setVisibility(View.GONE);
            this.guideLayout.setVisibility(View.GONE);

        } else {//帮助

            this.titleView.setText(R.string.freeze_msg_16);
            this.guideButton.setVisibility(View.GONE);
            this.cancelButton.setVisibility(View.GONE);

            this.helpText.setVisibility(View.VISIBLE);
            this.guideLayout.setVisibility(View.VISIBLE);

            // The preference defaults to true, so the guide layout shows until it is stored as
            // false. At that point the layout is hidden again even though it was made visible just
            // above.
            boolean isFirstFreeze = PreferenceUtils.getBoolean(this, "is_first_create_one_key_freeze", true);
            if (isFirstFreeze) {
                this.guideLayout.setVisibility(View.VISIBLE);
            } else {
                this.guideLayout.setVisibility(View.GONE);
            }

        }

        // Listeners are attached in both modes, including to views hidden in the current mode.
        this.guideButton.setOnClickListener(new RootAgreeListener(this));
        this.helpText.setOnClickListener(new RootHelpListener(this));
        this.guideLayout.setOnClickListener(new AddShortcutListener(this));
        this.cancelButton.setOnClickListener(new RootCancelListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching the listeners and nulling the fields drops these views' links to listener
        // objects built with this activity.
        if (this.guideButton != null) {
            this.guideButton.setOnClickListener(null);
            this.guideButton = null;
        }
        if (this.backButton != null) {
            this.backButton.setOnClickListener(null);
            this.backButton = null;
        }
    }

}
