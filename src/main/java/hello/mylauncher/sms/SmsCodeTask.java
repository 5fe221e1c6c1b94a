package hello.mylauncher.sms;

import android.os.Message;

/**
 * Runs off the main thread and posts the code, possibly null, to the activity handler.
 */
class SmsCodeTask implements Runnable {

	final String body;

	final SmsActivity activity;

	SmsCodeTask(SmsActivity activity, String body) {
		this.activity = activity;
		this.body = body;
	}

	@Override
	public void run() {
		String code = SmsCodeParser.getInstance().extractCode(body);
		Message message = Message.obtain();
		message.obj = code;
		activity.getHanlder().sendMessage(message);
	}
}
