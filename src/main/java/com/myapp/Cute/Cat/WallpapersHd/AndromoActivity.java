package com.myapp.Cute.Cat.WallpapersHd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * The base of the app's screens: applies the detail style, sets the content view and turns on Up
 * navigation when a parent screen can be reached.
 */
public abstract class AndromoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied to the theme before super.onCreate and setContentView, so the views inflated for
        // this screen pick up the detail style.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        // getActionBar() is null when the theme has no action bar, so it is checked before Up is
        // enabled.
        if (isParentReachable() && getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Up goes back to the parent screen, above which the activities are cleared.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled here only when a parent class can be loaded; otherwise the item goes to
        // the superclass.
        Class<?> parentClass = ParentNavigationHelper.findParentClass(this);
        if (item.getItemId() == android.R.id.home && parentClass != null) {
            // CLEAR_TOP reuses a parent already in the stack and drops the screens above it;
            // finish() ends this one either way.
            startActivity(new Intent(this, parentClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Subclasses may return another style; it is read only when isDetailActivity() is true.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Tells whether an activity has a parent screen to go up to.
     */
    public static class ParentNavigationHelper {
        public boolean isParentReachable(AndromoActivity activity, String style) {
            // Reachable exactly when findParentClass finds a loadable class.
            return findParentClass(activity) != null;
        }

        /**
         * @return the first class named in the activity's parent class names, other than its own,
         * that can be loaded, or null.
         */
        static Class<?> findParentClass(AndromoActivity activity) {
            // Names are tried in array order, so earlier names win; the activity's own class is
            // skipped so Up never reopens the same screen.
            for (String className : activity.getParentClassNamesArray()) {
                if (!className.equals(activity.getClass().getName())) {
                    try {
                        return Class.forName(className);
                    }
                    catch (ClassNotFoundException ex) {
                        // not in this app -- try the next one
                    }
                }
            }
            return null;
        }
    }
}
