/*
 * Holds the icon, label, launch intent and package name of one app in the freeze lists, and can be
 * built from either of two launcher item types. Equality and hashing look only at packageName, so
 * two entries for different activities of the same package count as the same app.
 */
package hello.mylauncher.freeze;

import android.content.Intent;
import android.graphics.Bitmap;

import com.android.launcher3.AppInfo;
import com.android.launcher3.ii;

import java.io.Serializable;

/**
 * 冻结应用信息保存
 */
public class FreezeAppInfo implements Serializable {
  public Bitmap icon;
  public CharSequence label;
  public Intent intent;
  public String packageName;

  public FreezeAppInfo(AppInfo app) {
    this.icon = app.b;
    this.label = app.v;
    this.intent = app.a;
    // With a null intent, packageName stays null.
    if (intent != null) {
      this.packageName = intent.getComponent().getPackageName();
    }
  }

  /**
   * Unlike the other constructor, this one leaves icon null.
   */
  public FreezeAppInfo(ii app) {
    this.label = app.v;
    this.intent = app.a;
    if (intent != null) {
      this.packageName = intent.getComponent().getPackageName();
    }
  }

  public FreezeAppInfo() {
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    FreezeAppInfo that = (FreezeAppInfo) o;
    // Entries whose packageName is null are all equal to each other, and their hashCode is 0.
    return packageName != null ? packageName.equals(that.packageName) : that.packageName == null;

  }

  @Override
  public int hashCode() {
    return packageName != null ? packageName.hashCode() : 0;
  }
}
