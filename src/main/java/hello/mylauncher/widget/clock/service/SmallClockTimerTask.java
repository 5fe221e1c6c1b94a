/*
 * A Timer task that calls UpdateSmallClockWidgetService.onTimeTick on each firing, from the
 * Timer's background thread; the service then decides whether to redraw.
 */
package hello.mylauncher.widget.clock.service;

import java.util.TimerTask;

class SmallClockTimerTask extends TimerTask {
	final UpdateSmallClockWidgetService service;

	SmallClockTimerTask(UpdateSmallClockWidgetService service) {
		this.service=service;
	}

	@Override
	public void run() {
		service.onTimeTick();
	}

}
