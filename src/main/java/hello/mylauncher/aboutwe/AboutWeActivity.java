package hello.mylauncher.aboutwe;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import hello.mylauncher.BaseActivity;

/**
 * “关于”：显示应用名称和版本号（取自包信息）
 */
public class AboutWeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView aboutView = new TextView(this);
		aboutView.setGravity(Gravity.CENTER);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			aboutView.setText(info.applicationInfo.loadLabel(getPackageManager()) + "\n" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			L(e);
		}
		setContentView(aboutView);
	}
}
