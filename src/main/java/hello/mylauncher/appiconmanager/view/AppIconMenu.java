/*
 * A popup menu laid over an app icon in the icon-browsing screen, offering rename, a hide/show
 * toggle and icon replacement. The static create() measures the anchor icon, stores its geometry
 * in static fields and inflates a left- or right-aligned layout. show() then reads that geometry
 * to place the menu with padding and binds the app and activity. onClick dispatches the chosen
 * action and hides the menu. The chooser's results come back through the two setOnActivityResult
 * methods, which, like the other actions, persist through saveIcon and then refresh the activity.
 * show() must run after create() for the same anchor, since they share static state.
 */
package hello.mylauncher.appiconmanager.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.AppInfo;
import com.android.launcher3.dd;
import com.android.launcher3.fw;
import com.android.launcher3.ii;
import com.baidu.mobstat.e;

import hello.mylauncher.R;
import hello.mylauncher.appiconmanager.activity.AppIconBrowseActivity;
import hello.mylauncher.appiconmanager.activity.AppIconChooseActivity;
import hello.mylauncher.business.api.ShortcutStore;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.DensityUtil;
import hello.mylauncher.util.DialogUtil;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.Timer;

@SuppressWarnings("deprecation")
public class AppIconMenu extends FrameLayout implements View.OnClickListener
{
    private TextView firstMenuItem;
    private TextView secondMenuItem;
    private TextView thirdMenuItem;
    private ImageView logoView;
    private RelativeLayout menuLayout;

    /**
     * Both starting values are overwritten by the two-argument constructor, which every
     * constructor reaches.
     */
    private int topOffset = 80;
    private int leftOffset = 27;
    /**
     * Written by create() and read by show(); being static, they are shared by every instance, so
     * a later create() moves where any menu shown afterwards is placed.
     */
    private static int[] anchorLocation = new int[2];
    private static int anchorWidth = 0;
    private static int anchorHeight = 0;
    private static int menuWidth = 0;

    /**
     * Chosen in create(); it selects both the layout inflated there and the padding formula used
     * in show().
     */
    private static boolean alignRight = false;
    /**
     * Set by show() and read by onClick, the rename listener and both result handlers, so those
     * paths need show() to have run first.
     */
    AppInfo appInfo = null;
    private ShortcutStore iconStore = null;
    AppIconBrowseActivity browseActivity = null;

    public AppIconMenu(Context context)
    {
        this(context, null);
    }

