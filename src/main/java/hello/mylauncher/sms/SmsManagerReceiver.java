package hello.mylauncher.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import hello.mylauncher.R;
import hello.mylauncher.util.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsManagerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// A long message arrives as several PDUs. Their bodies are joined in order, and the
			// last sender address is kept.
			Object[] pdusObj = (Object[]) bundle.get("pdus"); // 提取短信息
			String number = "";
			String body = "";
			Date date;
			for (Object pdu : pdusObj) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu); // 转换为短信格式
				date = new Date(sms.getTimestampMillis());// 时间
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				number = sms.getOriginatingAddress();
				body = body + sms.getMessageBody();
				format.format(date);
				logInfo("number:" + sms.getOriginatingAddress()
						+ "  time:"
						+ sms.getTimestampMillis());
			}
			// The popup is on unless the message_hint preference is off. It opens only when the
			// body holds a keyword.
			if (PreferenceUtils.getBoolean(context, "message_hint", true)) {
				if (SmsCodeParser.getInstance().containsVerifyKeyword(body)) {
					// The name is passed empty, so the activity titles itself with the address.
					startSmsActivity(context, number, "", body);
				}
			}
		}
	}

	private void startSmsActivity(Context context, String number, String name,
			String body) {
		Intent intent = new Intent(context, SmsActivity.class);
		// Required because a receiver's context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("address",
				TextUtils.isEmpty(number) ? context
						.getString(R.string.unknow_phone_number) : number);
		intent.putExtra("person", name);
		intent.putExtra("body", body);
		context.startActivity(intent);
	}

	private void logInfo(String content) {
		Log.i(getClass().toString(), content);
	}
}
