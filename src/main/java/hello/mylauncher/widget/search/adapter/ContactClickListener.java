/*
 * Click handler for one contact row. It looks up the entry at its position in the adapter's
 * contacts list and opens it by that entry's app id.
 */
package hello.mylauncher.widget.search.adapter;

import android.view.View;

class ContactClickListener implements View.OnClickListener {
    final ContactSearchAdapter adapter;

    final int position;

    ContactClickListener(ContactSearchAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        long id = this.adapter.contacts.get(this.position).getAppId();
        this.adapter.openContact(id);
    }
}
