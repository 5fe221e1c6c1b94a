package hello.mylauncher.system;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import hello.mylauncher.model.AppEntry;
import hello.mylauncher.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取联系人: 名字含关键字的联系人 (id, 名字, 头像缩略图).
 */
public class ContactsReader {

    public static List<AppEntry> loadContacts(Context context, String key) {
        List<AppEntry> contacts = new ArrayList<AppEntry>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME },
                    ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", new String[] { "%" + key + "%" },
                    ContactsContract.Contacts.DISPLAY_NAME);
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                Bitmap icon = null;
                if (photo != null) {
                    icon = BitmapFactory.decodeStream(photo);
                    photo.close();
                }
                contacts.add(new AppEntry(id, cursor.getString(1), null, icon));
            }
        } catch (Exception e) {
            // 没有读联系人权限时返回空列表
            Logger.logException(ContactsReader.class.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
}
