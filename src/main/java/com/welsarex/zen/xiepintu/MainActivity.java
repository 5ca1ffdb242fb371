/*
 * Decodes the chosen drawable, cuts it into SIZE x SIZE pieces and gives each grid cell a click
 * listener that passes that cell's position to move. tiles maps positions to tiles and is the only
 * game state: shuffle, besideBlank, swapWithBlank and isSolved all read or change it, and show
 * copies it onto the cells.
 */
package com.welsarex.zen.xiepintu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsarex.zen.bbtan.R;

import java.util.Random;

/**
 * The sliding puzzle: the picture cut into 3 x 3 tiles, the last one blank, shuffled by random
 * legal moves. A tap on a tile beside the blank slides it there.
 */
public class MainActivity extends Activity {

    public static final String EXTRA_PICTURE = "picture";
    static final int SIZE = 3;
    /**
     * The index of the last tile, 8 for a 3 x 3 board, which is the bottom-right one when solved.
     */
    static final int BLANK = SIZE * SIZE - 1;

    /**
     * tiles[position] is the tile shown at that position; tile i belongs at position i.
     */
    int[] tiles = new int[SIZE * SIZE];
    private Bitmap[] pieces = new Bitmap[SIZE * SIZE];
    private ImageView[] cells = new ImageView[SIZE * SIZE];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzle);

        Bitmap picture = BitmapFactory.decodeResource(getResources(),
                getIntent().getIntExtra(EXTRA_PICTURE, ImageGridViewActivity.PICTURES[0]));
        // Integer division drops leftover pixels: a 100 x 100 picture gives 33 x 33 pieces, and
        // its last column and row of pixels are never shown.
        int w = picture.getWidth() / SIZE, h = picture.getHeight() / SIZE;
        GridLayout grid = (GridLayout) findViewById(R.id.puzzle_grid);
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = i;
            // Tile i is cut from column i % SIZE and row i / SIZE; for i = 5 that is column 2, row
            // 1, at x = 2w and y = h.
            pieces[i] = Bitmap.createBitmap(picture, (i % SIZE) * w, (i / SIZE) * h, w, h);
            // The listener captures the cell's position, not the tile, so a tap always refers to
            // whatever tile currently sits in that cell.
            final int position = i;
            cells[i] = new ImageView(this);
            cells[i].setPadding(2, 2, 2, 2);
            cells[i].setMinimumWidth(w);
            cells[i].setMinimumHeight(h);
            cells[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    move(position);
                }
            });
            grid.addView(cells[i]);
        }
        shuffle(new Random());
        show();
    }

    /**
     * tiles stays a permutation of 0..8, so the blank is always found and -1 is not returned in
     * practice.
     */
    private int blankPosition() {
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == BLANK) return i;
        }
        return -1;
    }

    private boolean besideBlank(int position) {
        int blank = blankPosition();
        // Grid distance of exactly 1 means the cells share an edge: with the blank at 8 (column 2,
        // row 2), position 5 gives dx 0, dy 1 and passes, while 4 gives 2 and the blank's own cell
        // gives 0.
        int dx = Math.abs(position % SIZE - blank % SIZE), dy = Math.abs(position / SIZE - blank / SIZE);
        return dx + dy == 1;
    }

    private void swapWithBlank(int position) {
        int blank = blankPosition();
        // Moving the tile into the blank and the blank into its old cell keeps tiles a
        // permutation.
        tiles[blank] = tiles[position];
        tiles[position] = BLANK;
    }

    private void shuffle(Random random) {
        // Every move made is legal, so the board stays solvable; batches of 100 random tries
        // repeat only while the board still happens to be solved.
        while (isSolved()) {
            for (int n = 0; n < 100; n++) {
                int position = random.nextInt(tiles.length);
                if (besideBlank(position)) swapWithBlank(position);
            }
        }
    }

    private boolean isSolved() {
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] != i) return false;
        }
        return true;
    }

    private void show() {
        for (int i = 0; i < tiles.length; i++) {
            // The blank cell is cleared rather than showing piece 8.
            cells[i].setImageBitmap(tiles[i] == BLANK ? null : pieces[tiles[i]]);
        }
    }

    /**
     * Slides the tile at that position into the blank beside it; any other tap does nothing.
     */
    private void move(int position) {
        // Taps on the blank itself or on a cell not next to it leave the board unchanged.
        if (!besideBlank(position)) return;
        swapWithBlank(position);
        show();
        if (isSolved()) {
            Toast.makeText(this, R.string.puzzle_done, Toast.LENGTH_SHORT).show();
        }
    }
}
