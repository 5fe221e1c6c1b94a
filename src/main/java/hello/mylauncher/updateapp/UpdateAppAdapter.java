/*
 * Binds a list of updatable apps to rows: icon, title, size (with the incremental patch size when
 * one is validated), old→new version, an expandable description, and a download button. getView
 * inflates or recycles each row and fills a ViewHolder, which it also keeps in holders.
 * notifyDataSetChanged and release walk holders to unregister their download controllers. Row taps
 * open a single menu dialog, guarded by dialogShowing, which DismissListener resets. Description
 * taps toggle a per-package flag in expandedStates and rebind only that row.
 */
package hello.mylauncher.updateapp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.model.AppInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.DialogUtil;
import hello.mylauncher.util.FileSizeFormatter;
import hello.mylauncher.util.Logger;
import hello.mylauncher.util.view.DownloadStateView;
import com.balysv.materialripple.MaterialRippleLayout;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更新应用列表的Adapter
 */
public class UpdateAppAdapter extends ArrayAdapter<AppInfo> implements View.OnClickListener {

    /**
     * Every ViewHolder ever created, so download controllers can be unregistered later; recycled
     * rows reuse their holder and are not added twice.
     */
    private LayoutInflater inflater = null;
    private List<ViewHolder> holders = null;
    /**
     * Expanded state keyed by package name, not by row view, so it survives view recycling; a
     * missing key means collapsed.
     */
    private Map<String, Boolean> expandedStates = null;

    Context context;
    UpdateAppActivity activity;
    /**
     * True from the moment showMenuDialog opens a dialog until DismissListener sees it close;
     * blocks a second dialog meanwhile.
     */
    boolean dialogShowing = false;

    /**
     * The context must be an UpdateAppActivity, or the cast below throws. getView inflates its own
     * row layout, so it does not use the layout id given to super.
     */
    public UpdateAppAdapter(Context context, List<AppInfo> appList) {
        super(context, R.layout.textview, appList);
        this.context = context;
        this.activity = ((UpdateAppActivity) this.context);
        this.inflater = LayoutInflater.from(context);
        this.holders = new ArrayList<>();
        this.expandedStates = new HashMap<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row gets its views looked up once and stored as a tag. A recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.update_list_item, parent, false);

