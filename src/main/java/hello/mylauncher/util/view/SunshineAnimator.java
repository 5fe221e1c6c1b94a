package hello.mylauncher.util.view;

/**
 * MyProgressView.playSunshine 的一帧：重绘一次，onDraw 每次重绘切换进度条颜色，形成闪烁。
 */
class SunshineAnimator implements Runnable {

	final MyProgressView view;

	SunshineAnimator(MyProgressView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.invalidate();
	}
}
