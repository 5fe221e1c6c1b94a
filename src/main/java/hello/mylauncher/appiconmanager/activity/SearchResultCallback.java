/*
 * Receives the icon-search reply, expecting a JSON array of strings. It posts the list to the
 * activity's handler as a ShowSearchResultRunnable so that showResults fills the grid there.
 */
package hello.mylauncher.appiconmanager.activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import hello.mylauncher.business.api.AsyncRepository;

class SearchResultCallback implements AsyncRepository.RepositoryCallback {

    final AppIconSearchActivity activity;

    SearchResultCallback(AppIconSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public <T> void onSuccess(T result) {

       if(result!=null) {
           try {
               // The result is cast to String; for example ["x","y"] yields a two-item picArr. A
               // JSONException is only printed, leaving the grid unchanged.
               JSONArray jsonArray = new JSONArray((String) result);
               int length = jsonArray.length();
               List<String> picArr = new ArrayList<>();
               for (int i = 0; i < length; i++) {
                   picArr.add(jsonArray.getString(i));
               }
               activity.getHanlder().post(new ShowSearchResultRunnable(this, picArr));
           } catch (JSONException e) {
               e.printStackTrace();
           }
       }  else {
           // A null result is routed to onError, which just passes the throwable to the activity's
           // L.
           onError(new Exception("return data is null"));
       }
    }

    @Override
    public void onError(Throwable t) {

        activity.L(t);
    }
}
