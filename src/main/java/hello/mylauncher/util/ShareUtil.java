package hello.mylauncher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareUtil {

    /**
     * 打开系统分享选择框：分享文字，给出存在的图片路径时一并分享图片。
     */
    public static void share(Context context, String chooserTitle, String subject, String text, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File image = imagePath == null ? null : new File(imagePath);
        if (image != null && image.isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
