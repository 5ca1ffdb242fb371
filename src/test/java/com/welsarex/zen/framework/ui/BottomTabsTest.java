/*
 * Tests of BaseBottomActivity and BaseBottomFragment, using a minimal three-tab activity. The
 * activity adds one fragment per tab, tagged FRAGMENT_TAG plus the tab index. It shows the
 * selected fragment, hides the others, and calls scrollToTop on a fragment whose tab is selected
 * again. The tests find fragments by that tag and find the tab buttons by walking the view tree.
 */
package com.welsarex.zen.framework.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsarex.zen.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static support.Screens.idleUntil;
import static support.Screens.open;

@RunWith(RobolectricTestRunner.class)
public class BottomTabsTest {

    /** The README's example: one fragment per bottom tab. */
    public static class TabsActivity extends BaseBottomActivity {
        @Override
        public Fragment[] getFragments() {
            return new Fragment[]{new TabFragment(), new TabFragment(), new TabFragment()};
        }
    }

    public static class TabFragment extends BaseBottomFragment {
        /**
         * Counts scrollToTop calls so that reselection can be checked.
         */
        int scrolledToTop;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getContext());
        }

        @Override
        public void scrollToTop() {
            scrolledToTop++;
        }
    }

    private static void collectItems(View view, List<View> items) {
        // The bottom navigation's item views are matched by class name, because the test reaches
        // them only through the view tree.
        if (view.getClass().getSimpleName().startsWith("BottomNavigation") && view.getClass().getSimpleName().endsWith("ItemView")) {
            items.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectItems(((ViewGroup) view).getChildAt(i), items);
        }
    }

    private static TabFragment tab(TabsActivity activity, int position) {
        return (TabFragment) activity.getSupportFragmentManager().findFragmentByTag(BaseBottomActivity.FRAGMENT_TAG + position);
    }

    @Test
    public void eachTabShowsItsFragmentAndReselectingScrollsItToTop() throws Exception {
        final TabsActivity activity = open(TabsActivity.class);
        // Fragment transactions settle asynchronously, so the test polls until tab 0 is shown.
        idleUntil(() -> tab(activity, 0) != null && tab(activity, 0).isVisible());
        assertSame(activity.getToolbar(), activity.findViewById(R.id.toolbar));
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.getToolbar().getMenu().findItem(R.id.action_settings));
        // A fragment's setTitle sets the activity's toolbar title.
        tab(activity, 0).setTitle("Pear");
        assertEquals("Pear", activity.getToolbar().getTitle());

        List<View> items = new ArrayList<>();
        collectItems(activity.getBottomNavigation(), items);
        // One item view for each fragment returned by getFragments.
        assertEquals(3, items.size());
        items.get(1).performClick();
        idleUntil(() -> tab(activity, 1) != null && tab(activity, 1).isVisible());
        // Switching tabs keeps the old fragment added but hidden.
        assertTrue(tab(activity, 0).isAdded());
        assertFalse(tab(activity, 0).isVisible());

        // Clicking the selected item again scrolls only that tab's fragment to the top.
        items.get(1).performClick();
        assertEquals(1, tab(activity, 1).scrolledToTop);
        assertEquals(0, tab(activity, 0).scrolledToTop);
    }

    @Test
    public void afterARecreationAnotherTabHidesTheRestoredOne() throws Exception {
        ActivityController<TabsActivity> controller = Robolectric.buildActivity(TabsActivity.class).setup();
        idleUntil(() -> tab(controller.get(), 0) != null && tab(controller.get(), 0).isVisible());
        // Recreation restores the fragments, and tab 0 comes back visible. The restored tab 0,
        // found again by tag, must be hidden when another tab is picked.
        controller.recreate();
        final TabsActivity activity = controller.get();
        assertTrue(tab(activity, 0).isVisible());

        List<View> items = new ArrayList<>();
        collectItems(activity.getBottomNavigation(), items);
        items.get(1).performClick();
        idleUntil(() -> tab(activity, 1) != null && tab(activity, 1).isVisible());
        assertFalse(tab(activity, 0).isVisible());
    }
}
