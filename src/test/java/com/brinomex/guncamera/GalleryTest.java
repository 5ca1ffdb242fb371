/*
 * Robolectric tests of the picture gallery and the viewer, run against real MediaStore rows. Each
 * test seeds pictures with picture(), which writes a JPEG into a Pictures sub-folder and registers
 * its path and time taken. It then opens the gallery with loadedGallery(), which waits until the
 * loader is gone. Cells are tapped or long-pressed through the grid's own listeners, and viewer
 * swipes are synthetic touch pairs from swipe(). The expected positions assume the grid is ordered
 * by time taken, newest first.
 */
package com.brinomex.guncamera;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.brinomex.atmcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.idleUntil;
import static support.Screens.open;
import static support.Screens.started;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A picture in Pictures/folder, known to MediaStore as taken at that time.
     */
    private File picture(String folder, String name, long taken) throws Exception {
        // The folder name becomes the picture's directory under the public Pictures directory; the
        // tests expect the gallery to list only the "Gun Camera" folder.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // A small solid-colour JPEG is enough for a thumbnail to be decoded; its content is never
        // checked.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        // DATE_TAKEN, not the file time, sets the grid order.
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private static GalleryActivity loadedGallery() throws Exception {
        final GalleryActivity gallery = open(GalleryActivity.class);
        // Loading finishes asynchronously, so the test polls until the loader layout is GONE
        // before it reads the grid or mediaStorage.
        idleUntil(() -> gallery.findViewById(R.id.loader_layout).getVisibility() == View.GONE);
        return gallery;
    }

    private static void tap(GridView grid, int position) {
        // Uses the child index as the adapter position, which only matches while the grid shows
        // its first item at the top; the last test works out the position itself after scrolling.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void withNoPicturesTheGalleryShowsItsTip() throws Exception {
        GalleryActivity gallery = loadedGallery();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.tip_layout).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_layout).getVisibility());
    }

    @Test
    public void theGalleryShowsThe52NewestPicturesOfItsBucketWithThumbnails() throws Exception {
        // The 53 pictures are taken at 0 to 52 seconds. The oldest, 0.jpg, falls past the 52
        // limit, so 52.jpg comes first and 1.jpg last.
        for (int i = 0; i < 53; i++) {
            picture("Gun Camera", i + ".jpg", 1000L * i);
        }
        // The newest picture overall lies in another folder and must not be counted.
        picture("Other", "other.jpg", 1000000L);
        GalleryActivity gallery = loadedGallery();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_layout).getVisibility());
        assertEquals(52, ((GridView) gallery.findViewById(R.id.gallery_list)).getAdapter().getCount());
        assertTrue(gallery.mediaStorage.images.get(0).path.endsWith("Gun Camera/52.jpg"));
        assertTrue(gallery.mediaStorage.images.get(51).path.endsWith("Gun Camera/1.jpg"));
        // A loaded entry carries its thumbnail bitmap.
        assertNotNull(gallery.mediaStorage.images.get(0).bmp);
    }

    @Test
    public void selectedPicturesAreDeletedOnlyWhenConfirmed() throws Exception {
        File newest = picture("Gun Camera", "a.jpg", 3000);
        picture("Gun Camera", "b.jpg", 2000);
        picture("Gun Camera", "c.jpg", 1000);
        GalleryActivity gallery = loadedGallery();
        GridView grid = (GridView) gallery.findViewById(R.id.gallery_list);
        View trash = gallery.findViewById(R.id.trash);

        // A long press enters selection mode on position 0, which is a.jpg, the newest. It shows
        // that cell's check box and the trash button.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.itemCheckBox).getVisibility());
        assertEquals(View.VISIBLE, trash.getVisibility());
        // Tapping position 1 twice selects it and then deselects it, so only a.jpg stays queued
        // for deletion.
        tap(grid, 1);
        tap(grid, 1);
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.itemCheckBox).getVisibility());
        assertEquals(1, gallery.mediaStorage.imagesToDelete.size());

        trash.performClick();
        // Cancelling the dialog must leave the file on disk; idling the main looper first lets any
        // posted work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(newest.exists());

        trash.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming deletes the file and shows a toast. The list then reloads, so the test waits
        // for two remaining images before it checks that the trash button is hidden again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newest.exists());
        assertEquals(context.getString(R.string.delete_success_toast), ShadowToast.getTextOfLatestToast());
        idleUntil(() -> gallery.mediaStorage != null && gallery.mediaStorage.images.size() == 2);
        assertEquals(View.GONE, trash.getVisibility());
    }

    @Test
    public void aTapOpensTheViewerWhichSwipesAndShares() throws Exception {
        picture("Gun Camera", "a.jpg", 3000);
        File middle = picture("Gun Camera", "b.jpg", 2000);
        picture("Gun Camera", "c.jpg", 1000);
        GalleryActivity gallery = loadedGallery();
        tap((GridView) gallery.findViewById(R.id.gallery_list), 1);
        // started() checks that the gallery launched ImageActivity and returns its intent, whose
        // "position" extra is the tapped cell.
        Intent intent = started(gallery, ImageActivity.class);
        assertEquals(1, intent.getIntExtra("position", -1));

        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class, intent).create();
        final ImageActivity viewer = controller.get();
        // This swipe arrives before the flipper holds any pictures. It must not throw, and it must
        // not change the picture the viewer opens at, which is checked as child 1 below.
        swipe(viewer, 1); // before its pictures are loaded
        controller.start().resume().visible();
        final ViewFlipper flipper = (ViewFlipper) viewer.findViewById(R.id.view_flipper);
        idleUntil(() -> flipper.getChildCount() == 3);
        assertEquals(1, flipper.getDisplayedChild());
        viewer.findViewById(R.id.share_button).performClick();
        // Sharing starts a chooser that wraps a send intent; its stream is the file URI of the
        // displayed picture, b.jpg.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(middle), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Steps and the child expected after each, starting from 1: left to 2, left again stays at
        // the last (2), right to 1, right to 0, right again stays at the first (0).
        int[] swipes = {-1, -1, 1, 1, 1};
        int[] shown = {2, 2, 1, 0, 0};
        for (int i = 0; i < swipes.length; i++) {
            swipe(viewer, swipes[i]);
            assertEquals(shown[i], flipper.getDisplayedChild());
        }
        // Two left swipes go back to child 2. That leaves child 0 two steps away, so its drawable
        // is dropped while the neighbouring child keeps its own.
        swipe(viewer, -1);
        swipe(viewer, -1);
        assertNull(((ImageView) flipper.getChildAt(0)).getDrawable()); // two steps away: released
        assertNotNull(((ImageView) flipper.getChildAt(1)).getDrawable());
    }

    @Test
    public void aPictureSelectedFurtherDownTheGridIsDeleted() throws Exception {
        // The pictures are taken at i seconds, and the newest comes first, so grid position p
        // shows pictures[29 - p].
        File[] pictures = new File[30];
        for (int i = 0; i < 30; i++) {
            pictures[i] = picture("Gun Camera", i + ".jpg", 1000L * i);
        }
        GalleryActivity gallery = loadedGallery();
        GridView grid = (GridView) gallery.findViewById(R.id.gallery_list);
        grid.setSelection(29);
        shadowOf(Looper.getMainLooper()).idle();
        // This is the adapter position of the last visible cell. The assert makes sure the grid
        // really scrolled, so this position differs from the cell's child index.
        int position = grid.getFirstVisiblePosition() + grid.getChildCount() - 1;
        assertTrue(position >= grid.getChildCount());

        View cell = grid.getChildAt(grid.getChildCount() - 1);
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, position);
        gallery.findViewById(R.id.trash).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The deleted cell is hidden, and the file at that position is gone; for example, position
        // 29 maps to pictures[0].
        assertEquals(View.GONE, cell.getVisibility());
        assertFalse(pictures[29 - position].exists());
    }

    /**
     * -1 swipes to the left (next picture), 1 to the right (previous one).
     */
    private static void swipe(ImageActivity viewer, int direction) {
        // A 200 px horizontal drag at y 200. Direction -1 goes from x 260 to 60 and direction 1
        // from 60 to 260; the up event comes 10 ms after the down.
        viewer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160 - 100 * direction, 200, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 160 + 100 * direction, 200, 0));
    }
}