    public AppIconMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Lets show() shift the screen-based y from create() up by the status bar height.
        topOffset = getStatusBarHeight();
        int padding = getPaddingLeft();
        // For example, zero padding at density 2.0 gives 0 + 30 = 30 px.
        leftOffset = padding + DensityUtil.dipToPx(getContext(), 15.0F);
    }

    public int getStatusBarHeight()
    {
        int result = 0;
        // getIdentifier returns 0 when the system has no such dimension, so the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static AppIconMenu create(Context context, View anchor, int parentWidth)
    {
        anchor.getLocationOnScreen(anchorLocation);
        int x = anchorLocation[0];
        int y = anchorLocation[1];

        // Stored for show(), where the left-aligned layout subtracts it so the menu ends near the
        // anchor's right edge.
        menuWidth = context.getResources().getDimensionPixelSize(R.dimen.app_icon_menu_width);
        anchorWidth = anchor.getWidth();
        anchorHeight = anchor.getHeight();
        logMessage("x = " + x);
        logMessage("y = " + y);
        logMessage("parentWidth = " + parentWidth);
        logMessage("anchor.getWidth() = " + anchor.getWidth());
        logMessage("menuWidth = " + menuWidth);
        logMessage("(parentWidth - (x+anchor.getWidth())) = " + (parentWidth - (x + anchor.getWidth())));

        // 如果右边剩余的空间较大，则列表菜单可以右侧对齐
        if (x > (AndroidUtils.getScreenWidth(context) / 2))
        {
            // The test is strictly greater than half the screen width: on a 1080 px screen, x =
            // 600 gives the left layout, and x = 540 gives the right one.
            alignRight = false;
        }
        else
        {
            alignRight = true;
        }

        // Both layouts must have this class as their root for the cast to work; inflating them
        // triggers onFinishInflate.
        return alignRight ? (AppIconMenu) LayoutInflater.from(context).inflate(R.layout.app_icon_menu_right, null) : (AppIconMenu) LayoutInflater.from(context).inflate(
                R.layout.app_icon_menu_left, null);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        iconStore = LauncherFactory.getShortcutStore(getContext());
        bindViews();
        // The menu starts hidden and becomes visible only in show().
        setVisibility(View.GONE);
        setClickListeners();
    }

    private void bindViews()
    {
        menuLayout = (RelativeLayout) findViewById(R.id.menu);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        firstMenuItem = (TextView) findViewById(R.id.tv_menu_1);
        secondMenuItem = (TextView) findViewById(R.id.tv_menu_2);
        thirdMenuItem = (TextView) findViewById(R.id.tv_menu_3);
    }

    private void setClickListeners()
    {
        // The menu itself also listens, so a tap on the frame outside the items reaches onClick,
        // matches no branch and just hides the menu.
        setOnClickListener(this);
        logoView.setOnClickListener(this);
        firstMenuItem.setOnClickListener(this);
        secondMenuItem.setOnClickListener(this);
        thirdMenuItem.setOnClickListener(this);
    }

    public void show(AppIconBrowseActivity browseActivity, AppInfo app)
    {
        int menuPaddingLeft = (int) (this.getResources().getDimension(R.dimen.setting_app_icon_manager_padding_left));
        int menuPaddingTop = (int) (this.getResources().getDimension(R.dimen.setting_app_icon_manager_padding_top));
        if (alignRight)
        {
            // Right-aligned: for example, x = 100, leftOffset = 30 and menuPaddingLeft = 20 give a
            // left padding of 110; the top also subtracts menuPaddingTop.
            setPadding(anchorLocation[0] + leftOffset - (menuPaddingLeft), anchorLocation[1] - topOffset - menuPaddingTop, 0, 0);
        }
        else
        {
            // Left-aligned: for example, x = 800, anchorWidth = 150, menuWidth = 400 and
            // leftOffset = 30 give 520; this branch applies no menuPaddingTop.
            setPadding(anchorLocation[0] + anchorWidth - menuWidth - leftOffset, anchorLocation[1] - topOffset, 0, 0);
        }
        setVisibility(View.VISIBLE);
        this.appInfo = app;
        logoView.setImageBitmap(app.b);
        this.browseActivity = browseActivity;

        // The label follows the same appInfo.g test as onClick: the hidden-app string when false,
        // the show-app string when true.
        if (!this.appInfo.g)
        {
            secondMenuItem.setText(getResources().getString(R.string.setting_app_icon_menu_hidden_app));
        }
        else
        {
            secondMenuItem.setText(getResources().getString(R.string.setting_app_icon_menu_show_app));
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == logoView)
        {

        }
        else if (v == firstMenuItem)
        {
            logClick(firstMenuItem.getText().toString());
            showRenameDialog(appInfo);
        }
        else if (v == secondMenuItem)
        {
            // When g is false, a new record copies v and a, stores the current bitmap b in j and
            // sets g; it is saved and the list is refreshed. Then the scan removes through
            // LauncherModel.a only the first ii in LauncherModel.d whose component matches this
            // app.
            if (!appInfo.g)
            {
                logClick(secondMenuItem.getText().toString());
                AppInfo newInfo = new AppInfo();
                newInfo.v = appInfo.v;
                newInfo.a = appInfo.a;
                newInfo.g = true;
                newInfo.j = appInfo.b;
                appInfo.g = true;
                saveIcon(newInfo);
                refreshParent();
                Collection<dd> allApps = LauncherModel.d.values();
                for (dd myIcon : allApps)
                {
                    if (myIcon instanceof ii)
                    {
                        ii shortcutInfo = (ii) myIcon;
                        if (shortcutInfo.a.getComponent().equals(appInfo.a.getComponent()))
                        {
                            LauncherModel.a(getContext(), myIcon, true);
                            e.a(getContext(), "icon_hidden_success", "eventLabel", 1);
                            logMessage("从桌面数据库中删除  title " + (shortcutInfo).v);
                            break;
                        }
                    }
                }
            }
            else
            {
                // Otherwise g is cleared and the activity toggles the app back and adds it to the
                // desktop, with the refresh in between.
                appInfo.g = false;
                browseActivity.toggleHidden(appInfo);
                refreshParent();
                browseActivity.addToDesktop(appInfo);
            }

        }
        else if (v == thirdMenuItem)
        {
            logClick(thirdMenuItem.getText().toString());
            // 打开图标选择器
            Intent intent = new Intent(getContext(), AppIconChooseActivity.class);
            // getContext() is cast to both Activity and AppIconBrowseActivity, so this menu must
            // live in that activity.
            intent.putExtra("component", appInfo.a.getComponent());
            intent.putExtra("title", appInfo.v);
            ((Activity) getContext()).startActivityForResult(intent, 20150629);
            ((AppIconBrowseActivity) getContext()).animateIn();
        }

        // Every branch falls through to here, so any click hides the menu.
        setVisibility(View.GONE);
    }

    private void showRenameDialog(AppInfo info)
    {
        View dialogView = inflate(getContext(), R.layout.dialog_content_type_7, null);
        ImageView logo = (ImageView) dialogView.findViewById(R.id.iv_logo);
        EditText nameView = (EditText) dialogView.findViewById(R.id.et_text);
        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
        Dialog dialog = DialogUtil.createDialogWithCancel(getContext(), 0, dialogView, true);

        logo.setImageBitmap(info.b);
        nameView.setText(info.v);

        RenameClickListener clickListener = new RenameClickListener(this, dialog, cancelButton, okButton, nameView, info);
        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        // The cursor goes to the end of the current name; select-all-on-focus then takes effect
        // when the delayed task focuses the field.
        nameView.setSelection(nameView.getText().length());
        nameView.setSelectAllOnFocus(true);
        nameView.setOnEditorActionListener(new ImeDoneListener(this, okButton));
        dialog.setOnDismissListener(new DialogDismissListener(this, nameView));
        nameView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        dialog.show();
        // The 200 ms delay lets the dialog appear before focus and the keyboard are requested; the
        // task runs on the Timer's thread.
        new Timer().schedule(new ShowKeyboardTask(this, nameView), 200);
    }

    public void setOnActivityResult(Intent data)
    {
        // Without a bitmap extra nothing is saved, but the list is still refreshed.
        Bitmap bitmap = (Bitmap) data.getParcelableExtra("bitmap");
        if (bitmap != null)
        {
            // The new record keeps the previous bitmap in j and the chosen one in b; appInfo.b is
            // updated too, so the refreshed list shows the new icon.
            AppInfo newIcon = new AppInfo();
            newIcon.v = appInfo.v;
            newIcon.a = appInfo.a;
            newIcon.j = appInfo.b;
            newIcon.b = bitmap;
            appInfo.b = bitmap;
            saveIcon(newIcon);
            e.a(getContext(), "icon_update_success", "eventLabel", 1);
        }
        refreshParent();
    }

    /**
     * Cached across picks; 0 means the size has not been found yet.
     */
    private int iconPixelSize;

    public void setOnActivityResultFormPick(Intent data)
    {
        Uri pickUri = data.getData();
        final ContentResolver cr = getContext().getContentResolver();
        Bitmap bitmap = null;
        try
        {
            // decodeStream returns null for data it cannot decode; bitmap then stays null and only
            // the refresh runs.
            Bitmap bitmap1 = BitmapFactory.decodeStream(cr.openInputStream(pickUri));

            // Two sources are tried in turn: the chain from fw.a(), then, if that gives 0, the
            // current icon's height. For example, 192 yields a 192x192 scaled bitmap.
            if (iconPixelSize == 0)
            {
                fw idp = fw.a();
                iconPixelSize = idp.i().a().a();
            }
            if (iconPixelSize == 0)
            {
                iconPixelSize = appInfo.b.getHeight();
            }
            if (bitmap1 != null)
            {
                bitmap = Bitmap.createScaledBitmap(bitmap1, iconPixelSize, iconPixelSize, true);
            }
        }
        catch (FileNotFoundException e)
        {
        }

        if (bitmap != null)
        {
            AppInfo newIcon = new AppInfo();
            newIcon.v = appInfo.v;
            newIcon.a = appInfo.a;
            newIcon.j = appInfo.b;
            newIcon.b = bitmap;
            appInfo.b = bitmap;
            saveIcon(newIcon);
            e.a(getContext(), "icon_update_success", "eventLabel", 1);
        }
        refreshParent();
    }

    final void refreshParent()
    {
        // browseActivity is set in show(), so this requires show() to have run.
        browseActivity.refresh();
    }

    public void saveIcon(AppInfo appInfo)
    {
        ComponentName cn = appInfo.a.getComponent();
        // Whether LauncherModel.a returns non-null for the component decides between
        // deleteShortcut and saveShortcut; the broadcast below is sent in both cases.
        if (LauncherModel.a(getContext(), cn) != null)
        {
            iconStore.deleteShortcut(appInfo);
        }
        else
        {
            iconStore.saveShortcut(appInfo);
        }
        Intent refresh = new Intent("hello_mylauncher_receiver_appicon_refresh");
        // The package name lets receivers of this action know which app's icon changed.
        refresh.putExtra("pkg", appInfo.a.getComponent().getPackageName());
        getContext().sendBroadcast(refresh);
    }

    // Logging hook, currently a no-op
    private void logClick(String text)
    {
    }

    // Logging hook, currently a no-op
    private static void logMessage(String msg)
    {
    }
}
