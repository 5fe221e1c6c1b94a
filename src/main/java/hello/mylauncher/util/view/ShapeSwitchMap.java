/*
 * Array indexed by Shape ordinal that holds 1, 2 and 3 for triangle, circle and rectangle; every
 * other constant keeps 0.
 */
package hello.mylauncher.util.view;

/**
 * 形状类型到分支序号的映射
 */
class ShapeSwitchMap {
	static final int[] SHAPE_CASES = new int[ShapeLoadingView.Shape.values().length];

	static {
		// A NoSuchFieldError for a missing constant is swallowed, so the remaining entries still
		// get filled.
		try {
			SHAPE_CASES[ShapeLoadingView.Shape.SHAPE_TRIANGLE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			SHAPE_CASES[ShapeLoadingView.Shape.SHAPE_CIRCLE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			SHAPE_CASES[ShapeLoadingView.Shape.SHAPE_RECT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
