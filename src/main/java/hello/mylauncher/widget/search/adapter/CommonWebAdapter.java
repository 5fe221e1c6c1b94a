/*
 * Adapter for the common-websites list. Titles and URLs come from two string-array resources,
 * paired by index into WebSite objects. Each row shows the title and, once updateServerUrls has
 * supplied them, an icon loaded from the server URL at the same position. updateServerUrls posts a
 * NotifyRunnable on the adapter's handler, so the list refresh runs on that handler's thread.
 * Clicks go to CommonWebClickListener, which reads context, sites and handler directly.
 */
package hello.mylauncher.widget.search.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.model.WebSite;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 常用网站的适配器
 */
public class CommonWebAdapter extends BaseAdapter {

    Context context;

    private String[] urls;

    private String[] titles;

    // 图标更新的handler
    Handler handler = new CommonWebHandler(this);

    // 站点信息集合
    List<WebSite> sites;

    /**
     * Icon addresses indexed by row position; while this is null or empty, rows show no remote
     * icon.
     */
    private String[] serverUrls;

    public CommonWebAdapter(Context context) {
        this.context = context;
        loadSites();
    }

    public void updateServerUrls(String[] serverUrls) {
        this.serverUrls = serverUrls;
        System.out.println("  获取到：常用网站：" + serverUrls);
        handler.post(new NotifyRunnable(this));
    }

    public void loadSites() {
        titles = AndroidUtils.getStringArray2(context, R.array.search_common_use_web_title_list);
        urls = AndroidUtils.getStringArray2(context, R.array.search_common_use_web_url_list);

        sites = new ArrayList<WebSite>();
        // The loop runs over titles, so the URL array must have at least as many entries as the
        // title array.
        for (int i = 0; i < titles.length; i++) {
            WebSite site = new WebSite(null, titles[i], urls[i]);
            sites.add(site);
        }
    }

    @Override
    public int getCount() {
        return sites.size();
    }

    @Override
    public Object getItem(int i) {
        return sites.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // A fresh row is inflated for every position, and convertView is not reused.
        View root = View.inflate(context, R.layout.search_common_use_web_item, null);
        MySimpleDraweeView icon = (MySimpleDraweeView) root.findViewById(R.id.iv_search_common_web_icon);
        TextView name = (TextView) root.findViewById(R.id.tv_search_common_web_name);

        if (serverUrls != null && serverUrls.length > 0) {
            icon.setImageUrlTemp(Uri.parse(serverUrls[position]));
        }
        name.setText(sites.get(position).getTitle());
        root.setOnClickListener(new CommonWebClickListener(this, position));
        return root;
    }
}
