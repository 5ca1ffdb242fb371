/*
 * Lists the bundled puzzle drawables in the image_grid GridView and starts MainActivity with the
 * tapped drawable's id as the EXTRA_PICTURE extra.
 */
package com.welsarex.zen.xiepintu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.welsarex.zen.bbtan.R;

/**
 * The puzzle pictures shipped with the app; tapping one opens the puzzle with it.
 */
public class ImageGridViewActivity extends Activity {

    /**
     * Package-private so MainActivity can fall back to PICTURES[0] when it is started without a
     * picture extra.
     */
    static final int[] PICTURES = {R.drawable.puzzle_1, R.drawable.puzzle_2, R.drawable.puzzle_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_grid);

        GridView grid = (GridView) findViewById(R.id.image_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return PICTURES.length;
            }

            @Override
            public Object getItem(int position) {
                return PICTURES[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled ImageView when there is one; setAdjustViewBounds keeps each
                // picture's aspect ratio within its cell.
                ImageView image = convertView == null ? new ImageView(ImageGridViewActivity.this) : (ImageView) convertView;
                image.setAdjustViewBounds(true);
                image.setImageResource(PICTURES[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ImageGridViewActivity.this, MainActivity.class);
                // Only the drawable id is sent; MainActivity decodes the picture itself, so the
                // grid shares no bitmaps with it.
                intent.putExtra(MainActivity.EXTRA_PICTURE, PICTURES[position]);
                startActivity(intent);
            }
        });
    }
}
