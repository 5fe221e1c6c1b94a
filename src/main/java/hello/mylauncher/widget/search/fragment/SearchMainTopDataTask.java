/*
 * Applies top banner data from a JSON string to the main fragment. The "img" value becomes the
 * placeholder image address, the "imgUrl" value replaces the slogan, and "color" sets the header
 * background and the activity-wide highlight color. Empty values are skipped, and failures are
 * printed rather than thrown.
 */
package hello.mylauncher.widget.search.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import hello.mylauncher.widget.search.activity.WidgetSearchActivity;

import org.json.JSONException;
import org.json.JSONObject;

class SearchMainTopDataTask implements Runnable {
    @Override
    public void run() {
        JSONObject jobj;
        try {
            System.out.println("  获取到 顶部数据- jsonData:" + json);
            // getString throws JSONException when any of the three keys is missing, so one absent
            // key skips every update below.
            jobj = new JSONObject(json);
            String imgUrl = jobj.getString("img");
            String slogan = jobj.getString("imgUrl");
            String color = jobj.getString("color");

            System.out.println("  获取到 img:" + imgUrl + "  imgUrl:" + slogan + "  color:" + color);

            if (!TextUtils.isEmpty(imgUrl) && fragment.placeholderImage != null) {
                try {
                    fragment.placeholderImage.setImageUrlTemp(Uri.parse(imgUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(slogan)) {
                fragment.slogan = slogan;
            }
            if (!TextUtils.isEmpty(color) && fragment.headLayout != null) {
                // Color.parseColor throws IllegalArgumentException for an unknown value such as
                // "blue1". That exception is caught below, and the highlight color is then left
                // unchanged.
                color = color.trim();// 去掉无效空白字符
                fragment.headLayout.setBackgroundColor(Color.parseColor(color));
                WidgetSearchActivity.highlightColor = color;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    final SearchMainFragment fragment;
    final String json;

    SearchMainTopDataTask(SearchMainFragment fragment, String json) {
        this.fragment = fragment;
        this.json = json;
    }
}
