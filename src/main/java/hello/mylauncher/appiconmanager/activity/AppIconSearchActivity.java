/*
 * Searches for replacement icon images by keyword and returns the one the user taps to the caller.
 * readIntent takes the component and title extras and searches the title at once. search fills the
 * input box and sends the keyword through an AsyncRepository. Its SearchResultCallback parses the
 * reply and posts ShowSearchResultRunnable, which fills the grid via showResults. Tapping a result
 * finishes with that image's bitmap in the "bitmap" extra.
 */
package hello.mylauncher.appiconmanager.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.mobstat.e;
import com.umeng.a.b_2;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.appiconmanager.adapter.SearchIconAdapter;
import hello.mylauncher.business.api.AsyncRepository;
import hello.mylauncher.business.factory.LauncherFactory;
import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.util.StoragePaths;
import hello.mylauncher.util.view.MyGridView;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * * @描述: 搜索结果详情界面
 *
 */
public class AppIconSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private MyGridView resultGrid;
    private EditText searchInput;
    ImageView searchButton;
    private ImageView backButton;
    /**
     * Component and title come from the launching intent; ChooseClickListener supplies both.
     */
    private ComponentName component = null;

    private String title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept so the same view can be passed to blur after setup.
        View view = View.inflate(this, R.layout.activity_app_icon_search_main, null);
        setContentView(view);
        initViews();
        initListeners();
        // Must follow initViews, since search writes into searchInput immediately.
        readIntent();
        blur(view, null);
    }

    private void readIntent() {

        Intent intent = this.getIntent();
        component = intent.getParcelableExtra("component");
        title = intent.getStringExtra("title");
        search(title);
    }



    private void initViews() {

        resultGrid = (MyGridView) findViewById(R.id.gv_app_icon);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchInput = (EditText) findViewById(R.id.et_search);
        searchButton = (ImageView) findViewById(R.id.iv_search);

    }

    private void initListeners() {

        resultGrid.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    @Override
    public void onClick(View arg0) {

        if (searchButton == arg0) {
            // Only a non-empty trimmed query searches, so whitespace-only input is ignored. The
            // keyboard's action key also arrives here through SearchEditorActionListener.
            String text = searchInput.getText().toString().trim();
            if (!text.equals("") && text.length() > 0) {
                search(text);
            }
        } else if (backButton == arg0) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // The clicked cell is either the image view itself or a group whose first direct
        // MySimpleDraweeView child is used; deeper nesting is not searched.
        MySimpleDraweeView icon = null;
        if (!(arg1 instanceof MySimpleDraweeView)) {
            ViewGroup container = (ViewGroup) arg1;
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof MySimpleDraweeView) {
                    icon = (MySimpleDraweeView) container.getChildAt(i);
                    break;
                }
            }
        } else {
            icon = (MySimpleDraweeView) arg1;
        }
        // The drawing cache supplies a bitmap of what the view currently shows, which is then put
        // straight into the result intent.
        icon.setDrawingCacheEnabled(true);
        Bitmap bitmap = icon.getDrawingCache(true);
        finishWithResult(new Intent().putExtra("bitmap", bitmap));

    }

    private void finishWithResult(Intent i) {

        // Result code 20150629 is the same value ChooseClickListener uses as its request code for
        // this screen.
        setResult(20150629, i);
        finish();
    }

    private void search(String key) {

        // Echoes the keyword into the box and moves the cursor to the end, so a search started
        // from the intent title shows that title as the query.
        searchInput.setText(key);
        searchInput.setSelection(searchInput.getText().length());

        AsyncRepository repository = LauncherFactory.getAsyncRepository(4);
        ConfigInfo configInfo = new ConfigInfo("http://xml.iconsearch.example/zhuomian/v1/searchlogo.php", StoragePaths.ICON_SEARCH_DIR, null);
        List<ConfigInfo.ConfigItem> params = new ArrayList<ConfigInfo.ConfigItem>();
        // The keyword travels as the single "keyword" item of the ConfigInfo; results come back
        // asynchronously to SearchResultCallback.
        params.add(new ConfigInfo.ConfigItem("keyword", key));
        configInfo.setItems(params);
        repository.getAsync(configInfo, new SearchResultCallback(this));
    }

    void showResults(List<String> picArr) {

        SearchIconAdapter adapter = new SearchIconAdapter(this, picArr);
        resultGrid.setAdapter(adapter);
        resultGrid.setScroll(false);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        e.a(this);
        b_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        e.b(this);
        b_2.a(this);
    }

}
