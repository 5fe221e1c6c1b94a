/*
 * Applies a choice from the search engine popup list. The clicked position picks the icon for the
 * engine button and is saved under "search_engine_position". The popup then closes, the position
 * goes to onEngineChanged, and a stat event is logged.
 */
package hello.mylauncher.widget.search.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.baidu.mobstat.StatService;

import hello.mylauncher.R;
import hello.mylauncher.util.PreferenceUtils;

class SearchEngineItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageButton engineIcon = (ImageButton) fragment.rootView.findViewById(R.id.spinner_search_engine_icon);

        engineIcon.setImageDrawable(fragment.context.getResources().getDrawable(fragment.engineIcons[position]));
        // The text watchers read this key back, and positions 0 and 1 turn on background
        // suggestion requests.
        PreferenceUtils.putInt2(fragment.context, "search_engine_position", position);
        popupWindow.dismiss();
        fragment.onEngineChanged(position);

        // 统计改变搜索引擎
        StatService.onEvent(fragment.context, "search_replace_engine", "eventLabel", 1);
    }

    final SearchBaseFragment fragment;
    final PopupWindow popupWindow;

    SearchEngineItemClickListener(SearchBaseFragment fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }
}
