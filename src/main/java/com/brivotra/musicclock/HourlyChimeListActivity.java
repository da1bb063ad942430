/*
 * Lets the user choose which of the 24 hours should chime. Each hour's choice is stored as a
 * boolean in the private "settings.xml" preferences under "hourly_chime_<hour>", with false as the
 * default. The list is built from those values, and the adapter reports each toggle to a listener
 * that writes the new value straight back. NotificationService reads the same keys at the top of
 * each hour. The done button only closes the screen, because every change is already saved.
 */
package com.brivotra.musicclock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.brivotra.musicclock.adapter.HourlyChimeAdapter;
import com.brivotra.musicclock.adapter.HourlyChimeAdapter.HourTag;
import com.brivotra.musicclock.adapter.HourlyChimeAdapter.OnHourCheckChangeListener;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.ArrayList;

public class HourlyChimeListActivity extends BaseActivity {
	private ListView lvHourlyChime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hourly_chime_list);
		initUI();
		// One entry per hour of the day, 0 through 23, in order, so the list position equals
		// hourOfDay.
		ArrayList<HourTag> list = new ArrayList<HourlyChimeAdapter.HourTag>(24);
		SharedPreferences sharedPreferences = getSharedPreferences("settings.xml", MODE_PRIVATE);
		for(int i = 0; i < 24; i++) {
			// For example, hour 7 reads the key "hourly_chime_7".
			boolean enable = sharedPreferences.getBoolean("hourly_chime_" + i, false);
			HourTag hourTag = new HourTag();
			hourTag.hourOfDay = i;
			hourTag.isCheck = enable;
			list.add(hourTag);
		}
		HourlyChimeAdapter adapter = new HourlyChimeAdapter(list);
		adapter.setHourCheckChangeListener(new OnHourCheckChangeListener() {
			
			@Override
			public void onHourCheck(int hour, boolean isCheck) {
				// commit writes synchronously, so the choice is on disk before the callback
				// returns.
				getSharedPreferences("settings.xml", MODE_PRIVATE)
					.edit().putBoolean("hourly_chime_" + hour, isCheck)
					.commit();
			}
		});
		lvHourlyChime.setAdapter(adapter);
	}
	
	private void initUI() {
		lvHourlyChime = (ListView)findViewById(R.id.hourlyChimeList);
		lvHourlyChime.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HourlyChimeAdapter adapter = (HourlyChimeAdapter)parent.getAdapter();
				// The adapter is given the tapped row view and its position, so it handles
				// flipping that row's check state.
				adapter.toggle(view, position);
			}
		});
		
		findViewById(R.id.done).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
