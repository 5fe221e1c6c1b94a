package hello.mylauncher.setting.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 下拉列表（Spinner）的选项适配器
 */
public class OptionAdapter extends ArrayAdapter<String> {

	public OptionAdapter(Context context, String[] options) {
		this(context, Arrays.asList(options));
	}

	public OptionAdapter(Context context, List<String> options) {
		super(context, android.R.layout.simple_spinner_item, options);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
