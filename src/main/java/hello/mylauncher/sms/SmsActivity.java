package hello.mylauncher.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.util.TaskExecutor;

/**
 * Dialog-style screen that shows an incoming message and any code extracted from its body.
 */
public class SmsActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;

	private LinearLayout codeLayout;

	private TextView codeView;

	private ImageView moreView;

	private ImageView closeView;

	private EditText bodyView;

	private TextView spaceView;

	private Button copyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_main);
		initViews();
		// The views must be found first, because this fills them and starts the extraction task.
		loadSmsContent();
		bindClickListeners();
		StatService.onEvent(this, "sms_open",
				"eventLabel", 1);
	}

	private void loadSmsContent() {
		Intent intent = getIntent();
		String number = intent.getStringExtra("address");
		String name = intent.getStringExtra("person");
		String body = intent.getStringExtra("body");

		bodyView.setText(body);
		if (TextUtils.isEmpty(name)) {
			titleView.setText(number);
		} else {
			titleView.setText(name);
		}
		// Extraction runs off the main thread. Its result comes back through handleMessage.
		TaskExecutor.getInstance().execute(new SmsCodeTask(this, body));
	}

	@Override
	public void handleMessage(Message msg) {
		// A null or empty code leaves the body visible. Otherwise the code is shown and the body
		// is hidden behind the more button.
		String code = (String) msg.obj;
		if (TextUtils.isEmpty(code)) {
			codeLayout.setVisibility(View.GONE);
		} else {
			codeLayout.setVisibility(View.VISIBLE);
			bodyView.setVisibility(View.INVISIBLE);
			moreView.setVisibility(View.VISIBLE);
			codeView.setText(code);
		}
	}

	private void bindClickListeners() {
		moreView.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		closeView.setOnClickListener(this);
		spaceView.setOnClickListener(this);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		codeLayout = (LinearLayout) findViewById(R.id.la_code);
		codeView = (TextView) findViewById(R.id.tv_code);
		moreView = (ImageView) findViewById(R.id.iv_more);
		closeView = (ImageView) findViewById(R.id.iv_close);
		bodyView = (EditText) findViewById(R.id.tv_body);
		copyButton = (Button) findViewById(R.id.btn_copy);
		spaceView = (TextView) findViewById(R.id.tv_space);
	}

	@Override
	public void onClick(View v) {
		if (moreView == v) {
			moreView.setVisibility(View.GONE);
			// Reveals the full body again after a code was found.
			bodyView.setVisibility(View.VISIBLE);
		} else if (copyButton == v) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the code as displayed, then closes the screen.
			clipboard.setText(codeView.getText());
			toast(getResources().getString(R.string.mini_browser_copy_msg));
			closeActivity();
		} else if (spaceView == v) {
			closeActivity();
		} else if (closeView == v) {
			closeActivity();
		}
	}

	private void closeActivity() {
		finish();
		// Set right after finish so the exit animation replaces the default one.
		this.overridePendingTransition(R.anim.dialog_two_in,
				R.anim.dialog_one_out);
	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Both analytics services are paired with matching calls in onPause.
		com.umeng.analytics.MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		com.umeng.analytics.MobclickAgent.onPause(this);
	};
}
