/*
 * Drives the local search screen as the user types. Each change stores the text as currentKey,
 * updates the search icon and switches between the result layout and the default layout. For
 * non-empty text it queues a suggestion task for engine positions 0 and 1 and filters the loaded
 * apps by name on the UI thread. It then sizes and refreshes the app grid, resets the contact list
 * and queues a contact query whose answer reaches SearchLocalMessageHandler. Empty text clears
 * both adapters.
 */
package hello.mylauncher.widget.search.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import hello.mylauncher.R;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.util.DensityUtil;
import hello.mylauncher.util.PreferenceUtils;
import hello.mylauncher.util.TaskExecutor;
import hello.mylauncher.widget.SearchDataService;
import hello.mylauncher.widget.search.adapter.AppSearchAdapter;
import hello.mylauncher.widget.search.adapter.ContactSearchAdapter;

import java.util.ArrayList;

class SearchLocalTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 显示和隐藏视图

        fragment.currentKey = s.toString();
        fragment.updateSearchIcon(s.toString());
        // Non-empty text shows the result layout and the web and clean buttons and hides the exit
        // button; empty text reverses all five.
        if (!TextUtils.isEmpty(s)) {
            fragment.resultLayout.setVisibility(View.VISIBLE);
            fragment.defaultLayout.setVisibility(View.GONE);

            fragment.exitButton.setVisibility(View.GONE);
            fragment.webButton.setVisibility(View.VISIBLE);
            fragment.cleanButton.setVisibility(View.VISIBLE);
        } else {
            fragment.resultLayout.setVisibility(View.GONE);
            fragment.defaultLayout.setVisibility(View.VISIBLE);

            fragment.exitButton.setVisibility(View.VISIBLE);
            fragment.webButton.setVisibility(View.GONE);
            fragment.cleanButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(s)) {
            final String key = s.toString();
            if (TextUtils.isEmpty(key)) {
            }
            // 填充应用搜索结果列表

            int position = PreferenceUtils.getInt(fragment.context, "search_engine_position", 0);

            fragment.hideFancyKeyView();// 隐藏推荐列表

            if (position == 0 || position == 1) {
                if (fragment.contactQuery == null) {
                    fragment.contactQuery = new SearchDataService();
                }
                TaskExecutor.getInstance().execute(new SearchLocalSuggestTask(this, key));
            }

            // recentApps is reused across keystrokes, so it is emptied before each filter pass
            // rather than reallocated.
            if (fragment.recentApps == null) {
                fragment.recentApps = new ArrayList<AppInfo>();
            } else {
                fragment.recentApps.clear();
            }

            try {
                synchronized (this) {
                    if (fragment.apps != null) {
                        for (AppInfo appInfo : fragment.apps) {
                            // Matching is a case-sensitive substring test: with key "Ca", "Camera"
                            // and "Calendar" match but "calc" does not.
                            if (appInfo.getAppName().contains(key)) {
                                fragment.recentApps.add(appInfo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter is created once around the shared recentApps list; later keystrokes
            // reuse it through updateApps.
            if (fragment.resultAdapter == null) {
                fragment.resultAdapter = new AppSearchAdapter(fragment.context, fragment.recentApps);
                fragment.appGrid.setAdapter(fragment.resultAdapter);
            }

            DensityUtil.dpToPx(fragment.context, 206.0F);
            // More than four matches get the fixed height from search_local_app_result_height, so
            // five matches are shown in a capped grid. Four or fewer use wrap_content and show
            // every match.
            if (fragment.recentApps.size() > 4) {// 显示推荐搜索结果
                LinearLayout.LayoutParams appGridParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) fragment.getResources().getDimension(
                                R.dimen.search_local_app_result_height));
                fragment.appGrid.setLayoutParams(appGridParams);
            } else {
                // 显示全部的搜索结果
                LinearLayout.LayoutParams appGridParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                fragment.appGrid.setLayoutParams(appGridParams);
            }
            // 更新数据
            if (fragment.recentApps.size() < 1) {
                fragment.appItemView.setVisibility(View.GONE);
            } else {
                fragment.appItemView.setVisibility(View.VISIBLE);
            }
            fragment.resultAdapter.updateApps(fragment.recentApps);

            // 填充联系人结果列表
            if (fragment.contactAdapter == null) {
                fragment.contactAdapter = new ContactSearchAdapter(fragment.context, null, key);
                fragment.contactListView.setAdapter(fragment.contactAdapter);
            }
            // The contact list is emptied for the new key and its section stays hidden here; the
            // query queued below delivers its results to the handler.
            fragment.contactAdapter.updateContacts(null, key);
            // 默认先隐藏联系人结果
            fragment.contactItemView.setVisibility(View.GONE);

            System.out.println(" 开始查询联系人了：key：" + key);

            // 进行查询，在另外的线程，不影响UI操作
            TaskExecutor.getInstance().execute(new SearchLocalQueryTask(this, key, key));

        } else {
            // With empty text, both adapters are created if needed and given null data, which
            // clears the previous results.
            if (fragment.resultAdapter == null) {
                fragment.resultAdapter = new AppSearchAdapter(fragment.context, null);
                fragment.appGrid.setAdapter(fragment.resultAdapter);
            }
            fragment.resultAdapter.updateApps(null);
            if (fragment.contactAdapter == null) {
                fragment.contactAdapter = new ContactSearchAdapter(fragment.context, null, "");
                fragment.contactListView.setAdapter(fragment.contactAdapter);
            }

            fragment.contactAdapter.updateContacts(null, "");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    final SearchLocalFragment fragment;

    SearchLocalTextWatcher(SearchLocalFragment fragment) {
        this.fragment = fragment;
    }
}
