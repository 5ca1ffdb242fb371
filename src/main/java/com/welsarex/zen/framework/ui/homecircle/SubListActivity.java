/*
 * Fills the home_list layout's title with the activity title and backs its list with an adapter
 * whose count, names and icons are read from the subclass's abstract methods on every call. Taps
 * are passed back to the subclass's onItemClick with the row view and position, so the subclass
 * only supplies data and reacts to taps.
 */
package com.welsarex.zen.framework.ui.homecircle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsarex.zen.framework.R;
import com.welsarex.zen.framework.ui.BaseActivity;

/**
 * A list of rows, an icon and a name each, under the activity's title. A subclass gives the rows
 * and handles their taps; the title and the data must be set before super.onCreate.
 */
public abstract class SubListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide list_title and item_list; the casts below fail if either id is
        // missing or of another view type.
        setContentView(R.layout.home_list);

        ((TextView) findViewById(R.id.list_title)).setText(getTitle());

        ListView list = (ListView) findViewById(R.id.item_list);
        // The adapter stores nothing, so a change in the subclass's data is shown only once the
        // list asks the adapter again.
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public Object getItem(int position) {
                // The item is the row's name; getItemId reports the position itself.
                return getItemName(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused and only its icon and name are reset, so each row must
                // set both.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
                }
                ((ImageView) convertView.findViewById(R.id.item_icon)).setImageResource(getItemIcon(position));
                ((TextView) convertView.findViewById(R.id.item_name)).setText(getItemName(position));
                return convertView;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops the adapter's id, which equals the position anyway, and hands on the
                // tapped row view.
                SubListActivity.this.onItemClick(view, position);
            }
        });
    }

    public abstract int getItemCount();

    public abstract String getItemName(int index);

    public abstract int getItemIcon(int index);

    public abstract void onItemClick(View view, int position);
}
