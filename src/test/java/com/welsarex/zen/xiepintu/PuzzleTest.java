/*
 * Robolectric tests for the puzzle app's screens. The first test opens the puzzle from the home
 * screen and finds a shortest tap sequence by breadth-first search over the 3x3 board, where tile
 * 8 is the blank and the board is solved when tiles[p] == p. It then checks that a tap far from
 * the blank changes nothing, replays the sequence, and expects the solved board and the done
 * toast. The other tests check that the picture grid passes the tapped drawable on, and check the
 * about screen's text.
 */
package com.welsarex.zen.xiepintu;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dorravik.android.atmcamera.MyLoadActivity;
import com.welsarex.zen.bbtan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static support.Screens.follow;
import static support.Screens.open;
import static support.Screens.started;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    /**
     * The taps, shortest first, that put every tile back (breadth-first over the boards).
     */
    private static List<Integer> solution(int[] tiles) {
        // Boards become strings of the nine digits, so {0,1,2,3,4,5,6,8,7} becomes "012345687";
        // this relies on every tile being one digit.
        StringBuilder start = new StringBuilder();
        for (int tile : tiles) start.append(tile);
        // previous maps each board reached to the board it came from, with null for the start, and
        // also serves as the visited set; tapOf holds the cell tapped to reach that board.
        Map<String, String> previous = new HashMap<>();
        Map<String, Integer> tapOf = new HashMap<>();
        ArrayDeque<String> queue = new ArrayDeque<>(Collections.singleton(start.toString()));
        previous.put(start.toString(), null);
        while (!queue.isEmpty()) {
            String board = queue.poll();
            // In breadth-first order, the first solved board taken from the queue is the one
            // reached with the fewest taps.
            if (board.equals("012345678")) {
                List<Integer> taps = new ArrayList<>();
                // Walks back from the solved board to the start, putting each tap at the front so
                // the list reads in play order; a start that is already solved gives an empty
                // list.
                for (String b = board; previous.get(b) != null; b = previous.get(b)) taps.add(0, tapOf.get(b));
                return taps;
            }
            // Only cells one step from the blank can move, so a blank at 4 allows cells 1, 3, 5
            // and 7; tapping p moves its tile into the blank.
            int blank = board.indexOf('8');
            for (int p = 0; p < 9; p++) {
                if (Math.abs(p % 3 - blank % 3) + Math.abs(p / 3 - blank / 3) != 1) continue;
                char[] next = board.toCharArray();
                next[blank] = next[p];
                next[p] = '8';
                String b = new String(next);
                // Skipping boards already seen keeps the search finite, since at most 9!/2 boards
                // can be reached from any start.
                if (!previous.containsKey(b)) {
                    previous.put(b, board);
                    tapOf.put(b, p);
                    queue.add(b);
                }
            }
        }
        // Reached only when the queue runs dry without finding the solved board.
        throw new AssertionError("unsolvable " + start);
    }

    @Test
    public void thePuzzleIsShuffledRefusesFarTapsAndCanBePlayedToTheEnd() {
        MyLoadActivity home = open(MyLoadActivity.class);
        home.findViewById(R.id.btn_start).performClick();
        MainActivity puzzle = follow(home, MainActivity.class);
        android.view.ViewGroup grid = (android.view.ViewGroup) puzzle.findViewById(R.id.puzzle_grid);
        assertEquals(9, grid.getChildCount());
        List<Integer> taps = solution(puzzle.tiles);
        // A non-empty solution shows that the board starts shuffled.
        assertFalse(taps.isEmpty());

        int blank = 0;
        for (int p = 0; p < 9; p++) if (puzzle.tiles[p] == 8) blank = p;
        // far stops at the first cell two or more steps from the blank, so a blank at 0 gives far
        // = 2 and a blank at 4 gives far = 0.
        int far = 0;
        while (Math.abs(far % 3 - blank % 3) + Math.abs(far / 3 - blank / 3) < 2) far++;
        int[] before = puzzle.tiles.clone();
        grid.getChildAt(far).performClick();
        // The refused tap must leave the tiles unchanged; otherwise the solution computed earlier
        // would no longer apply.
        assertArrayEquals(before, puzzle.tiles);

        for (int tap : taps) {
            // No toast may appear before the last tap, so the done message can only come from the
            // solved board.
            assertNull(ShadowToast.getLatestToast());
            grid.getChildAt(tap).performClick();
        }
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8}, puzzle.tiles);
        assertEquals(puzzle.getString(R.string.puzzle_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePictureGridOpensThePuzzleWithTheTappedPicture() {
        MyLoadActivity home = open(MyLoadActivity.class);
        home.findViewById(R.id.btn_photo).performClick();
        ImageGridViewActivity pictures = follow(home, ImageGridViewActivity.class);
        GridView grid = (GridView) pictures.findViewById(R.id.image_grid);
        assertEquals(3, grid.getCount());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent intent = started(pictures, MainActivity.class);
        // The default of 0 makes a missing extra fail the comparison.
        assertEquals(R.drawable.puzzle_3, intent.getIntExtra(MainActivity.EXTRA_PICTURE, 0));
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() {
        AboutActivity about = open(AboutActivity.class);
        // The about text is taken to be the first child of the content view.
        TextView text = (TextView) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("ATM Camera 1.0", text.getText().toString());
    }
}
