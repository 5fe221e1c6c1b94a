/*
 * Sorts installed launcher apps into categories whose data lists "package##activity" entries, and
 * drops new items into matching folders. classifyInstalledApps collects launcher activities and
 * expands them per package. It skips this app's own package and packages already placed, then asks
 * a remote repository to group the remaining package names, falling back to bundled local rules.
 * Packages no category claims go to category 80, each category's package names are replaced by
 * their activity pairs, and category 15 gets this launcher's own tool activities. The static
 * categories field keeps the last result. The per-launcher instance handles single new items
 * through addToMatchingFolder.
 */
package hello.mylauncher.classification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.android.launcher3.FolderIcon;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherProvider;
import com.android.launcher3.ii;

import hello.mylauncher.MainActivity;
import hello.mylauncher.R;
import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.business.impl.parser.CategoryParser;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.model.DownloadInfo;
import hello.mylauncher.search.SearchSuggestions;
import hello.mylauncher.util.FileManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppClassifier {
    private static AppClassifier instance = null;
    /**
     * Holds the result of the last classifyInstalledApps call; each map carries "classId", "title"
     * and "data", where data is the text of a JSON array.
     */
    private static List<Map<String, String>> categories = null;
    private Launcher launcher = null;
    private Handler handler = null;
    private ArrayList<String> packageList = null;


    /**
     * Replaces the given list with the resolved launcher activities of each distinct package in it.
     */
    public static void expandResolveInfos(Context context, List<ResolveInfo> list) {
        // A null or empty list is left untouched. Example: entries from packages A, A, B give the
        // unique names [A, B], and the list is rebuilt from b_2.c results for A and then B, so
        // order follows each package's first appearance.
        if (list != null && list.size() > 0) {
            List<String> arrayList = new ArrayList<>();
            for (ResolveInfo resolveInfo : list) {
                String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                if (!arrayList.contains(packageName)) {
                    arrayList.add(packageName);
                }
            }
            // The list is refilled in place, not replaced, because the caller keeps iterating the
            // same object after this returns.
            list.clear();
            Iterator<String> it = arrayList.iterator();
            while (it.hasNext()) {
                List<ResolveInfo> resolveInfos = com.android.launcher3.b_2.c(context, it.next());
                com.android.launcher3.b_2.a(context, resolveInfos);
                Iterator<ResolveInfo> it2 = resolveInfos.iterator();
                while (it2.hasNext()) {
                    list.add(it2.next());
                }
            }
        }
    }

    private AppClassifier(Launcher launcher) {
        this.launcher = launcher;
        // The handler is bound to the launcher's main looper, so anything posted to it runs on the
        // UI thread.
        this.handler = new Handler(this.launcher.getMainLooper());
    }

    /**
     * A new launcher (e.g. after recreate()) replaces the one kept, so new apps go to its folders.
     */
    public static AppClassifier getInstance(Launcher launcher) {
        // Identity comparison is used, so only a different Launcher object causes a new instance.
        if (instance == null || instance.launcher != launcher) {
            instance = new AppClassifier(launcher);
        }
        return instance;
    }

    public static List<Map<String, String>> classifyInstalledApps(Context context) {
        // The else branch empties the previous result list itself, so any caller still holding it
        // sees it cleared; the field is reassigned at the end either way.
        if (categories == null) {
            categories = new ArrayList<>();
        } else {
            categories.clear();
            categories = null;
        }
        // Besides returning the list, this merges names into LauncherModel.k, which
        // isPackageInLauncher reads in the loop below, so this call has to come first.
        ArrayList<String> loadRemotePackageList = loadRemotePackageList(context);
        JSONArray jSONArray = new JSONArray();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 512);
        // After expansion a package with several launcher activities appears once per activity in
        // the loop below.
        expandResolveInfos(context, queryIntentActivities);
        StringBuffer stringBuffer = new StringBuffer();
        // arrayList collects "package##activity" pairs for every candidate, while jSONArray gets
        // the bare package name once per activity, so a package with two activities is sent twice.
        List<String> arrayList = new ArrayList<>();
        List<String> arrayList2 = new ArrayList<>();
        for (int i = 0; i < queryIntentActivities.size(); i++) {
            ResolveInfo resolveInfo = queryIntentActivities.get(i);
            String str = resolveInfo.activityInfo.applicationInfo.packageName;
            String str2 = resolveInfo.activityInfo.name;
            // Activities of this app are never classified here; ensureToolFolder adds its own five
            // activities later.
            if (!str.equals(context.getPackageName())) {
                // Packages found in LauncherModel.k go into arrayList2 and are left out of both
                // the request and the pair list.
                if (isPackageInLauncher(str)) {
                    arrayList2.add(str);
                } else {
                    // Skip packages already placed by the provider (entries are "package##activity")
                    if (LauncherProvider.b != null && LauncherProvider.b.size() > 0) {
                        boolean found = false;
                        Iterator<String> iterator = LauncherProvider.b.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().split("##")[0].equals(str)) {
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            continue;
                        }
                    }
                    jSONArray.put(str);
                    arrayList.add(str + "##" + str2);
                }
            }
        }
        AsyncRepository repository = LauncherFactory.getAsyncRepository(4);
        ConfigInfo configInfo = new ConfigInfo("http://api.example/zhuomian/v1/classlist.php", null, new CategoryParser());
        configInfo.setEnabled(false);
        List<ConfigInfo.ConfigItem> arrayList3 = new ArrayList<>();
        // The request carries one item, "packageName", holding the JSON text of all candidate
        // names.
        arrayList3.add(new ConfigInfo.ConfigItem("packageName", jSONArray.toString()));
        log("jsonArray = " + jSONArray.toString());
        configInfo.setItems(arrayList3);
        List<Map<String, String>> syncGet = (List<Map<String, String>>) repository.get(configInfo);
        if (syncGet == null || syncGet.size() == 0) {
            log("Network matching classification fails, start a local classification function");
            // The local fallback returns null on any read or parse error, in which case the
            // category steps below are skipped.
            syncGet = buildCategoriesFromJson(context, jSONArray);
        }
        if (syncGet != null && syncGet.size() > 0) {
            // Leftovers are the candidates no category claims, minus names in the remote list.
            // Example: candidates [a, b, c], categories claim [a], remote list [c]; unclaimed is
            // [b, c] and only b is appended to category 80.
            appendToOtherCategory(syncGet, subtractList(loadRemotePackageList, filterUnclassifiedPackages(jSONArray, syncGet)));
            int size = syncGet.size();
            for (int i2 = 0; i2 < size; i2++) {
                try {
                    JSONArray jSONArray2 = new JSONArray();
                    Map<String, String> map = syncGet.get(i2);
                    // data is taken out and rebuilt: each bare name becomes every matching pair,
                    // and matched pairs leave arrayList, so an activity lands in at most one
                    // category. Example: data ["a"] with pairs a##X and a##Y becomes
                    // ["a##X","a##Y"].
                    JSONArray jSONArray3 = new JSONArray(map.remove("data"));
                    int length = jSONArray3.length();
                    for (int i3 = 0; i3 < length; i3++) {
                        String str3 = (String) jSONArray3.get(i3);
                        Iterator<String> it = arrayList.iterator();
                        while (it.hasNext()) {
                            String str4 = it.next();
                            if (str4.split("##")[0].equals(str3)) {
                                it.remove();
                                jSONArray2.put(str4);
                            }
                        }
                    }
                    map.put("data", jSONArray2.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    log(e.getMessage());
                }
            }
        }
        try {
            // Runs after the rewrite loop so the tool pairs are not matched against package names
            // again; if syncGet is null the exception is caught here and null is returned.
            ensureToolFolder(syncGet);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        categories = syncGet;
        return categories;
    }

    /**
     * Returns, in input order and with duplicates kept, the names from jSONArray found in no
     * category's data array. A parse error stops the scan and returns what was collected up to
     * that point.
     */
    private static List<String> filterUnclassifiedPackages(JSONArray jSONArray, List<Map<String, String>> list) {
        List<String> arrayList = new ArrayList<>();
        try {
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                String string = jSONArray.getString(i);
                boolean unclassified = true;
                int size = list.size();
                for (int i2 = 0; i2 < size; i2++) {
                    JSONArray jSONArray2 = new JSONArray(list.get(i2).get("data"));
                    for (int i3 = 0; i3 < jSONArray2.length(); i3++) {
                        if (jSONArray2.getString(i3).equals(string)) {
                            unclassified = false;
                            break;
                        }
                    }
                    if (!unclassified) {
                        break;
                    }
                }
                if (unclassified) {
                    arrayList.add(string);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Returns the elements of list that are not in arrayList, keeping order and duplicates; a null
     * or empty arrayList yields a copy of list, and a null or empty list yields an empty result.
     */
    private static List<String> subtractList(ArrayList<String> arrayList, List<String> list) {
        List<String> arrayList2 = new ArrayList<>();
        if (list != null && list.size() > 0) {
            if (arrayList != null && arrayList.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    String str = list.get(i);
                    boolean notContained = true;
                    int size2 = arrayList.size();
                    for (int i2 = 0; i2 < size2; i2++) {
                        if (arrayList.get(i2).equals(str)) {
                            notContained = false;
                            break;
                        }
                    }
                    if (notContained) {
                        arrayList2.add(str);
                    }
                }
            } else {
                arrayList2.addAll(list);
            }
        }
        return arrayList2;
    }

    /**
     * Picks the last map with classId 15, since the loop does not break, and appends the five tool
     * pairs to its data. With no such map, a new one is added, titled from the string resource, or
     * "Tool" when MainActivity.instance is null.
     */
    private static void ensureToolFolder(List<Map<String, String>> list) throws JSONException {
        int i = -1;
        int size = list.size();
        for (int i2 = 0; i2 < size; i2++) {
            // Every map must have a classId, or this call throws.
            if (list.get(i2).get("classId").equals("15")) {
                i = i2;
            }
        }
        if (i != -1) {
            Map<String, String> map = list.get(i);
            JSONArray jSONArray = new JSONArray(map.get("data"));
            jSONArray.put("hello.mylauncher##hello.mylauncher.smallnotepad.activity.NotepadActivity");
            jSONArray.put("hello.mylauncher##hello.mylauncher.updateapp.UpdateAppActivity");
            jSONArray.put("hello.mylauncher##hello.mylauncher.widget.search.activity.WidgetSearchActivity");
            jSONArray.put("hello.mylauncher##hello.mylauncher.freeze.FreezeRunningActivity");
            jSONArray.put("hello.mylauncher##hello.mylauncher.apprecord.AllAppActivity");
            map.put("data", jSONArray.toString());
            return;
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("classId", "15");
        String str = "Tool";
        if (MainActivity.instance != null) {
            str = MainActivity.instance.getResources().getString(R.string.auto_create_folder_small_tool);
        }
        JSONArray jSONArray2 = new JSONArray();
        jSONArray2.put("hello.mylauncher##hello.mylauncher.smallnotepad.activity.NotepadActivity");
        jSONArray2.put("hello.mylauncher##hello.mylauncher.updateapp.UpdateAppActivity");
        jSONArray2.put("hello.mylauncher##hello.mylauncher.widget.search.activity.WidgetSearchActivity");
        jSONArray2.put("hello.mylauncher##hello.mylauncher.freeze.FreezeRunningActivity");
        jSONArray2.put("hello.mylauncher##hello.mylauncher.apprecord.AllAppActivity");
        hashMap.put("data", jSONArray2.toString());
        hashMap.put("title", str);
        list.add(hashMap);
    }

    /**
     * Guarantees a classId 80 map exists, creating one with an empty data array and a fixed title,
     * then appends every name in list2 to the data of each classId 80 map. Names are bare package
     * names, which the caller's rewrite loop later turns into pairs.
     */
    private static void appendToOtherCategory(List<Map<String, String>> list, List<String> list2) {
        boolean z = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).get("classId").equals("80")) {
                z = true;
                break;
            }
        }
        if (!z) {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("classId", "80");
            hashMap.put("title", "\u5176\u4ed6");
            hashMap.put("data", new JSONArray().toString());
            list.add(hashMap);
        }
        int size2 = list.size();
        for (int i2 = 0; i2 < size2; i2++) {
            Map<String, String> map = list.get(i2);
            if (map.get("classId").equals("80")) {
                try {
                    JSONArray jSONArray2 = new JSONArray(map.get("data"));
                    int size3 = list2.size();
                    for (int i = 0; i < size3; i++) {
                        jSONArray2.put(list2.get(i));
                    }
                    map.put("data", jSONArray2.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True only when MainActivity.instance is set and LauncherModel.k contains the name; the
     * results of the getModel() calls are discarded and the static field is read directly.
     */
    private static boolean isPackageInLauncher(String str) {
        boolean z = false;
        if (MainActivity.instance != null) {
            MainActivity.instance.getModel();
            if (LauncherModel.k.size() > 0) {
                MainActivity.instance.getModel();
                if (LauncherModel.k.contains(str)) {
                    z = true;
                }
            }
        }
        return z;
    }

    /**
     * The remote response falls back to the bundled openClassNoList stream when null. Names are
     * merged into LauncherModel.k, duplicates are dropped through a HashSet, which also loses the
     * order, and that same static list object is returned. Any exception returns null, which
     * subtractList treats as an empty list.
     */
    private static ArrayList<String> loadRemotePackageList(Context context) {
        AsyncRepository repository = LauncherFactory.getAsyncRepository(4);
        String url = SearchSuggestions.getClassUrl();
        ConfigInfo configInfo = new ConfigInfo(url, null, null);
        configInfo.setEnabled(false);
        configInfo.setItems(new ArrayList());
        String str = (String) repository.get(configInfo);
        ArrayList<String> result;
        try {
            // Fall back to the bundled list when the remote one is unavailable
            if (str == null) {
                InputStream stream = SearchSuggestions.openClassNoList(context);
                byte[] readStream = FileManager.getInstance().readStream(stream);
                str = new String(readStream);
            }
            JSONArray jSONArray = new JSONArray(str);
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                String string = jSONArray.getString(i);
                MainActivity.instance.getModel();
                LauncherModel.k.add(string);
            }
            MainActivity.instance.getModel();
            HashSet<String> hashSet = new HashSet<>(LauncherModel.k);
            MainActivity.instance.getModel();
            LauncherModel.k.clear();
            MainActivity.instance.getModel();
            LauncherModel.k.addAll(hashSet);
            MainActivity.instance.getModel();
            result = LauncherModel.k;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Looks up stored entries for the item's package. The first entry whose status is not -1
     * decides the target: the folder whose getFolderInfo().k equals that status. Without such an
     * entry or matching folder the result is false; synchronized keeps concurrent calls on this
     * instance from interleaving.
     */
    public synchronized boolean addToMatchingFolder(ii iiVar) {
        String packageName = iiVar.a().getComponent().getPackageName();
        List<DownloadInfo> list = LauncherFactory.getItemStore(this.launcher).query(packageName, null);
        if (list != null && list.size() > 0) {
            // Only the first entry bound to a folder is considered
            for (DownloadInfo downloadInfo : list) {
                if (downloadInfo.getStatus() != -1) {
                    List<FolderIcon> listFolderIcon = this.launcher.H().getListFolderIcon();
                    if (listFolderIcon != null && listFolderIcon.size() > 0) {
                        for (FolderIcon folderIcon : listFolderIcon) {
                            if (folderIcon.getFolderInfo().k == downloadInfo.getStatus()) {
                                // Returning here means an item is added to at most one folder.
                                folderIcon.a(iiVar);
                                return true;
                            }
                        }
                    }
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Builds one category per rule in the bundled data array, in file order, with classId, title
     * from className, and data listing the candidates that occur in its packageList. Example:
     * candidates [a, b] and a rule listing [b, x] give data ["b"]. Rules matching nothing still
     * produce a category with data [], and a candidate listed by several rules appears in each.
     */
    private static List<Map<String, String>> buildCategoriesFromJson(Context context, JSONArray jSONArray) {
        List<Map<String, String>> list;
        try {
            List<Map<String, String>> arrayList = new ArrayList<>();
            InputStream stream = SearchSuggestions.openLocalClassRules(context);
            byte[] readStream = FileManager.getInstance().readStream(stream);
            JSONArray jSONArray2 = new JSONObject(new String(readStream)).getJSONArray("data");
            int length = jSONArray2.length();
            int i = 0;
            while (i < length) {
                JSONObject jSONObject = jSONArray2.getJSONObject(i);
                JSONArray jSONArray3 = new JSONArray();
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("classId", String.valueOf(jSONObject.getInt("classId")));
                hashMap.put("title", jSONObject.getString("className"));
                JSONArray jSONArray4 = jSONObject.getJSONArray("packageList");
                int length2 = jSONArray4.length();
                int length3 = jSONArray.length();
                for (int i2 = 0; i2 < length3; i2++) {
                    String string = jSONArray.getString(i2);
                    for (int i3 = 0; i3 < length2; i3++) {
                        if (string.equals(jSONArray4.getString(i3))) {
                            jSONArray3.put(string);
                        }
                    }
                }
                hashMap.put("data", jSONArray3.toString());
                arrayList.add(hashMap);
                i++;
            }
            list = arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    static void log(String str) {
        // Writes to standard output with a fixed tag line above the message.
        System.out.println("hello.mylauncher.classification.SortManager\n" + str);
    }
}
