/*
 * A static holder whose private instance field starts null, and nothing shown here ever assigns
 * it.
 */
package hello.mylauncher.launcher;

import com.android.launcher3.Launcher;

public class LauncherHolder {
	private static LauncherHolder instance = null;
	
	// Currently does nothing.
	public static void attachLauncher(Launcher _launcher) {
	}
}
