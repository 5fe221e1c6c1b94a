/*
 * Shows, as a toast and as large text on the view, which way a swipe went and how many fingers
 * made it. onTouchEvent compares each move event with the previous one and records a direction
 * code, the pointer count and the time. Every event also goes to a GestureDetector, whose onFling
 * reports the recorded direction only if it was set within the last 500 ms.
 */
package hello.mylauncher.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import hello.mylauncher.util.Logger;

public class MyTouchView extends View {

	private GestureDetector detector = null;
	private MotionEvent lastEvent;
	//the moveThreshold value
	private int moveThreshold = 10;
	private int pointerCount = 0;
	/**
	 * Last detected direction; stays -1 until a move is classified and is not reset between
	 * gestures.
	 */
	private int direction = -1;
	private long lastGestureTime = 0l;
	/**
	 * Pointer count of the last accepted direction; 0 means none has been accepted yet.
	 */
	private int prevPointerCount = 0;
	private String hint = "Try sliding";

	public MyTouchView(Context context) {
		super(context);
		initDetector();
	}

	public MyTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDetector();
	}

	public MyTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDetector();
	}

	private void initDetector() {
		detector = new GestureDetector(getContext(), new GestureListener());
	}
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown keeps the detector tracking the gesture, so onFling can
			// fire.
			return true;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			log("onScroll e1 = " + e1.getPointerCount() + "     e2 = " + e2.getPointerCount());
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			log("onFling    e1 = " + e1.getPointerCount() + "    e2 = " + e2.getPointerCount());
			// Only a direction recorded less than 500 ms before the fling is reported; pCount
			// stays empty for pointer counts other than 1 and 2.
			if(System.currentTimeMillis() - lastGestureTime < 500){
				String pCount = "";
				if (prevPointerCount == 2) {
					pCount = 2 + "";
				} else if (prevPointerCount == 1) {
					pCount = 1 + "";
				}
				switch (direction) {
				case 0:
					hint = pCount + " scroll left";
					showToast(hint);
					break;
				case 1:
					hint = pCount + " scroll right";
					showToast(hint);
					break;
				case 2:
					hint = pCount + " scroll up";
					showToast(hint);
					break;
				case 3:
					hint = pCount + " scroll down";
					showToast(hint);
					break;
				default:
					break;
				}
				invalidate();
			}
						
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setTextSize(100);
		p.setColor(Color.WHITE);
		// Draws the latest hint at a fixed spot in 100 px white text.
		canvas.drawText(hint, 200, 500, p);
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			pointerCount = ev.getPointerCount();
			int judgeDirection = -1;
			try {
				// pre move-event is ready
				if (lastEvent != null) {
					// detectDirection reads lastEvent with the current pointer count, so if a
					// finger was added since, the missing pointer index throws and the catch below
					// leaves the stored state unchanged.
					judgeDirection = detectDirection(lastEvent, ev);
					// a direction was detected
					if (judgeDirection != -1) {
						// pointer count changed since the previous gesture
						if (prevPointerCount != 0
								&& prevPointerCount != pointerCount
								&& System.currentTimeMillis() - lastGestureTime > 500) {
							// A direction made with a different finger count replaces the stored
							// one only if more than 500 ms have passed since the last one was
							// stored.
							direction = judgeDirection;
							lastGestureTime = System.currentTimeMillis();
							prevPointerCount = pointerCount;
						}
						if (prevPointerCount == 0
								|| prevPointerCount == pointerCount) {
							direction = judgeDirection;
							lastGestureTime = System.currentTimeMillis();
							prevPointerCount = pointerCount;

						}
					}
				}
			} catch (Exception e) {
			}
			// A copy is kept because the framework may reuse ev after this call; ACTION_UP clears
			// it, so the next gesture starts without a previous event.
			lastEvent = MotionEvent.obtain(ev);
			break;

		case MotionEvent.ACTION_UP:
			lastEvent = null;
			break;
		default:
			break;
		}

		return detector.onTouchEvent(ev);
	}

	// returns 0 left, 1 right, 2 up, 3 down, -1 none
	private int detectDirection(MotionEvent pre, MotionEvent now) {
		// moved x ,used to count left & right number
		int left_X = 0;
		int right_X = 0;
		// moved y ,used to count up & down number
		int up_Y = 0;
		int down_Y = 0;
		float sumX = 0f;
		float sumY = 0f;
		//check the direction of each pointer
		for (int i = 0; i < pointerCount; i++) {
			//the condition to dertermine moving left
			if (pre.getX(i) - now.getX(i) > moveThreshold) {
				left_X++;
			} else if (now.getX(i) - pre.getX(i) > moveThreshold) {
				//dertermine moving right
				right_X++;
			}
			//the condition to dertermine moving up
			if (pre.getY(i) - now.getY(i) > moveThreshold) {
				up_Y++;
			} else if (now.getY(i) - pre.getY(i) > moveThreshold) {
				//dertermine moving down
				down_Y++;
			}
			sumX += Math.abs(pre.getX(i) - now.getX(i));
			sumY += Math.abs(pre.getY(i) - now.getY(i));
		}
		log("left_X = " + left_X + "   right_X = " + right_X
				+ "   up_Y = " + up_Y + "   down_Y = "
				+ down_Y + "  sumX = " + sumX + "   sumY = " + sumY);
		
		// One axis must exceed 1.5 times the other and every pointer must agree: two fingers each
		// moving 20 px left and 3 px down give sumX 40, sumY 6 and left_X 2, so 0 is returned.
		if (sumX > 1.5 * sumY) {
			if (left_X == pointerCount) {
				return 0;
			} else if (right_X == pointerCount) {
				return 1;
			}
		} else if (sumY > 1.5 * sumX) {
			if (up_Y == pointerCount) {
				return 2;
			} else if (down_Y == pointerCount) {
				return 3;
			}
		}
		return -1;
	}
	
	private void log(String msg){
		Logger.logInfo(this.getClass().toString(),msg);
	}
	
	private void showToast(String message){
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}

}
