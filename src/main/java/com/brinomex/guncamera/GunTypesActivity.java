/*
 * Expandable list of gun types, each group holding the guns available for that type. In onCreate,
 * setGroupParents and setChildData fill parallel lists from SettingsPreferences, where group i and
 * child list i come from the same type index. Only then is the adapter built over them. Child
 * clicks are routed to this activity's own listener, which ExpandableListActivity provides.
 */
package com.brinomex.guncamera;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.brinomex.atmcamera.R;
import com.brinomex.guncamera.model.Gun;
import com.brinomex.guncamera.model.GunType;
import com.brinomex.guncamera.util.AdmobProvider;
import com.brinomex.guncamera.util.SoundEffect;
import com.brinomex.guncamera.util.Statistics;

import java.util.ArrayList;
import java.util.Random;

public class GunTypesActivity extends ExpandableListActivity {

	protected Context context;
	protected SettingsPreferences preferences;
	private ArrayList<GunType> parentItems = new ArrayList<GunType>();
	private ArrayList<Object> childItems = new ArrayList<Object>();
	private ImageButton backButton;

	/**
	 * The range is inclusive at both ends, so (0, 10) yields one of 11 values, 0 through 10.
	 */
	private static int randInt(int min, int max) {

		Random rand = new Random();
		return rand.nextInt((max - min) + 1) + min;
	}

	public void installAdmob() {
		AdmobProvider.loadAdTo(R.id.admob_container, this);

		// Values 3 to 10 pass the check, so the popup loads on 8 of 11 draws and is skipped on 0,
		// 1 or 2.
		int rndPush = randInt(0, 10);
		if (rndPush > 2) {
			AdmobProvider.loadPopup(this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gun_types);
		context = getApplicationContext();
		preferences = SettingsPreferences.getInstance(context);

		ExpandableListView expandableList = getExpandableListView();
		expandableList.setDividerHeight(2);
		expandableList.setGroupIndicator(null);
		expandableList.setSoundEffectsEnabled(false);
		expandableList.setClickable(true);

		// Both lists must be filled before the adapter is created from them. They are fields, and
		// onCreate runs once per instance, so they are filled only once.
		setGroupParents();
		setChildData();

		TypesExpandableAdapter adapter = new TypesExpandableAdapter(parentItems, childItems);
		adapter.setInflater((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE), this);
		expandableList.setAdapter(adapter);
		expandableList.setOnChildClickListener(this);

		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setSoundEffectsEnabled(false);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSound();
				onBackPressed();
			}
		});

		installAdmob();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		Statistics.trackActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Statistics.trackActivityStop(this);
	}

	public void playButtonSound() {
		SoundEffect sound = new SoundEffect(context, R.raw.sound_buttons);
		sound.playSound();
	}

	public void setChildData() {
		ArrayList<Gun> child = new ArrayList<Gun>();

		// Each pass creates one child list per type index, in the same order setGroupParents uses.
		// This keeps each group aligned with its guns.
		for (int i = 0; i < preferences.availableTypes.length; i++) {

			Gun[] guns = preferences.getAvailableGuns(i);

			// Each type gets a fresh list, so groups never share or accumulate each other's guns.
			child = new ArrayList<Gun>();
			for (Gun gun : guns) {
				child.add(gun);
			}

			childItems.add(child);
		}
	}

	public void setGroupParents() {

		for (GunType type : preferences.availableTypes) {
			parentItems.add(type);
		}
	}
}
