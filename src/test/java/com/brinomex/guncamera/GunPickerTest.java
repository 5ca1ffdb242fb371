/*
 * Tests of the gun pickers against the shared SettingsPreferences instance. The grouped picker
 * lists gun types with their guns and closes after a choice. The per-type list stays open and
 * moves its selection mark. Both screens read and write the selected gun through the same
 * preferences object the test holds.
 */
package com.brinomex.guncamera;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinomex.atmcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.Screens.open;

@RunWith(RobolectricTestRunner.class)
public class GunPickerTest {

    private SettingsPreferences preferences;

    @Before
    public void installed() {
        preferences = SettingsPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Every test starts from install(470, 320), which is the state the expected default mark
        // below depends on.
        preferences.install(470, 320);
    }

    /**
     * Visibility of a row's selection mark: VISIBLE for the selected gun, GONE for the others.
     */
    private static int mark(View row) {
        return row.findViewById(R.id.gun_selected).getVisibility();
    }

    @Test
    public void theGunPickerMarksTheSelectedGunAndSelectsAnotherOne() {
        GunTypesActivity picker = open(GunTypesActivity.class);
        ExpandableListAdapter adapter = picker.getExpandableListView().getExpandableListAdapter();
        // Group 4 is titled by availableTypes[4] and has one child for each entry of
        // availableSnipers.
        assertEquals(8, adapter.getGroupCount());
        View type = adapter.getGroupView(4, false, null, picker.getExpandableListView());
        assertEquals(preferences.availableTypes[4].name, ((TextView) type.findViewById(R.id.title)).getText().toString());
        assertEquals(preferences.availableSnipers.length, adapter.getChildrenCount(4));

        // After install, the marked gun is child 6 of group 0.
        assertEquals(View.VISIBLE, mark(adapter.getChildView(0, 6, false, null, picker.getExpandableListView())));
        View dsr = adapter.getChildView(4, 2, false, null, picker.getExpandableListView());
        assertEquals(preferences.availableSnipers[2].name, ((TextView) dsr.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, mark(dsr));

        // Clicking a child row stores that gun as the selected one and finishes the picker.
        dsr.performClick();
        assertEquals(preferences.availableSnipers[2], preferences.getSelectedGun());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theGunListOfATypeMovesItsMarkToTheTappedGun() {
        // The "type" extra 6 makes the list show availableHandguns.
        GunsActivity guns = open(GunsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GunsActivity.class).putExtra("type", 6));
        ListView list = (ListView) guns.findViewById(R.id.gun_list);
        assertEquals(preferences.availableHandguns.length, list.getCount());
        assertEquals(View.GONE, mark(list.getChildAt(1)));

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(preferences.availableHandguns[1], preferences.getSelectedGun());
        assertEquals(View.VISIBLE, mark(list.getChildAt(1)));

        // Selecting a second gun clears the first mark; this screen stays open after a choice.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals(View.GONE, mark(list.getChildAt(1)));
        assertEquals(View.VISIBLE, mark(list.getChildAt(3)));
        assertFalse(guns.isFinishing());
    }
}
