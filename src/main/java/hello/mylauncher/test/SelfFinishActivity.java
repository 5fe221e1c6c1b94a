/*
 * An activity whose only behaviour is to show the loading_view layout once BaseActivity's own
 * setup has run.
 */
package hello.mylauncher.test;

import android.os.Bundle;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;

public class SelfFinishActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_view);
	}
}
