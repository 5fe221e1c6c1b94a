/*
 * Shows a one-screen hint whose content depends on the "type" intent extra, and closes on any tap.
 * `onCreate` reads the extra before binding views, because `bindViews` picks which layout and
 * message to show from it. Taps on the root view, the message text or the layout all end in
 * `finishWithAnimation`.
 */
package hello.mylauncher.guide.newguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;

public class GuideDefaultActivity extends BaseActivity implements View.OnClickListener {
    private TextView messageView = null;
    private LinearLayout miuiLayout;
    /**
     * Stays -1 when the extra is absent, and then no case in `bindViews` matches, so both views
     * keep their inflated visibility.
     */
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.activity_gui_default_launcher_main, null);
        setContentView(view);
        // A tap anywhere on the root view also closes the screen, through
        // GuideDefaultClickListener.
        view.setOnClickListener(new GuideDefaultClickListener(this));
        readTypeExtra();
        bindViews();
        bindClickListeners();
    }

    private void bindViews() {
        messageView = (TextView) findViewById(R.id.tv_text);
        miuiLayout = (LinearLayout) findViewById(R.id.la_miui_6);
        // Types 1 and 2 hide the layout and show different message strings, while type 3 shows the
        // layout and hides the text.
        switch (this.type) {
            case 1:
                miuiLayout.setVisibility(View.GONE);
                messageView.setText(R.string.guide_default_msg_1);
                messageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                miuiLayout.setVisibility(View.GONE);
                messageView.setText(R.string.guide_default_msg_2);
                messageView.setVisibility(View.VISIBLE);
                break;
            case 3:
                miuiLayout.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
                break;
        }
    }

    private void readTypeExtra() {
        Intent intent = getIntent();
        this.type = intent.getIntExtra("type", -1);
    }

    /**
     * This must run after `bindViews`, since the views are only looked up there.
     */
    private void bindClickListeners() {
        miuiLayout.setOnClickListener(this);
        messageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (this.messageView == v) {
            this.finishWithAnimation();
        } else if (this.miuiLayout == v) {
            this.finishWithAnimation();
        }
    }

    /**
     * Package-private so that GuideDefaultClickListener can call it; it finishes first and then
     * calls BaseActivity's `startAlphaEnterAnimation`.
     */
    final void finishWithAnimation() {
        finish();
        startAlphaEnterAnimation();
    }
}
