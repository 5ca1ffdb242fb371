/*
 * Base screen with a toolbar, a content frame and a bottom navigation bar, where each bar position
 * shows one fragment from the subclass's getFragments array. onCreate inflates the layout, shifts
 * views under translucent system bars, then sets up the bar and calls the initializeUI hook. Each
 * fragment is added lazily under the tag prefix plus its position, and afterwards only hidden or
 * shown, so switching tabs keeps every visited fragment alive. A user tap on a new tab switches
 * fragments, while reselecting the current tab asks that tab's BaseBottomFragment to scroll to the
 * top.
 */
package com.welsarex.zen.framework.ui;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.utils.YHUtils;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;
import it.sephiroth.android.library.bottomnavigation.MiscUtils;

@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
public abstract class BaseBottomActivity extends BaseActivity implements BottomNavigation.OnMenuItemSelectionListener {


    /**
     * Prefix of each tab fragment's tag, so position 2 is tagged fragment2; showFragment and
     * onMenuItemReselect both look fragments up this way.
     */
    public static final String FRAGMENT_TAG = "fragment";
    public static final String TAG = "BottomActivity";
    private FrameLayout mMainContentLayout;
    private CoordinatorLayout mCoordinatorLayout;
    private BottomNavigation mBottomNavigation;

    /**
     * Fragments supplied by the subclass, one per menu item in bar order; showFragment does
     * nothing unless both counts match.
     */
    private Fragment[] mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the navigation library's debug logging before any view is built.
        BottomNavigation.DEBUG = false;
        // This class looks up the toolbar, CoordinatorLayout01, BottomNavigation and
        // fl_main_content ids in whatever layout getLayoutResId returns.
        setContentView(getLayoutResId());

        ViewGroup viewGroup = getCoordinatorLayout();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final int statusbarHeight = getStatusBarHeight();
        final boolean translucentStatus = hasTranslucentStatusBar();
        final boolean translucentNavigation = hasTranslucentNavigation();

        MiscUtils.log(TAG, Log.VERBOSE, "translucentStatus: %b", translucentStatus);

        // The coordinator is pulled up under the translucent status bar by the bar's height, and
        // the toolbar is pushed back down by the same amount, so content draws behind the bar
        // while the toolbar stays visible. A 24 px status bar gives margins of -24 and 24.
        if (translucentStatus) {
            ViewGroup.MarginLayoutParams viewGroupLayoutParams = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();
            viewGroupLayoutParams.topMargin = -statusbarHeight;

            ViewGroup.MarginLayoutParams toolbarLayoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            toolbarLayoutParams.topMargin = statusbarHeight;
        }

        // A negative bottom margin of the navigation bar's height lets the main content extend
        // under a translucent navigation bar.
        if (translucentNavigation) {
            FrameLayout mainContent = getMainContent();

            if (null != mainContent) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mainContent.getLayoutParams();

                layoutParams.bottomMargin = -getNavigationBarHeight();
            }
        }

        // The fragments are read before the bar is set up, because showFragment later indexes into
        // this array.
        mFragments = getFragments();
        initializeBottomNavigation(savedInstanceState);
        initializeUI(savedInstanceState);
    }

    public abstract Fragment[] getFragments();

    public CoordinatorLayout getCoordinatorLayout() {
        if (null == mCoordinatorLayout) {
            mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.CoordinatorLayout01);
        }

        return mCoordinatorLayout;
    }

    public BottomNavigation getBottomNavigation() {
        if (null == mBottomNavigation) {
            mBottomNavigation = (BottomNavigation) findViewById(R.id.BottomNavigation);
        }

        return mBottomNavigation;
    }

    public FrameLayout getMainContent() {
        if (null == mMainContentLayout) {
            mMainContentLayout = (FrameLayout) findViewById(R.id.fl_main_content);
        }

        return mMainContentLayout;
    }

    protected void initializeBottomNavigation(Bundle savedInstanceState) {
        Log.d(TAG, "initializeBottomNavigation: " + savedInstanceState);

        // Only on a fresh start; after a recreation the fragment manager restores the added
        // fragments itself, and no tab is shown here.
        if (null == savedInstanceState) {
            getBottomNavigation().setDefaultSelectedIndex(0);

            // Showing the first tab waits for a global layout pass of the bar, which comes after
            // onCreate and initializeUI have returned.
            YHUtils.onGlobalLayout(getBottomNavigation(), new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showFragment(0);
                }
            });
        }
    }

    /**
     * Hook for subclasses, called last in onCreate after the bar is set up; empty by default.
     */
    protected void initializeUI(Bundle savedInstanceState) {
    }

    @LayoutRes
    public int getLayoutResId() {
        return R.layout.activity_base_bottom;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        BottomNavigation bottomNavigation = getBottomNavigation();

        if (bottomNavigation != null) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
            bottomNavigation.setOnMenuItemClickListener(this);
            bottomNavigation.setDefaultTypeface(typeface);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds the fragment for position under its tag on first use and shows it on later calls,
     * hiding every other tab fragment in the same transaction.
     */
    private void showFragment(int position) {
        FrameLayout mainContent = getMainContent();

        // Returns quietly when the content frame is missing or the fragment array does not match
        // the bar's menu items one to one.
        if (null == mainContent || mFragments == null || mFragments.length != getBottomNavigation().getMenuItemCount()) {
            return;
        }

        String tag = FRAGMENT_TAG + position;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Hiding, not removing, keeps the other tabs' fragments and their state. They are found by
        // tag, since fragments restored after a recreation are not the ones in mFragments.
        for (int i = 0; i < mFragments.length; i++) {
            Fragment otherFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG + i);
            if (otherFragment != null && otherFragment != fragment) {
                ft.hide(otherFragment);
            }
        }

        if (fragment != null) {
            ft.show(fragment);
        } else {
            // First visit only: the instance from mFragments is added into the content frame under
            // its tag.
            ft.add(mainContent.getId(), mFragments[position], tag);
        }

        // commit is asynchronous, so the switch takes effect on a later main-thread pass.
        ft.commit();

    }

    @Override
    public void onMenuItemSelect(@IdRes final int itemId, final int position, final boolean fromUser) {
        Log.d(TAG, "onMenuItemSelect(" + itemId + ", " + position + ", " + fromUser + ")");

        // Selections made in code are ignored, so only user taps switch fragments.
        if (fromUser) {
            showFragment(position);
        }
    }

    @Override
    public void onMenuItemReselect(@IdRes final int itemId, final int position, final boolean fromUser) {
        Log.d(TAG, "onMenuItemReselect(" + itemId + ", " + position + ", " + fromUser + ")");

        if (fromUser) {
            FragmentManager manager = getSupportFragmentManager();
            // The fragment under that tag must be a BaseBottomFragment, or this cast throws.
            BaseBottomFragment fragment = (BaseBottomFragment) manager.findFragmentByTag(FRAGMENT_TAG + position);

            if (null != fragment) {
                fragment.scrollToTop();
            }
        }
    }
}
