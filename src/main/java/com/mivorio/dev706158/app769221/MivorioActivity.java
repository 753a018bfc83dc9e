/*
 * Each screen subclass supplies its layout, its flags and the class-name list. onCreate applies
 * the detail style, sets the layout and wires the toolbar, and the menu code turns the list into
 * overflow items and Up navigation. The list and activity_000_titles are read side by side by
 * index, so they must stay aligned in order and length.
 */
package com.mivorio.dev706158.app769221;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of the app's screens: content view, toolbar, Up, and the overflow entries that lead to the
 * app's other top-level entries (activity_000_classes).
 */
public abstract class MivorioActivity extends AppCompatActivity {
    public static class NavigationHelper {
        /**
         * A screen can reach its parent when it is not one of the top-level entries.
         */
        public boolean isParentReachable(MivorioActivity activity, String style) {
            // Compares exact class names, so a subclass of a listed screen still counts as
            // reachable.
            return !Arrays.asList(activity.getParentClassNamesArray())
                    .contains(activity.getClass().getName());
        }
    }

    // Group of the overflow items; each item id is the entry's index in activity_000_classes.
    private static final int MENU_GROUP_TOP_LEVEL = 1000;

    protected abstract void setContentView();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * The style that a detail screen applies over its theme.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Must run before super.onCreate and the layout, so inflated views see the overridden
            // theme attributes; true lets the style replace values the theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // Needs a view with the id toolbar in the layout that setContentView set.
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int resId) {
        getSupportActionBar().setTitle(resId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only top-level screens get the overflow; for example, with entries A, B, C on screen B,
        // items 0 and 2 are added with titles 0 and 2.
        if (!isParentReachable()) {
            String[] classNames = getParentClassNamesArray();
            String[] titles = getResources().getStringArray(R.array.activity_000_titles);
            for (int i = 0; i < classNames.length; i++) {
                if (!classNames[i].equals(getClass().getName())) {
                    menu.add(MENU_GROUP_TOP_LEVEL, i, Menu.NONE, titles[i]);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == android.R.id.home) {
                // Up returns to the first top-level entry that is a screen.
                for (String className : getParentClassNamesArray()) {
                    Class<?> c = Class.forName(className);
                    if (Activity.class.isAssignableFrom(c)) {
                        // CLEAR_TOP reuses that screen if it is on the back stack and finishes the
                        // ones above it.
                        startActivity(new Intent(this, c).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                        return true;
                    }
                }
            } else if (item.getGroupId() == MENU_GROUP_TOP_LEVEL) {
                // The item id is the list index given in onCreateOptionsMenu.
                Class<?> c = Class.forName(getParentClassNamesArray()[item.getItemId()]);
                if (Activity.class.isAssignableFrom(c)) {
                    // Goes through ActivityLauncher, so the interstitial may come first.
                    ActivityLauncher.start(this, new Intent(this, c));
                } else if (c == Market237630.class) {
                    new Market237630().runIntent(this);
                }
                // Consumed even when the class is neither kind.
                return true;
            }
        } catch (ClassNotFoundException e) {
        }
        // A name that fails to load also ends here, falling to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
