/*
 * Implements ActionBar on top of a wrapped q object and a Window.Callback, passing elevation,
 * subtitle and context calls on to the wrapped object. The menu is fetched lazily from that
 * object, with two inner callbacks attached on first access. The menu is rebuilt on a posted
 * animation frame by clearing it and asking the window callback to create and prepare panel 0.
 * Menu-visibility changes reach a listener list only when the value actually changes.
 */
package android.support.v7.internal.a;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.internal.view.menu.m;
import android.support.v7.internal.widget.q;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import java.util.ArrayList;

public class b_2 extends ActionBar {

    private q a;

    /**
     * Becomes true once `f()` has attached the menu callbacks.
     */
    private boolean c;
    /**
     * Last visibility value passed to `e(boolean)`, used to skip repeated notifications.
     */
    private boolean d;

    private ArrayList<ActionBar.a_2> e = new ArrayList<ActionBar.a_2>();

    /**
     * Posted by `c()` so that the menu rebuild in `e()` runs on the next animation frame.
     */
    private Runnable f = new Runnable() {
		@Override
		public void run() {
			e();
		}
    };

    public b_2(q toolbar, Window.Callback callback) {
        a = toolbar;
        b = callback;
    }

    /**
     * These overrides do nothing in this implementation.
     */
    @Override
    public void a(boolean drawerIndicatorEnabled) {
    }
    
    @Override
    public void a(float elevation) {
        ViewCompat.setElevation(a.a(), elevation);
    }

    @Override
    public Context b() {
        return a.b();
    }
    
    @Override
    public void c(boolean enabled) {
    }
    
    @Override
    public void d(boolean enabled) {
    }

    @Override
    public void a(Configuration newConfig){
    	super.a(newConfig);
    }
    
    @Override
    public void a(CharSequence subtitle) {
        a.a(subtitle);
    }
    
    @Override
    public int a() {
        return a.p();
    }

    @Override
    public boolean c() {
    	// Removing before posting folds several invalidations within one frame into a single
    	// rebuild.
    	a.a().removeCallbacks(f);
        ViewCompat.postOnAnimation(a.a(), f);
        return true;
    }

    @Override
    public boolean d() {
        boolean isVisible = false;
        // Returns true only when `a.d()` is true, and only then calls `a.e()`.
        if (a.d()) {
        	a.e();
        	isVisible = true;
        }
        return isVisible;
    }

    void e() {
        final Menu menu = f();
        final android.support.v7.internal.view.menu.f menuBuilder = menu instanceof android.support.v7.internal.view.menu.f
                ? (android.support.v7.internal.view.menu.f) menu : null;

        if (menuBuilder != null) {
            // `g()` and `h()` bracket the rebuild, with `h()` in a finally block so it runs even
            // if a callback throws.
            menuBuilder.g();
        }

        try {
            menu.clear();
            // If create returns false, prepare is never called; if either returns false, the menu
            // is left empty.
            if (!b.onCreatePanelMenu(0, menu) ||
                    !b.onPreparePanel(0, null, menu)) {
                menu.clear();
            }
        } finally {
            if (menuBuilder != null) {
                menuBuilder.h();
            }
        }
    }

    @Override
	public boolean a(int keyCode, KeyEvent event) {
		Menu menu = f();
        // Returns false when the wrapped object yields no menu.
        return menu != null ? menu.performShortcut(keyCode, event, 0) : false;
	}

	@Override
	public void e(boolean visible){
		// Listeners hear only real changes, so calling twice with true notifies once.
		if(visible != this.d){
			this.d = visible;
			
			final int count = e.size();
	        for(int i = 0; i < count; i++){
	        	e.get(i).a(visible);
	        }
		}
	}
	
    // lazily attaches the menu callbacks on first use
    private Menu f() {
        if (!c) {
        	a.a(new a_2(), new b_3());
            c = true;
        }
        return a.r();
    }

    private Window.Callback b;

    private final class b_3 implements android.support.v7.internal.view.menu.f.a_2 {

        @Override
        public boolean a(android.support.v7.internal.view.menu.f menu, MenuItem item) {
            return false;
        }

        @Override
        public void a(android.support.v7.internal.view.menu.f menu) {
            if (b_2.this.b != null) {
                // When `a.j()` is true the panel is reported closed; otherwise it is reported
                // opened only if `onPreparePanel` agrees.
                if (b_2.this.a.j()) {
                    b_2.this.b.onPanelClosed(Window.FEATURE_ACTION_BAR, menu);
                } else if (b_2.this.b.onPreparePanel(0, null, menu)) {
                    b_2.this.b.onMenuOpened(Window.FEATURE_ACTION_BAR, menu);
                }
            }
        }
    }

    private final class a_2 implements m.a_2 {

        /**
         * Guards against nested re-entry while `a.o()` and `onPanelClosed` run.
         */
        private boolean b;

        @Override
        public boolean a(android.support.v7.internal.view.menu.f subMenu) {
            // Returns true only when a window callback exists to receive the submenu.
            if (b_2.this.b != null) {
                b_2.this.b.onMenuOpened(Window.FEATURE_ACTION_BAR, subMenu);
                return true;
            }
            return false;
        }

        @Override
        public void a(android.support.v7.internal.view.menu.f menu, boolean allMenusAreClosing) {
            if (b) {
                return;
            }

            b = true;
            b_2.this.a.o();
            if (b_2.this.b != null) {
                b_2.this.b.onPanelClosed(Window.FEATURE_ACTION_BAR, menu);
            }
            b = false;
        }
    }
}
