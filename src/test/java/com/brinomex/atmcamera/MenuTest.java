/*
 * Robolectric tests for the two list screens built on SubListActivity: the gun-type menu and the
 * gun list under it. They check each row's name and icon, the extras passed from a type row to the
 * gun list, which gun a tap stores as selected, and how type positions map to gun lists on the
 * camera screen.
 */
package com.brinomex.atmcamera;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinomex.guncamera.SettingsPreferences;
import com.brinomex.guncamera.model.Gun;
import com.welsarex.zen.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static support.Screens.follow;
import static support.Screens.open;
import static support.Screens.started;
import static support.Screens.tapRow;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Builds the row through the adapter with no recycled view, so each call inflates a fresh
     * home_item row, and checks its name text and the resource id its icon was created from.
     */
    private static void assertRow(ListView list, int position, String name, int icon) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.item_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theTypeMenuListsEightTypesAndOpensTheTappedOne() {
        MenuActivity menu = open(MenuActivity.class);
        ListView list = (ListView) menu.findViewById(R.id.item_list);
        assertEquals(8, list.getCount());
        // The last of the eight rows, position 7, uses the launcher type icon; the drawable ids
        // come from the app's own R, and the view ids from the framework's R.
        assertRow(list, 7, "宇宙怪兽", com.brinomex.atmcamera.R.drawable.type_launcher);

        tapRow(menu, 5);
        Intent intent = started(menu, SelectGunActivity.class);
        // A type row passes its position and its type name to the gun list as the "position" and
        // "typeName" extras.
        assertEquals(5, intent.getIntExtra("position", -1));
        assertEquals("欧布奥特曼", intent.getStringExtra("typeName"));
    }

    @Test
    public void theGunListShowsTheTypesGunsUnderItsNameAndStoresTheTappedOne() {
        MenuActivity menu = open(MenuActivity.class);
        tapRow(menu, 5);
        SelectGunActivity select = follow(menu, SelectGunActivity.class);
        // The gun list's title comes from the typeName extra, since SubListActivity copies the
        // activity title into list_title.
        assertEquals("欧布奥特曼", ((TextView) select.findViewById(R.id.list_title)).getText().toString());
        ListView list = (ListView) select.findViewById(R.id.item_list);
        assertEquals(2, list.getCount());
        assertRow(list, 1, "欧布奥特曼", com.brinomex.atmcamera.R.drawable.icon_tac_12);

        tapRow(select, 1);
        started(select, MyCameraActivity.class);
        // Type position 5 lists the shotguns, and tapping row 1 stores availableShotguns[1] as the
        // selected gun before the camera opens.
        assertSame(SettingsPreferences.getInstance().availableShotguns[1], SettingsPreferences.getInstance().getSelectedGun());
    }

    @Test
    public void theCameraShowsTheTappedGunForEveryTypePosition() {
        // Installs the preferences first so the gun arrays read below are already filled.
        SettingsPreferences.getInstance(RuntimeEnvironment.getApplication()).install(470, 320);
        SettingsPreferences preferences = SettingsPreferences.getInstance();
        Gun[][] listed = {preferences.availableLaunchers, preferences.availableSubMachines, preferences.availableSnipers};
        // Type positions 1, 4 and 7 map to the launchers, the submachine guns and the snipers, in
        // the same order as listed.
        int[] positions = {1, 4, 7};
        for (int i = 0; i < positions.length; i++) {
            MyCameraActivity camera = CameraTest.cameraWith(positions[i], 0);
            assertEquals(listed[i][0].handResource, shadowOf(camera.findViewById(com.brinomex.atmcamera.R.id.gun).getBackground()).getCreatedFromResId());
            // The zoom button is visible only for a gun marked isSniper and is GONE for the
            // others.
            assertEquals(listed[i][0].isSniper ? android.view.View.VISIBLE : android.view.View.GONE,
                    camera.findViewById(com.brinomex.atmcamera.R.id.zoom_button).getVisibility());
        }
    }
}
