/*
 * Groups search helpers that depend on the device language reported by AndroidUtils. Chinese
 * devices get the Chinese asset files, one engine icon set and Baidu suggestions; every other
 * language gets the English assets, another icon set and Google suggestions. fetchSuggestions runs
 * a blocking HTTP GET, parses the body into a list of strings and hands the list to the supplied
 * Handler as message 100011. If anything fails, it prints the error and sends no message.
 */
package hello.mylauncher.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import hello.mylauncher.R;
import hello.mylauncher.config.LauncherConfig;
import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSuggestions {


    /**
     * Opens an asset in the class folder: the Chinese rule file for ZH and the English one for any
     * other language. The caller owns the returned stream and must close it.
     */
    public static InputStream openLocalClassRules(Context context) throws IOException {
        System.out.println(" jsonArray 本地分类规则~执行 ：" );
        String fileName = "class/localClassRules.txt";
        if (getLanguage(context) != AndroidUtils.Language.ZH) {
            fileName = "class/enLocalClassRules.txt";
        }
        InputStream inputStream =   context.getAssets().open(fileName);
        return inputStream;
    }

    public static String getClassUrl() {
        return "http://xml.vendor.example/zhuomian/v1/classnopackage.php";
    }

    /**
     * Uses the same language rule as openLocalClassRules to pick between the two classNo asset
     * files; an IOException propagates if the asset cannot be opened.
     */
    public static InputStream openClassNoList(Context context) throws IOException {
        String fileName = "class/classNo.txt";
        if (getLanguage(context) != AndroidUtils.Language.ZH) {
            fileName = "class/enClassNo.txt";
        }

        InputStream inputStream = context.getAssets().open(fileName);

        return inputStream;
    }

    /**
     * Only non-Chinese languages touch the preference, forcing "like" to false; on Chinese devices
     * the stored value stays as it is.
     */
    public static void resetLikeSetting(Context context) {
    	if (!isChinese(getLanguage(context))) {
    		PreferenceUtils.putBoolean2(context, "like", false);
    	}
    }
    
    public static boolean isChinese(AndroidUtils.Language language) {
    	return language == AndroidUtils.Language.ZH;
    }

    public static AndroidUtils.Language getLanguage(Context context) {
        return AndroidUtils.getLanguage(context);
    }
    
    /**
     * Builds a new six-entry array of drawable ids on each call, so the same index points to a
     * different engine icon in the Chinese set and in the other set.
     */
    public static int[] getEngineIcons(Context context) {
    	return isChinese(getLanguage(context))
    			? new int[] {
    				R.drawable.shen_ma_search_icon,
    				R.drawable.search_engine_baidu,
    				R.drawable.search_engine_google,
    				R.drawable.search_engine_taobao,
    				R.drawable.search_engine_mumayi,
    				R.drawable.search_engine_youku
    			}
    			: new int[] {
    				R.drawable.search_engine_google,
    				R.drawable.search_engine_bing,
    				R.drawable.search_engine_yahoo,
    				R.drawable.search_engine_ask,
    				R.drawable.search_engine_aol,
    				R.drawable.search_engine_duckduckgo
    			}
    	;
    }


    /**
     * The whole request runs synchronously, so it must be called off the main thread.
     * dispatchMessage also runs the handler's handleMessage directly on this thread instead of
     * queuing it to the handler's looper.
     */
    public static void fetchSuggestions(Context context, final Handler handler, String key)  {
        try {
            if (isChinese(getLanguage(context))) {
                try {
                    // The query is URL-encoded as UTF-8, and from here on the encoded key, not the
                    // raw text, is what the rest of the method uses.
                    key = URLEncoder.encode(key,"UTF-8");
                    String suggestionsApi = "http://unionsug.baidu.com/su?wd=";
                    String url = suggestionsApi+key;
                    URL obj = new URL(LauncherConfig.url(url));
                    HttpURLConnection conn = (HttpURLConnection) obj.openConnection();

                    conn.setRequestMethod("GET");

                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.connect();
                    int code = conn.getResponseCode();


                    // Any status other than 200 ends the call quietly, with no message sent.
                    if(code==200){
                        InputStream is = conn.getInputStream();
                        // The Baidu body is decoded as GBK, unlike the UTF-8 used for Google
                        // below.
                        InputStreamReader isr = new InputStreamReader(is,"GBK");
                        BufferedReader br = new BufferedReader(isr);
                        String line = null;

                        StringBuffer sb = new StringBuffer();
                        while((line = br.readLine())!=null){
                            sb.append(line);
                        }
                        // unwrap the JSONP response: drop the callback prefix and the trailing two characters
                        StringBuffer temp = sb.delete(0,"window.baidu.sug(".length());

                        // The prefix removed above is 17 characters, and dropping two more from
                        // the end turns window.baidu.sug({...}); into {...}. If fewer than two
                        // characters remain, this throws StringIndexOutOfBoundsException, which
                        // only the outer catch handles.
                        temp.delete(temp.length()-2,temp.length());
                        String suggestions = temp.toString();

                        JSONObject jsonObject = new JSONObject(suggestions);
                        // A missing or non-array "s" throws JSONException, which is caught below,
                        // so no message is sent.
                        JSONArray jsonArray = jsonObject.getJSONArray("s");
                        List<String> tempList = new ArrayList<String>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            tempList.add(jsonArray.getString(i));
                        }
                        Message message = Message.obtain();
                        message.what = 100011;
                        message.obj = tempList;
                        // Unlike the Google branch, this sends the message even when the list is
                        // empty.
                        handler.dispatchMessage(message);
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                key = URLEncoder.encode(key,"UTF-8");
                String suggestionsApi = "https://www.google.com/s?sclient=psy-ab&hl=en&biw=558&bih=785&site=webhp&q=";
                String url = suggestionsApi+key;
                URL obj = new URL(LauncherConfig.url(url));
                HttpURLConnection conn = (HttpURLConnection) obj.openConnection();

                conn.setRequestMethod("GET");

                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                int code = conn.getResponseCode();

                if(code==200){
                    InputStream is = conn.getInputStream();
                    InputStreamReader isr = new InputStreamReader(is,"UTF-8");
                    BufferedReader br = new BufferedReader(isr);
                    String line = null;

                    StringBuffer sb = new StringBuffer();
                    while((line = br.readLine())!=null){
                        sb.append(line);
                    }
                    System.out.println("已经获取到了Google的联想词了 sb："+sb.toString());
                    List<String> tempList = parseGoogleSuggestions(key, sb.toString());
                    System.out.println("已经获取到了Google的联想词了 tempList："+ tempList);
                    // A null result (an empty body or a parse failure) or an empty list sends
                    // nothing, so from this branch the handler only ever sees non-empty lists.
                    if (tempList != null && tempList.size()!=0) {
                        List<String> infoList = new ArrayList<>();
                        infoList.addAll(tempList);
                        Message message = Message.obtain();
                        message.what = 100011;
                        message.obj = infoList;
                        handler.dispatchMessage(message);
                    }
                }
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    // suggestions sit in the second element of the response, each as an array whose first entry is the text
    private static ArrayList<String> parseGoogleSuggestions(String key, String jsonStr) {
        // For example, a body of ["ab",[["abc",0],["abd",0]]] yields [abc, abd]; any JSON shape
        // error along the way returns null instead.
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            JSONArray temp = new JSONArray(jsonStr);
            JSONArray jsonArray = temp.getJSONArray(1);
            ArrayList<String> suggestions = new ArrayList<String> ();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry must itself be an array; a single malformed entry throws and turns
                // the whole result into null.
                JSONArray suggestion = jsonArray.getJSONArray(i);
                String suggestionString = suggestion.getString(0);
                // Empty suggestion texts are skipped, so the returned list can be empty even when
                // entries exist.
                if (TextUtils.isEmpty(suggestionString)) {
                    continue;
                }

                suggestions.add(suggestionString);
            }
            return suggestions;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }




}
