package com.welsarex.zen.framework.ui.homecircle;

import android.os.Bundle;
import android.view.View;

import com.welsarex.zen.framework.R;

/**
 * The home menu: the rows of SubListActivity and a "more" button that calls moreApp().
 */
public abstract class DrawerActivity extends SubListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View more = findViewById(R.id.more_button);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreApp();
            }
        });
    }

    public abstract void moreApp();
}
