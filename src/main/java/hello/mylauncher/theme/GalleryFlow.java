/*
 * A Gallery that draws its children with camera-based 3D offsets, so that items away from the
 * centre recede and fade. Every constructor switches static transformations on, so the framework
 * asks getChildStaticTransformation for each child's matrix; that path uses mCoveflowCenter, which
 * only onSizeChanged sets. On API levels above 15, drawChild also works out a position normalised
 * to -1..1, builds mTransformation through applyRotation, sets the child's alpha and concatenates
 * the matrix before drawing. Both paths share mCamera, and each wraps its use in save and restore.
 */
package hello.mylauncher.theme;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class GalleryFlow extends Gallery {

	private Camera mCamera = new Camera();
	private int mMaxRotationAngle = 0;
	private int mMaxZoom = -120;
	private int mCoveflowCenter;
	private Matrix mTransformation = new Matrix();
	private boolean mAlphaMode = true;
	private boolean mCircleMode = false;//设置容器为云轨是否旋转

	public GalleryFlow(Context context){
		super(context);
		this.setStaticTransformationsEnabled(true);

	}

	public GalleryFlow(Context context, AttributeSet attrs){
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
	}

	public int getMaxRotationAngle(){
		return mMaxRotationAngle;
	}

	public void setMaxRotationAngle(int maxRotationAngle){
		mMaxRotationAngle = maxRotationAngle;
	}
	
	public boolean getCircleMode(){
		return mCircleMode;
	}
	
	public void setCircleMode(boolean circleMode){
		mCircleMode = circleMode;
	}
	//透明
	public boolean getAlphaMode(){
		return mAlphaMode;
	}

	public void setAlphaMode(boolean alphaMode){
		mAlphaMode = alphaMode;
	}

	public int getMaxZoom(){
		return mMaxZoom;
	}

	public void setMaxZoom(int maxZoom){
		mMaxZoom = maxZoom;
	}

	private int getCenterOfCoverflow(){
		// Middle of the area inside the padding, in view coordinates; for example a width of 1080
		// with 20 px padding on each side gives 1040 / 2 + 20 = 540.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	private static int getCenterOfView(View view){
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t){

		final int childCenter = getCenterOfView(child);
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		// The test is exact pixel equality, so a child that is one pixel off centre takes the
		// rotated branch.
		if(childCenter == mCoveflowCenter){//当前居中的item
			transformImageBitmap(child, t, 0, 0);
		}else{
			// The angle grows with the distance between centres, measured in child widths. With a
			// centre of 540, a child centre of 240 and a width of 300, the result is 1.0 ×
			// mMaxRotationAngle, which stays 0 until setMaxRotationAngle is called.
			rotationAngle = (int)((float)(mCoveflowCenter - childCenter) / childWidth * mMaxRotationAngle);

			// Integer division truncates toward zero, so this is the whole number of child widths
			// between the centres; a width of 0 is replaced by 1 so that an unmeasured child does
			// not divide by zero.
			int zoom = (int)Math.floor((mCoveflowCenter - childCenter) / (childWidth == 0 ? 1 : childWidth));
			// 创造每个是更好的向两侧倾斜的角度
			transformImageBitmap(child, t, rotationAngle, zoom);
		}

		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		// getWidth already reflects the new w at this point; until the first size change,
		// mCoveflowCenter stays 0.
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void transformImageBitmap(View child, Transformation t, int rotationAngle, int zoom){
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final int zoomAmount = rotationAngle;

		int r = Math.abs(rotationAngle);
		// The depth offset rises linearly with |angle|: r = 0 gives -140, r = 70 gives 0 and r =
		// 100 gives 60.
		float scale = (r * 2 - 140);

		// With a positive mMaxRotationAngle, a negative angle means the child lies right of
		// centre. That side shifts x by -r/2 while the other shifts by +r, so the two sides are
		// asymmetric; both move y by 5 - 0.3r.
		if (rotationAngle < 0) {// 向左
			mCamera.translate((float) (-r * 0.5), (float) (-r * 0.3) + 5, scale);
		} else {// 向右
			mCamera.translate(r, (float) (-r * 0.3) + 5, scale);
		}

		Log.i("info", "---------------------->" + rotationAngle);
		
		// In circle mode an extra y offset is added: 155 below |angle| 40, then 255 - 2.5|angle|.
		// That makes 155 at 40, so the curve is continuous, and 105 at 60.
		if(mCircleMode != false){//为云轨模式
			
			if (Math.abs(zoomAmount) < 40) {
			mCamera.translate(0.0f, 155, 0.0f);
			} else {
			mCamera.translate(0.0f, 255.0f - Math.abs(zoomAmount) * (2.5f), 0.0f);
			}
		}
		
		if(mAlphaMode){
		}

		mCamera.getMatrix(imageMatrix);
		
		// Translating by half the layout size before and after the camera matrix makes the
		// transform act about the child's centre rather than its top-left corner.
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
		// Restoring after getMatrix means the next child starts from an untransformed camera.
		mCamera.restore();
	}
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean flag = true;
		// 3D旋转
		if (Build.VERSION.SDK_INT > 15) {
			// This path runs only on API levels above 15, and it replaces the
			// static-transformation look with a depth push plus fade for each draw.
			float realPosition = getNormalizedPosition(child);
			applyRotation(child, realPosition);
			final float abpos = Math.abs(realPosition);
			// Alpha falls linearly with distance from centre: it is 1.3 at the centre and 0.3 at
			// the clamped edge (position ±1).
			child.setAlpha(1.3f- abpos);// 3D变换不包括透明动画，需要单独设置
			// Saving and restoring the canvas around concat keeps the matrix on this child only,
			// so siblings are not compounded.
			int restoreCount = canvas.save();
			canvas.concat(mTransformation);
			flag = super.drawChild(canvas, child, drawingTime);
			canvas.restoreToCount(restoreCount);
		}else{
			flag = super.drawChild(canvas, child, drawingTime);
		}
		return flag;
	}

	void applyRotation(View child, float realPosition) {
		// Uses the child's horizontal centre in parent coordinates, but only half its height
		// vertically, because the top offset is not added.
		final int centerX = (child.getLeft() + (child.getMeasuredWidth() >> 1));
		final int centerY = child.getMeasuredHeight() >> 1;

		mCamera.save();

		// Shifts x opposite to the position and pushes z with distance; position 0.5 gives x -25
		// and z 100, position 0 leaves the child untouched.
		mCamera.translate(-realPosition * 50, 0, Math.abs(realPosition) * 200);

		mCamera.getMatrix(mTransformation);
		mCamera.restore();

		mTransformation.preTranslate(-centerX, -centerY);
		mTransformation.postTranslate(centerX, centerY);
	}

	protected float getNormalizedPosition(View child) {
		final int childCenter = getCenterOfView(child);
		final int centerOfCoverFlow = getCenterOfCoverflow();
		// The offset from centre is divided by the centre itself, so a centre of 540 and a child
		// centre of 810 give 0.5; the clamp then limits far-off children to ±1.
		float realPosition = (childCenter - centerOfCoverFlow)
				/ (centerOfCoverFlow * 1.0f);
		return Math.max(Math.min(realPosition, 1), -1);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Halving the horizontal velocity makes a fling travel a shorter distance through the
		// items.
		return super.onFling(e1, e2, velocityX / 2, velocityY);
	}

}
