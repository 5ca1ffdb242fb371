/*
 * Backs a two-level list in which each group is a gun category and its children are that
 * category's guns; it draws each row and handles gun selection. childItems must hold, at each
 * group index, an ArrayList<Gun> for that group. setInflater must be called before the list asks
 * for views. Selection state lives in SettingsPreferences: rows read the stored type and position
 * to show a check mark, and a click on a different gun writes the new selection, redraws the list
 * and closes the screen through onBackPressed.
 */
package com.brinomex.guncamera;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.crater.bbtan.R;
import com.brinomex.guncamera.model.Gun;
import com.brinomex.guncamera.model.GunType;
import com.brinomex.guncamera.util.DebugLogger;
import com.brinomex.guncamera.util.SoundEffect;
import com.brinomex.guncamera.util.Statistics;

import java.util.ArrayList;

public class TypesExpandableAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private ArrayList<Object> childItems;
    private ArrayList<GunType> parentItems;
    /**
     * Reassigned on every getChildView call to the list of the group being drawn; it carries no
     * state between calls.
     */
    private ArrayList<Gun> child;
    private LayoutInflater inflater;

    /**
     * Read once when the adapter is created, so SettingsPreferences.getInstance(Context) must
     * already have run, or this field is null.
     */
    private SettingsPreferences preferences = SettingsPreferences.getInstance();

    public TypesExpandableAdapter(
            ArrayList<GunType> parents, ArrayList<Object> childItems) {
        this.parentItems = parents;
        this.childItems = childItems;
    }

    public void setInflater(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
        this.activity = activity;
    }

    /**
     * Placeholder values; rows are built by position from childItems and parentItems instead.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        child = (ArrayList<Gun>) childItems.get(groupPosition);

        DebugLogger.log("groupPosition = " + groupPosition);

        // A recycled view is reused as is, so every part of the row below is set on each call,
        // including the check mark and the click listener.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gun_item, null);
        }
        Gun gun = child.get(childPosition);

        DebugLogger.log("childPosition = " + childPosition);

        if (gun != null) {

            TextView text = (TextView) convertView.findViewById(com.welsarex.zen.bbtan.R.id.title);
            if (text != null) {
                text.setText(gun.name);
            }

            ImageView img = (ImageView) convertView
                    .findViewById(com.brinomex.atmcamera.R.id.gun_icon);
            if (img != null) {

                DebugLogger.log("add resource "+ childPosition);
                img.setBackgroundResource(gun.iconResource);
            }

            ImageView checkImage = (ImageView) convertView.findViewById(com.brinomex.atmcamera.R.id.gun_selected);
            if (checkImage != null) {

                // Both branches set the visibility, so a recycled row never keeps the check mark
                // from the gun it showed before.
                if (childPosition == preferences.getSelectedGunPosition() && groupPosition == preferences.getSelectedTypePosition()) {
                    checkImage.setVisibility(View.VISIBLE);
                } else {
                    checkImage.setVisibility(View.GONE);
                }
            }


            // Sound effects are disabled so that only playButtonSound is heard on a click.
            convertView.setSoundEffectsEnabled(false);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DebugLogger.log("click gunPosition " + childPosition);

                    // Clicking the gun that is already selected does nothing, and the screen stays
                    // open.
                    if (preferences.getSelectedGunPosition() != childPosition || preferences.getSelectedTypePosition() != groupPosition) {

                        Statistics.trackEvent(activity, "select gun");

                        playButtonSound();

                        // setSelectedGun updates the cached positions before the redraw, so
                        // rebinding the rows moves the check mark.
                        preferences.setSelectedGun(groupPosition, childPosition);

                        try {
                            // refresh list
                            TypesExpandableAdapter.this.notifyDataSetChanged();
                        } catch (Throwable ex) {
                            DebugLogger.log("click unselect problem");
                            ex.printStackTrace();
                        }

                        v.findViewById(com.brinomex.atmcamera.R.id.gun_selected).setVisibility(View.VISIBLE);

                        // Closes the screen once the new selection is stored.
                        activity.onBackPressed();
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same cast as getChildView, so each element of childItems must be an
        // ArrayList<Gun>.
        return ((ArrayList<Gun>) childItems.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return parentItems.size();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    public void playButtonSound() {
        (new SoundEffect(preferences.getContext(), com.brinomex.atmcamera.R.raw.sound_select_gun)).playSound();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(com.brinomex.atmcamera.R.layout.gun_type, null);
        }

        GunType parentItem = parentItems.get(groupPosition);

        if (parentItem != null) {
            TextView text = (TextView) convertView.findViewById(com.welsarex.zen.bbtan.R.id.title);
            if (text != null) {
                text.setText(parentItem.name);
            }

            ImageView img = (ImageView) convertView
                    .findViewById(com.brinomex.atmcamera.R.id.type_icon);
            if (img != null) {
                img.setBackgroundResource(parentItem.icon);
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returning false leaves clicks to the listener set on each row in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
