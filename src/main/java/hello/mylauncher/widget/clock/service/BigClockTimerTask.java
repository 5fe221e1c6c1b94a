/*
 * A Timer task that asks UpdateBigClockWidgetService to redraw the big clock on each firing, on
 * the Timer's background thread.
 */
package hello.mylauncher.widget.clock.service;

import java.util.TimerTask;

class BigClockTimerTask extends TimerTask {
	final UpdateBigClockWidgetService service;

	BigClockTimerTask(UpdateBigClockWidgetService service) {
		this.service=service;
	}

	@Override
	public void run() {
		service.updateWidget();
	}

}
