/*
 * Base for the tab fragments of BaseBottomActivity, giving access to the host toolbar and a
 * reselect hook.
 */
package com.welsarex.zen.framework.ui;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

public class BaseBottomFragment extends Fragment {
    public void setTitle(String title) {
        Toolbar toolbar = ((BaseBottomActivity) getActivity()).getToolbar();
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * Called when the user reselects this tab; empty unless overridden.
     */
    public void scrollToTop() {

    }
}
