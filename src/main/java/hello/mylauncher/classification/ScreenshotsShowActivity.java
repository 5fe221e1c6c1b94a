/*
 * Shows screenshot images in a swipeable pager. The image list comes from the launching intent:
 * either one string extra img whose entries are separated by '#', or a string array extra imgs
 * that is used when img is missing or empty. One image view is inflated per URL up front, and the
 * pager adapter adds, loads and removes those same views by position. Back finishes with a fade
 * transition, and resume and pause are reported to the Baidu and Umeng statistics libraries.
 */
package hello.mylauncher.classification;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import hello.mylauncher.BaseActivity;
import hello.mylauncher.R;
import hello.mylauncher.util.view.fresco.MySimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotsShowActivity extends BaseActivity {
	
	private  ViewPager viewPager = null ;

	@Override
	protected void onCreate(Bundle arg0) {
		// Window features must be requested before setContentView; here the request also comes
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		super.onCreate(arg0);
		View rootView = View.inflate(this, R.layout.activity_screenshots_show_main, null);
		setContentView(rootView);
		blur(findViewById(R.id.content), null);
		initViewPager();
		loadImages();
		com.baidu.mobstat.e.a(this, "app_screenshots_preview", "eventLabel", 1);
	}


	
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.view_page);
		
	}
	
	private void loadImages() {
		Intent intent = getIntent();
		// Both extras are read with getSerializableExtra, since String and String[] are
		// Serializable.
		String img = (String) intent.getSerializableExtra("img");
		String[] imgs  = (String[]) intent.getSerializableExtra("imgs");
		logMessage("img = "+ img);
		// img takes priority and imgs is used only when img is null or empty; with neither, no
		// adapter is set.
		if(img != null && !img.equals("")) {
			LayoutInflater inflater = LayoutInflater.from(this);
			// Example: "a#b#c" gives three pages, one per entry, in order.
			String[] urls = img.split("#");
			List<View> views = new ArrayList<View>();
			for(int i = 0; i< urls.length; i++) {
				logMessage("img "+i+"  : " + urls[i]);
				MySimpleDraweeView view = (MySimpleDraweeView)inflater.inflate(R.layout.imageview_facebook , null);
				views.add(view);
			}
			ScreenshotPagerAdapter adapter = new ScreenshotPagerAdapter(urls, views);
			viewPager.setAdapter(adapter);
			
		} else if(imgs != null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			
			List<View> views = new ArrayList<View>();
			for(int i = 0; i< imgs.length; i++) {
				logMessage("img "+i+"  : " + imgs[i]);
				MySimpleDraweeView view = (MySimpleDraweeView)inflater.inflate(R.layout.imageview_facebook , null);
				views.add(view);
			}
			ScreenshotPagerAdapter adapter = new ScreenshotPagerAdapter(imgs, views);
			viewPager.setAdapter(adapter);
		}
		
	}


	/**
	 * The page count is the URL count, and each page is the prepared view at the same index, so
	 * urls and views must have equal length.
	 */
	class ScreenshotPagerAdapter extends PagerAdapter {
		
		final ScreenshotsShowActivity activity = ScreenshotsShowActivity.this;
		private List<View> views = null;
		private String[] urls = null;
		
		public ScreenshotPagerAdapter(String[] urls ,List<View> views) {
			this.urls = urls;
			this.views = views;
		}
		
		@Override
		public int getCount() {
			return urls.length;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the prepared view rather than the passed object; they are the same view,
			// since instantiateItem returns it.
			container.removeView(views.get(position));
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the view itself.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			// The image URL is applied each time the page is instantiated.
			if (view != null && view instanceof MySimpleDraweeView) {
				((MySimpleDraweeView)view).setImageUrlTemp(Uri.parse(urls[position]));
			}
			// A new ScreenshotsShowClickListener holding this adapter is attached each time.
			view.setOnClickListener(new ScreenshotsShowClickListener(this));
			return view;
		}
	}
	
	@Override
	public void onBackPressed() {
		finishWithAnimation();
	}
	
	final void finishWithAnimation() {
		finish();
		// Called right after finish, so the fade replaces the default exit animation.
		overridePendingTransition(R.anim.alpha_0_1, R.anim.alpha_1_0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.baidu.mobstat.e.a(ScreenshotsShowActivity.this);
		com.umeng.a.b_2.b(this); //友盟onResume
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.mobstat.e.b(ScreenshotsShowActivity.this);
		com.umeng.a.b_2.a(this); //友盟onPause
	}

}
