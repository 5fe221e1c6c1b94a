/*
 * Builds the all-apps screen: a RecyclerView of app groups, a letter index bar and a
 * download/app-manager strip. loadAllApps hands AllAppLoadTask to TaskExecutor. loadApps then
 * copies the launcher's app list, tags each app with its initial, builds one group per distinct
 * letter plus a top group of at most 8 apps, and posts ApplyAppListRunnable to install the adapter
 * and the bar letters. The helper listeners and runnables read and write this view's
 * package-private fields directly, and the index bar keeps the same letters list object.
 */
package hello.mylauncher.apprecord.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.b_2;
import com.android.launcher3.AppInfo;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.apprecord.AllAppActivity;
import hello.mylauncher.apprecord.AllAppAdapter;
import hello.mylauncher.apprecord.FolderItem;
import hello.mylauncher.apprecord.PinyinInitial;
import hello.mylauncher.updateapp.UpdateAppActivity;
import hello.mylauncher.util.TaskExecutor;
import hello.mylauncher.util.view.LoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AllAppView extends FrameLayout implements View.OnClickListener {

    RecyclerView appList = null;
    QuickIndexBar indexBar = null;
    TextView indexCenterText = null;
    /**
     * Aligned so that letters.get(i) is the title of list group i, which lets a bar row map
     * straight to a scroll position.
     */
    List<String> letters = null;
    RelativeLayout downManagerLayout = null;
    private ImageView downSignView = null;
    private ImageView appManagerView = null;
    private TextView downNumText = null;
    /**
     * Created in the constructor; it only schedules and cancels the hiding of the centre letter.
     */
    private Handler handler = null;
    AllAppAdapter adapter = null;
    LoadingView loadingView = null;

    private ArrayList<AppInfo> appInfos = null;
    private int itemCount = 0;

    /**
     * The layout's root must be an AllAppView or the cast fails; inflation triggers
     * onFinishInflate, which wires up the children.
     */
    public static AllAppView inflate2(Context context){
        return (AllAppView) LayoutInflater.from(context).inflate(R.layout.activity_all_app_main, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews must run first, because updateDownNum and bindListeners use the views it looks
        // up.
        initViews();
        updateDownNum();
        bindListeners();
    }

    public void setLoadView(LoadingView view) {
        this.loadingView = view;
        // Index 0 makes the loading view the first child, so FrameLayout draws it beneath the list
        // and the bar.
        addView(view, 0, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadAllApps() {
        Runnable task = new AllAppLoadTask(this);
        // Results reach the UI only through the post at the end of loadApps; nothing is posted
        // when the app list is empty, so the loading view stays up.
        TaskExecutor.getInstance().execute(task);
    }

    private void initViews() {
        appList = (RecyclerView) findViewById(R.id.lv_list_view) ;
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        appList.setLayoutManager(manager);
        appList.setVerticalScrollBarEnabled(false);
        appList.setOnScrollListener(new AllAppScrollListener(this));
        indexBar = (QuickIndexBar) findViewById(R.id.bar);
        indexCenterText = (TextView) findViewById(R.id.tv_index_center);
        downManagerLayout = (RelativeLayout) findViewById(R.id.rl_down_manager);
        // Kept transparent until AllAppScrollListener sees the list near its end.
        downManagerLayout.setAlpha(0);
        downSignView = (ImageView) findViewById(R.id.iv_down_sign);
        appManagerView = (ImageView) findViewById(R.id.iv_app_manager);
        downNumText = (TextView) findViewById(R.id.tv_down_num);
    }

    private void bindListeners() {
        indexBar.setOnLetterChangeListener(new AllAppLetterListener(this));

        downSignView.setOnClickListener(this);
        appManagerView.setOnClickListener(this);
    }

    protected void showIndexLetter(String overlayContent) {
        indexCenterText.setVisibility(VISIBLE);
        indexCenterText.setText(overlayContent);
        // Dropping every pending message restarts the 1000 ms timer, so the letter stays visible
        // until one second after the latest change.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new HideIndexTextRunnable(this), 1000);
    }

    private void updateDownNum() {
        // Private and called only from onFinishInflate, so the count is read once and not
        // refreshed when downloads change later.
        if(MainActivity.instance==null){
            downNumText.setVisibility(GONE);
        }else{
            if(MainActivity.downloadedApps!=null&&MainActivity.downloadedApps.size()>0){
                downNumText.setVisibility(VISIBLE);
                downNumText.setText(""+MainActivity.downloadedApps.size());
            }else{
                downNumText.setVisibility(GONE);
            }
        }
    }

    void loadApps() {
        try{
            // A null MainActivity.instance throws here and falls into the catch below, leaving the
            // list unset.
            b_2 appInfoCollection = MainActivity.instance.getModel().k();
            // Copies the collection into a new list, so the sorts in insertTopGroup reorder this
            // copy, not the collection it came from.
            appInfos = new ArrayList<AppInfo>(((appInfoCollection.a)));
            letters = new ArrayList<String>();
            if (appInfos != null && appInfos.size() > 0) {
                for (AppInfo appInfo : appInfos) {
                    CharSequence t = appInfo.v;
                    // An empty title falls back to "0", so substring(0, 1) always has a character
                    // to take.
                    String title = "0";
                    if(!TextUtils.isEmpty(t))title = t.toString();
                    String letter = PinyinInitial.getInitial(title.substring(0, 1));
                    // Apps without an initial get no new i value and join no letter group unless
                    // their i already matches a letter.
                    if (letter == null || letter.length() <= 0) {
                        continue;
                    }
                    appInfo.i = letter;
                    letters.add(letter);
                } // end for
                // Order is lost here, but groupByLetter sorts this same list in place afterwards.
                distinctLetters(letters);

                // Example: initials B, A, B become letters [A, B] after the dedupe and the
                // in-place sort, giving group A at index 0 and group B at index 1.
                List<FolderItem> groupList = groupByLetter(letters, appInfos);
                // The top group goes in at index 0 with an empty letter, in the list and in the
                // index bar alike, so bar row i is list position i.
                groupList = insertTopGroup(groupList, appInfos);
                letters.add(0, "");
                // View.post runs the runnable on the UI thread, where the adapter and the index
                // bar may be touched.
                post(new ApplyAppListRunnable(this, groupList));
            } // end if
        }catch(Exception e){
            logMessage("  全部应用设置数据失败");
            e.printStackTrace();
        }
    }

    /**
     * Sorts appInfos with LauncherModel.m_2 and takes apps in that order until 8 distinct packages
     * are collected or the list runs out; removeDuplicates after each add drops a repeat at once.
     * appInfos is then re-sorted with LauncherModel.i(). The letter groups were filled before
     * this, so their order is unaffected.
     */
    private List<FolderItem> insertTopGroup(List<FolderItem> groupList, ArrayList<AppInfo> appInfos) {
        FolderItem group = new FolderItem();
        group.setTitle("");
        List<AppInfo> children = new ArrayList<AppInfo>();
        Collections.sort(appInfos, LauncherModel.m_2);
        for (int i = 0; i < appInfos.size(); i++) {
            children.add(appInfos.get(i));
            removeDuplicates(children);
            if(children.size()>=8)break;
        }
        group.setApps(children);
        groupList.add(0, group);
        Collections.sort(appInfos, LauncherModel.i());
        return groupList;
    }

    // 根据字母分组
    private List<FolderItem> groupByLetter(List<String> elements, ArrayList<AppInfo> appInfos) {
        // Sorts elements in place (the caller's letters list) and creates one empty group per
        // letter in that order. It then files each app under the group whose title equals its i;
        // apps matching no letter are left out.
        Map<String,FolderItem> groupMap = new HashMap<String, FolderItem>();
        List<FolderItem> groupList = new ArrayList<FolderItem>();
        Collections.sort(elements);
        for (String cur : elements) {
            FolderItem folderItem = new FolderItem();
            folderItem.setTitle(cur);
            folderItem.setApps(new ArrayList<AppInfo>());
            groupList.add(folderItem);
            groupMap.put(cur, folderItem);
        }
        for (AppInfo app : appInfos) {
            FolderItem item = groupMap.get(app.i);
            if (item != null)item.getApps().add(app);
        }
        return groupList;
    }

    /**
     * The HashSet removes repeats; the order put back depends on hashing, not on the input order.
     */
    private void distinctLetters(List elements) {
        HashSet hs = new HashSet(elements);
        elements.clear();
        elements.addAll(hs);
    }

    /**
     * Keeps the first entry per package name and removes later ones. j walks down from the end, so
     * a removal never shifts a position still to be checked. Example: packages [p, q, p, p] become
     * [p, q], with i = 0 removing positions 3 and then 2.
     */
    public static void removeDuplicates(List<AppInfo> infos) {
        for (int i = 0; i < infos.size() - 1; i++) {
            for (int j = infos.size() - 1; j > i; j--) {
                if (infos.get(j).a.getComponent().getPackageName().equals(
                        infos.get(i).a.getComponent().getPackageName())) {
                    infos.remove(j);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(downSignView == v){
            Intent itt = new Intent(getContext(), UpdateAppActivity.class);
            getContext().startActivity(itt);
        }else if(appManagerView == v){
            try{
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                // Explicit component in the system Settings package; if it cannot be started, the
                // exception message is shown in a toast.
                intent.setClassName("com.android.settings",
                        "com.android.settings.ManageApplications");
                getContext().startActivity(intent);
            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }else{
            // Any other view using this listener closes the all-apps UI: through MainActivity when
            // it exists, otherwise through AllAppActivity.closeActivity when that activity hosts
            // this view.
            if(MainActivity.instance!=null){
                MainActivity.instance.closeAllApps();
            }else if(getContext() instanceof AllAppActivity){
                ((AllAppActivity)getContext()).closeActivity();
            }
        }
    }

    public void releaseResources() {
        // indexBar holds this same list object, so clearing it also empties the bar's letters.
        if (letters != null) {
            letters.clear();
            letters = null;
        }
        if (adapter != null) {
            adapter.clearItems();
            adapter = null;
        }
        if (loadingView != null) {
            removeView(loadingView);
            loadingView.stopLoading();
            loadingView = null;
        }
    }

    private void logMessage(String msg) {
        System.out.println(msg);
    }

    public AllAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The no-argument Handler binds to the looper of the thread that constructs the view.
        handler = new Handler();
    }
}
