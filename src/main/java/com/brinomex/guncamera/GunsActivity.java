/*
 * Lists the guns of one type and lets the user pick the active one. The type index comes from the
 * intent's "type" extra. The adapter marks a row as selected only when both its position and this
 * type match the pair stored in SettingsPreferences. A tap stores the new pair and moves the
 * marker on the visible rows directly, without rebuilding the adapter.
 */
package com.brinomex.guncamera;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinomex.atmcamera.R;
import com.brinomex.guncamera.model.Gun;
import com.brinomex.guncamera.util.AdmobProvider;
import com.brinomex.guncamera.util.DebugLogger;
import com.brinomex.guncamera.util.SoundEffect;
import com.brinomex.guncamera.util.Statistics;

public class GunsActivity extends Activity {

	protected Context context;
	protected SettingsPreferences preferences;
	private ListView listView;
	private int typePosition;

	public void installAdmob() {
		AdmobProvider.loadAdTo(R.id.admob_container, this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guns);
		context = getApplicationContext();
		preferences = SettingsPreferences.getInstance(context);

		// With no extra, the page falls back to type 0.
		typePosition = getIntent().getIntExtra("type", 0);

		DebugLogger.log("opened gun type page " + typePosition);

		Gun[] guns = preferences.getAvailableGuns(typePosition);

		listView = (ListView) findViewById(R.id.gun_list);

		SniperListAdapter adapterGuns = new SniperListAdapter(this, com.crater.bbtan.R.layout.gun_item, guns);
		listView.setAdapter(adapterGuns);

		installAdmob();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, each time replacing the previous listener on the same list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				DebugLogger.log("click gunPosition " + position);
				playButtonSound();

				// A selection is a (type, gun) pair, so the same row index under another type
				// counts as a new choice. Tapping the gun that is already selected does nothing,
				// not even log a statistic.
				if (preferences.getSelectedGunPosition() != position || preferences.getSelectedTypePosition() != typePosition) {
					Statistics.trackEvent(context, "select gun");
					preferences.setSelectedGun(typePosition, position);
					try {
						DebugLogger.log("childes " + listView.getChildCount());
						// Only rows on screen exist as children. Rows scrolled off get the correct
						// marker from getView when they are bound again.
						for (int i = 0; i < listView.getChildCount(); i++) {
							listView.getChildAt(i).findViewById(R.id.gun_selected).setVisibility(View.GONE);
						}
					} catch (Throwable e) {
						DebugLogger.log("click unselect problem");
						e.printStackTrace();
					}

					view.findViewById(R.id.gun_selected).setVisibility(View.VISIBLE);
				}
			}
		});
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

	private class SniperListAdapter extends ArrayAdapter<Gun> {

		public SniperListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public SniperListAdapter(Context context, int textViewResourceId, Gun[] rows) {
			super(context, textViewResourceId, rows);
		}

		/**
		 * Recycled views are reused when given and inflated only when convertView is null. Every
		 * bound row sets the marker's visibility explicitly, so a recycled view never keeps a
		 * stale tick.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(com.crater.bbtan.R.layout.gun_item, null);
			}

			Gun item = getItem(position);

			if (item != null) {
				TextView title = (TextView) convertView.findViewById(com.welsarex.zen.bbtan.R.id.title);

				if (title != null) {
					title.setText(item.name);
				}

				ImageView icon = (ImageView) convertView.findViewById(R.id.gun_icon);

				if (icon != null) {
					icon.setBackgroundResource(item.iconResource);
				}

				ImageView selected = (ImageView) convertView.findViewById(R.id.gun_selected);

				if (selected != null) {

					// For example, with type 2 and gun 1 stored, row 1 shows the tick on the type
					// 2 page but not on the type 1 page.
					if (position == preferences.getSelectedGunPosition() && typePosition == preferences.getSelectedTypePosition()) {
						selected.setVisibility(View.VISIBLE);
					} else {
						selected.setVisibility(View.GONE);
					}
				}
			}

			return convertView;
		}
	}
}
