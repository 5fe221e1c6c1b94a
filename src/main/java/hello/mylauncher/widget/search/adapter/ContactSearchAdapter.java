/*
 * Adapter for contact search results. It keeps its own copy of the AppEntry list and the current
 * keyword. Each row shows the contact's photo, or the launcher icon when the entry has none, and
 * the name with keyword characters highlighted. updateContacts replaces both the list and the
 * keyword before notifying. Tapping a name calls openContact with the entry's app id, used as the
 * contact id. Rows are recycled through a ContactViewHolder kept in the root view's tag.
 */
package hello.mylauncher.widget.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hello.mylauncher.R;
import hello.mylauncher.model.AppEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 联系人界面的适配器
 */
public class ContactSearchAdapter extends BaseAdapter {

    /**
     * Must be non-null whenever rows are bound, since getView lowercases it.
     */
    private String keyword;

    private Drawable defaultIcon;

    List<AppEntry> contacts;

    private Context context;

    public ContactSearchAdapter(Context context, List<AppEntry> contacts, String keyword) {
        this.keyword = keyword;
        if (this.contacts != null) {
            this.contacts.clear();
        } else {
            this.contacts = new ArrayList<AppEntry>();
        }
        if (contacts != null && contacts.size() > 0) {
            this.contacts.addAll(contacts);
        }
        this.context = context;
        defaultIcon = context.getResources().getDrawable(R.drawable.mylauncher_main_icon);
    }

    public void updateContacts(List<AppEntry> list, String keyword) {
        this.keyword = keyword;
        if (contacts != null) {
            contacts.clear();
        } else {
            contacts = new ArrayList<AppEntry>();
        }
        if (list != null && list.size() > 0) {
            contacts.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ContactViewHolder holder;
        if (convertView == null) {
            holder = new ContactViewHolder();
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        AppEntry contact = contacts.get(i);
        Bitmap p = contact.getIcon();
        if (p == null) {
            holder.icon.setImageDrawable(defaultIcon);
        } else {
            holder.icon.setImageBitmap(p);
        }
        String name = contact.getAppName();
        SpannableString string = new SpannableString(name);
        // Highlighting works character by character rather than as a substring: each keyword
        // character marks only its first occurrence in the name. Example: keyword "an" on "Anna"
        // colours and bolds index 0 for 'a' and index 1 for 'n'. The second 'n' and the final 'a'
        // stay plain, and a repeated keyword character re-marks the same index.
        char[] chars = keyword.toLowerCase().toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int index = name.toLowerCase().indexOf(chars[j]);
            if (index != -1) {
                string.setSpan(new ForegroundColorSpan(context.getResources()
                                .getColor(R.color.search_second_font_high_show_color)),
                        index,
                        index + 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                string.setSpan(new StyleSpan(Typeface.BOLD),
                        index,
                        index + 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        // TextUtils.concat keeps the spans of Spanned arguments, so the highlights survive and
        // shift past the " #  " prefix.
        holder.name.setText(TextUtils.concat(" #  ", string));
        View root = holder.getRoot();
        holder.name.setOnClickListener(new ContactClickListener(this, i));
        return root;
    }

    // 打开联系人信息
    final void openContact(long id) {

        // The id becomes the last path segment of the contacts URI, so it must be a contact's row
        // id for ACTION_VIEW to resolve.
        Uri uri = Uri.parse("content://com.android.contacts/contacts/" + id);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    // 视图加速器
    public class ContactViewHolder {

        View root;

        ImageView icon;

        TextView name;

        public ContactViewHolder() {
            root = View.inflate(context, R.layout.search_result_contact_item, null);
            icon = (ImageView) root.findViewById(R.id.iv_search_result_contact_img);
            name = (TextView) root.findViewById(R.id.tv_search_result_contact_name);
            // Clearing focusability keeps the child views from taking focus away from the list
            // row.
            icon.setFocusable(false);
            name.setFocusable(false);
            root.setTag(this);
        }

        public View getRoot() {
            return root;
        }
    }
}