            holder.logo = (MySimpleDraweeView) convertView.findViewById(R.id.iv_logo);
            holder.updateButton = (ViewGroup) convertView.findViewById(R.id.btn_update);
            holder.progressLayout = (ViewGroup) convertView.findViewById(R.id.rl_down_list_progress);
            holder.progressLabel = (TextView) holder.updateButton.findViewById(R.id.v_down_list_view);
            holder.progressText = (TextView) holder.updateButton.findViewById(R.id.tv_progress);
            holder.stateIcon = (ImageView) holder.updateButton.findViewById(R.id.iv_state);

            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
            holder.versionView = (TextView) convertView.findViewById(R.id.tv_version);
            holder.describeView = (TextView) convertView.findViewById(R.id.tv_describe);

            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_update_item);

            convertView.setTag(holder);
            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // notifyDataSetChanged releases every holder's controller and nulls it, so a new one is
        // created here on the next bind.
        if (holder.downloadController == null) {
            holder.downloadController = new DownloadStateView(getContext(), holder.updateButton);
        }
        AppInfo item = getItem(position);
        holder.logo.setImageForPackageName(item.getAppPackageName());
        holder.titleView.setText(item.getAppName());

        // Each item's tag must be a non-null DownloadInfo; it carries the server-side size,
        // version and hosts.
        DownloadInfo tag = (DownloadInfo) item.getTag();
        // Incremental update shown only when a patch exists and passed validation; otherwise the
        // plain size is shown.
        if (tag.getIncrement() != null && tag.getIncrement().isValidationSuccess()) {

            String showSize = tag.getShowSize();
            logDebug("==++++=== 增量更新可用:" + item.getAppName() + "  tag.size:" + showSize +
                    "   modelSize:" + item.getShowSize());
            //增量大小
            String newSize = FileSizeFormatter.formatFileSize(tag.getIncrement().getSoftSize());
            // E.g. showSize "12.0MB" and patch "3.2MB" give "12.0MB <msg>3.2MB". The patch size is
            // coloured green, and the full size is greyed and struck through.
            String textSize = showSize + " " + getContext().getString(R.string.update_increment_msg_1) + newSize;

            SpannableString spanSize = new SpannableString(textSize);
            //新大小变色
            int beginIndex = textSize.indexOf(newSize);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#43ed21"));
            spanSize.setSpan(colorSpan, beginIndex, beginIndex + newSize.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // indexOf returns the first match, here 0, since showSize starts the string.
            int oldBeginIndex = textSize.indexOf(showSize);
            ForegroundColorSpan sizeColorSpan = new ForegroundColorSpan(Color.parseColor("#c4c4c4"));
            spanSize.setSpan(sizeColorSpan, oldBeginIndex, oldBeginIndex + showSize.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            //画线
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spanSize.setSpan(strikethroughSpan, oldBeginIndex, oldBeginIndex + showSize.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.sizeView.setText(spanSize);
        } else {
            holder.sizeView.setText(tag.getShowSize());
        }

        // When version names match, codes are appended so the change is visible. E.g.
        // "2.1(10)→2.1(12)", with "2.1(12)" in green.
        if (item.getVersionName() != null && tag.getVersionName() != null && item.getVersionName().equals(tag.getVersionName())) {

            String versioncode = tag.getVersionName() + "(" + tag.getVersionCode() + ")";
            String textVersion = item.getVersionName() + "(" + item.getVersionCode() + ")" + "→" + versioncode;

            SpannableString spanString = new SpannableString(textVersion);
            // The +1 below skips the one-character arrow, so only the new version is coloured.
            int beginVersionIndex = textVersion.indexOf("→" + versioncode);

            ForegroundColorSpan colorVersionSpan = new ForegroundColorSpan(Color.parseColor("#43ed21"));
            spanString.setSpan(colorVersionSpan, beginVersionIndex + 1, beginVersionIndex + 1 +
                    versioncode.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            holder.versionView.setText(spanString);
        } else {
            String version = tag.getVersionName();
            // Different or missing names, e.g. "1.0→2.0", with "2.0" in green.
            String textVersion = item.getVersionName() + "→" + version;
            SpannableString spanString = new SpannableString(textVersion);
            int beginVersionIndex = textVersion.indexOf("→" + version);
            ForegroundColorSpan colorVersionSpan = new ForegroundColorSpan(Color.parseColor("#43ed21"));
            spanString.setSpan(colorVersionSpan, beginVersionIndex + 1, beginVersionIndex + 1 +
                    version.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            holder.versionView.setText(spanString);

        }

        bindDescription(item, holder);

        // setData then refresh, so a recycled button shows this item's download state, not the
        // previous one's.
        holder.downloadController.setData((DownloadInfo) item.getTag());
        holder.downloadController.refresh();
        // The click handler reads the item from here to key expandedStates.
        holder.item = item;

        // Both tags point at the holder so onClick can recover row and item from the clicked view
        // alone.
        holder.updateButton.setTag(holder);
        holder.describeView.setTag(holder);

        holder.updateButton.setOnClickListener(new ButtonClickListener(this, holder));
        holder.describeView.setOnClickListener(this);

        // A fresh listener on each bind keeps the captured position in step with recycled rows.
        holder.itemLayout.setOnClickListener(new ItemClickListener(this, position));

        return convertView;
    }

    /**
     * Does nothing while a dialog is already up, so quick double taps open only one menu.
     */
    void showMenuDialog(AppInfo clickedItem) {
        if (!dialogShowing) {
            dialogShowing = true;

            ViewGroup layout = (ViewGroup) AndroidUtils.inflateView(context, R.layout.dialog_content_type_1);
            Dialog dialog = DialogUtil.createDialog(getContext(), 0, layout);

            String[] menus = AndroidUtils.getStringArray2(context, R.array.update_dialog_menu_list);
            MenuClickListener menuClickListener = new MenuClickListener(this, dialog, clickedItem);

            // Set before show, so every way of closing, including MenuClickListener's dismiss,
            // clears dialogShowing.
            dialog.setOnDismissListener(new DismissListener(this));
            int menuIndex = 0;
            // Children alternate entry (ripple layout wrapping a TextView) and divider. E.g.
            // children 0,2,4,6 get menu indexes 0–3, matching MenuClickListener's cases. menus
            // needs at least that many strings.
            for (int i = 0; i < layout.getChildCount(); i++) {
                //每两条为一组，第一个为菜单，第二个为分隔线
                if (i % 2 == 0) {
                    TextView view = (TextView) ((MaterialRippleLayout) layout.getChildAt(i)).getChildAt(0);
                    view.setText(menus[menuIndex]);
                    view.setTag(menuIndex);
                    // One shared listener; the index tag tells entries apart.
                    view.setOnClickListener(menuClickListener);
                    menuIndex++;
                }
            }
            dialog.show();
        }
    }

    /**
     * Shows the host lines from the item's DownloadInfo: all of them when expanded, otherwise only
     * the first, cut to an estimated single-line width. Hides the view when there are none.
     */
    private void bindDescription(AppInfo item, ViewHolder viewHolder) {
        //有内容
        String[] hosts = ((DownloadInfo) item.getTag()).getHosts();
        if (hosts != null && hosts.length > 0) {
            viewHolder.describeView.setVisibility(View.VISIBLE);

            Boolean isExpanded = expandedStates.get(item.getAppPackageName());
            if (isExpanded != null && isExpanded) {
                //处于展开状态
                //逐条加上行标签, 再通过Html设置给TextView，注意Html不识别\n，却识别<br/>

                StringBuilder str = new StringBuilder();
                // E.g. ["a","b","c"] becomes "a<br/>b<br/>c".
                for (int i = 0; i < hosts.length; i++) {
                    //最后一条不加行标签
                    if (i == hosts.length - 1) {
                        str.append(hosts[i]);
                    } else {
                        str.append(hosts[i] + "<br/>");
                    }
                }

                viewHolder.describeView.setText(Html.fromHtml(str.toString()));
            } else {
                //未展开状态
                //按可用宽度估算一行能显示的字数, 只显示第一条, 超出则截断, 并追加一个换行的"..."
                int len = (int) ((MainActivity.screenWidth - getContext().getResources().getDimensionPixelSize
                        (R.dimen.img_logo_width) * 1.3F) / viewHolder.describeView.getTextSize() * 1.0190476F);
                // Worked estimate: screen 1080, logo 150, text size 42 gives
                // (1080−195)/42×1.0190476 ≈ 21.47, truncated to len 21.
                String textOrig = hosts[0];
                // Converted to plain text first, so markup does not count toward len.
                String temp = Html.fromHtml(textOrig).toString();

                logDebug("kkkkk + " + 1.0190476F + "   len = " + len);

                logDebug(item.getAppName() + "  temp before  " + temp);

                // E.g. with len 21, a 30-character line keeps its first 20 characters. Both
                // branches add "\n...", so a collapsed description always ends with an ellipsis
                // line.
                if (temp.length() > len) {
                    temp = temp.substring(0, len - 1) + "\n...";
                } else {
                    //未超出时也追加换行的"..."
                    temp += "\n...";
                }

                logDebug(item.getAppName() + "  temp after  " + temp);

                viewHolder.describeView.setText(temp);
            }
        } else {
            //无内容
            viewHolder.describeView.setText("");
            // GONE, not INVISIBLE, so rows without hosts take no space for it.
            viewHolder.describeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with a ViewHolder in getView are handled.
        if (v.getTag() != null && v.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) v.getTag();
            AppInfo item = holder.item;

            if (v == holder.updateButton) {
                holder.downloadController.onClick(v);
                com.baidu.mobstat.e.a(context, "update_app_update", "eventLabel");
            } else if (v == holder.describeView) {
                //如果有菜单显示, hideMenuIfShown()返回true, 则不再处理点击事件
                if (!activity.hideMenuIfShown()) {
                    // A missing or false flag becomes true, and true becomes false. Rebinding just
                    // this holder avoids a full notifyDataSetChanged.
                    Boolean isExpanded = expandedStates.get(item.getAppPackageName());
                    if (isExpanded != null && isExpanded) {
                        expandedStates.put(item.getAppPackageName(), false);
                    } else {
                        expandedStates.put(item.getAppPackageName(), true);
                    }
                    bindDescription(item, holder);
                }
            }
        }
    }

    /**
     * Calls super first, then unregisters every holder's controller. getView recreates controllers
     * on the next bind.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Null check is needed because release() nulls holders and then calls clear(), which, with
        // notify-on-change on by default, calls back into this method.
        if (this.holders != null && this.holders.size() > 0) {
            for (ViewHolder holder : this.holders) {
                holder.release();
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Unregisters all controllers and drops holders, expanded states and both context references,
     * then empties the item list.
     */
    public void release(final boolean needClear) {
        if (this.holders != null && this.holders.size() > 0) {
            for (ViewHolder holder : this.holders) {
                holder.release();
            }
            this.holders.clear();
            this.holders = null;
        }
        if (this.expandedStates != null) {
            this.expandedStates.clear();
            this.expandedStates = null;
        }
        this.context = null;
        this.activity = null;
        this.clear();
    }

    /**
     * Tags each message with the adapter's class string.
     */
    void logDebug(String msg) {
        Logger.logInfo(this.getClass().toString(), msg);
    }

    /**
     * 对应list_item布局的UI元素
     */
    static class ViewHolder {

        MySimpleDraweeView logo;
        ViewGroup updateButton;
        ViewGroup progressLayout;
        TextView progressLabel;
        TextView progressText;
        ImageView stateIcon;

        TextView titleView;
        TextView sizeView;
        TextView versionView;
        TextView describeView;

        RelativeLayout itemLayout;

        DownloadStateView downloadController;
        AppInfo item;



        /**
         * Null check makes repeated calls harmless. Nulling lets getView create a fresh
         * controller.
         */
        public void release() {
            if (this.downloadController != null) {
                this.downloadController.unregisterAll();
                this.downloadController = null;
            }
        }
    }
}
