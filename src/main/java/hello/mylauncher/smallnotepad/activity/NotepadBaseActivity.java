/*
 * Base for the notepad activities: onCreate removes the title bar, then runs the empty initViews
 * and initData hooks in that order, so a subclass's setContentView comes after
 * requestWindowFeature.
 */
package hello.mylauncher.smallnotepad.activity;

import android.os.Bundle;
import android.view.Window;

import hello.mylauncher.BaseActivity;

/**
 * 
 * baseactivity
 *
 */
class NotepadBaseActivity extends BaseActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
		initData();
	}
	
	protected void initViews() {
		
	}
	
	protected void initData() {
		
	}
}
