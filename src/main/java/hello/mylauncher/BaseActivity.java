/*
 * Base activity for the launcher's screens. onCreate sets window flags, initialises Fresco against
 * MainActivity.instance and creates a MessageHandler that forwards its messages to the overridable
 * handleMessage. Every sendMessage overload ends in the four-argument form, which puts the message
 * code in arg1 and the extra int in arg2, so subclasses read those fields rather than msg.what.
 * blur builds a darkened, blurred copy of the wallpaper once and caches it in background for later
 * calls; onDestroy recycles it. When setCanceledOnTouchOutside(true) has been called, a touch
 * outside the window finishes the activity.
 */
package hello.mylauncher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;

import hello.mylauncher.util.AndroidUtils;
import hello.mylauncher.util.BitmapBlur;
import hello.mylauncher.util.BitmapUtil;
import hello.mylauncher.util.Logger;

import java.lang.reflect.Field;

public class BaseActivity extends Activity{

	private MessageHandler hanlder=null;
	private Bitmap background=null;
	private boolean mCanceledOnTouchOutside=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flags are looked up by name through reflection, so if a constant is missing on the
		// running platform the exception is logged and creation goes on without it.
		try {
			Field hardwareAccelerated = WindowManager.LayoutParams.class.getField("FLAG_HARDWARE_ACCELERATED");
			hardwareAccelerated.setAccessible(true);
			// For a static field the argument to getInt is ignored, and passing the same value as
			// both flags and mask sets only that bit.
			getWindow().setFlags(hardwareAccelerated.getInt(getWindow()),hardwareAccelerated.getInt(getWindow()));
			Field FLAG_NEEDS_MENU_KEY = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
			getWindow().addFlags(FLAG_NEEDS_MENU_KEY.getInt(null));
        } catch (Exception e) {
        	L(e);
        }	
		// Fresco is only initialised when MainActivity already exists; otherwise it is skipped
		// here and MainActivity is started below.
		initFresco();
		super.onCreate(savedInstanceState);
		// This is requested after super.onCreate but before any content is set, so subclasses must
		// call setContentView only after this super call returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(hanlder==null){
			hanlder=new MessageHandler();
		}
		if(MainActivity.instance==null){
			startActivity(new Intent(this,MainActivity.class));
		}
	}
	/** 初始化Fresco*/
	private void initFresco(){
		if(MainActivity.instance!=null){
			Fresco.initialize(MainActivity.instance);
		}
	}
	/** 高斯模糊效果*/
	public void blur(View view,ImageView imageView){
		try{
			// Once a blurred bitmap exists it is reused, so later calls skip the wallpaper work
			// and the blur.
			if(background!=null){
				BitmapDrawable bd = new BitmapDrawable(getResources(), background);		
				if(imageView!=null){
					imageView.setImageDrawable(bd);
				}
				view.setBackgroundDrawable(bd);		
			}else{
				Drawable drawable = WallpaperManager.getInstance(this).getDrawable();
		    	// A wallpaper drawable that is not a BitmapDrawable throws here; the outer catch
		    	// prints it and the view keeps its old background.
		    	Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();		    	
		    	// The wallpaper is cropped to the screen width around its centre. For example, a
		    	// 1440-wide wallpaper on a 1080-wide screen starts at x=(1440-1080)/2=180, with
		    	// the height clipped to the screen height.
		    	if(bitmap.getWidth()>MainActivity.screenWidth && MainActivity.screenWidth>0){
		    		bitmap = Bitmap.createBitmap(bitmap,(bitmap.getWidth()-MainActivity.screenWidth)/2,0,MainActivity.screenWidth,bitmap.getHeight()>MainActivity.screenHeight?MainActivity.screenHeight:bitmap.getHeight());
		    	}
		    	bitmap=BitmapUtil.scaleBitmap(bitmap,400.0,400.0);			
				int radius = AndroidUtils.maxRetries;
				Bitmap blurBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(blurBitmap);
		        // Shifting by the view's position puts the part of the wallpaper that lies behind
		        // the view at the bitmap's origin.
		        canvas.translate(-view.getLeft(), -view.getTop());
		        Paint paint = new Paint();
		        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		        canvas.drawBitmap(bitmap, 0, 0, paint);
		        // A semi-transparent black layer darkens the image before it is blurred.
		        canvas.drawColor(Color.parseColor("#66000000"));		      
				try{			
					// If blurring fails, the darkened but unblurred bitmap is still cached and
					// shown.
					blurBitmap = BitmapBlur.blurBitmap(blurBitmap, radius, true);
				}catch(Exception e){
					e.printStackTrace();
				}			
				background=blurBitmap;
				BitmapDrawable bd = new BitmapDrawable(getResources(), blurBitmap);
				if(imageView!=null){
					imageView.setImageDrawable(bd);
				}
				view.setBackgroundDrawable(bd);			
			}
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	/** 
	 * Sets whether this activity is finished when touched outside the window's
	 * bounds.
	 * 
	 * @param cancel Whether the activity should be finished when touched outside
	 *            the window.
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
	    mCanceledOnTouchOutside = cancel;
	}
	
	/**
     * Called when a touch screen event was not handled by any of the views
     * under it.  This is most useful to process touch events that happen
     * outside of your window bounds, where there is no view to receive it.
     *
     * @param event The touch screen event being processed.
     *
     * @return Return true if you have consumed the event, false if you haven't.
     * Finishes the activity when enabled and a touch happens outside of the
     * window bounds.
     */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    if (mCanceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(event)) {
	        finish();
	        return true;
	    }
	
	    return false;
	}
	
	private boolean isOutOfBounds(MotionEvent event) {
	    final int x = (int) event.getX();
	    final int y = (int) event.getY();
	    // The slop widens the window by a small margin. For example, with slop 16 and width 1080,
	    // a touch at x=1100 counts as outside but x=1090 does not.
	    final int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
	    final View decorView = getWindow().getDecorView();
	    return (x < -slop) || (y < -slop) || (x > (decorView.getWidth()+slop)) || (y > (decorView.getHeight()+slop));
	}
	/** 消息处理类*/
	public class MessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg){			
			BaseActivity.this.handleMessage(msg);
		}
	}
	/**
	 * This is empty by default; subclasses override it to receive the messages posted through the
	 * sendMessage overloads.
	 */
	public void handleMessage(Message msg){
		
	}	
	/** toast提示*/
	public void toast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	public void toast(int text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	public void L(String msg){
		Logger.logInfo(this.getClass().toString(), msg);
	}
	
	public void logMessage(String msg){
		L(msg);
	}
	
	public void L(Throwable e){
		Logger.logException(this.getClass().toString(), e);
	}
	
	/**
	 * Overloads without a Handler argument use hanlder, which exists only after onCreate has run.
	 */
	public void sendMessage(int what) {
		sendMessage(hanlder,what,0,null);
	}
	
	public void sendMessage(Handler hanlder,int what) {
		sendMessage(hanlder,what,0,null);
	}
	
	public void sendMessage(int what,int arg1) {	
		sendMessage(hanlder,what,arg1,null);
	}
	
	public void sendMessage(Handler hanlder,int what,int arg1) {	
		sendMessage(hanlder,what,arg1,null);
	}
	
	public void sendMessage(int what,Object obj) {
		sendMessage(hanlder,what,0,obj);
	}
	
	public void sendMessage(Handler hanlder,int what,Object obj){
		sendMessage(hanlder,what,0,obj);
	}
	
	public void sendMessage(int what,int arg1,Object obj){
		sendMessage(hanlder,what,arg1,obj);
	}
	
	public void sendMessage(Handler hanlder,int what,int arg1,Object obj){
		Message msg = hanlder.obtainMessage();
		// The code goes in arg1 and the extra int in arg2, while msg.what keeps its default.
		msg.arg1=what;
		msg.arg2=arg1;
	    msg.obj=obj;
	    hanlder.sendMessage(msg);
	}
	
	public MessageHandler getHanlder() {
		return hanlder;
	}
	@Override
	protected void onDestroy() {
		// The cached blur is recycled only if it is still live, and the field is cleared so a
		// later blur call would rebuild it.
		if(background!=null&&!background.isRecycled()){
			background.recycle();
			background=null;
		}
		super.onDestroy();
	}
	public void startTranslateGoAnimation(){
		// overridePendingTransition takes effect only when called right after startActivity or
		// finish.
		overridePendingTransition(R.anim.translate_100_0,R.anim.translate_0__100);
	}
	public void startAlphaEnterAnimation(){
		overridePendingTransition(R.anim.alpha_0_1,R.anim.alpha_1_0);
	}
	public void startAlphaExitAnimation(){
		overridePendingTransition(R.anim.alpha_1_0,R.anim.alpha_0_1);
	}
	public void startTranslateBackAnimation(){
		overridePendingTransition(R.anim.translate__100_0,R.anim.translate_0_100);
	}
	
}
