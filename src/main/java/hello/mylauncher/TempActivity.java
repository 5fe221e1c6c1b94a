/*
 * Shows a fixed layout and makes matching pairs of static calls from onResume and onPause.
 */
package hello.mylauncher;

import android.os.Bundle;

import com.baidu.mobstat.e;

public class TempActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.temp_layout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		e.a(this);
		com.umeng.a.b_2.b(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		e.b(this);
		com.umeng.a.b_2.a(this);
	}
}
