/*
 * Edits a single alarm, either a new one or the Alarm passed in the "alarm" extra, which keeps its
 * id. The clock, AM/PM group, weekday toggles and description overlay collect the values. Done
 * turns weekSelections into a seven-character cycle, saves or updates the alarm through
 * AlarmLogic, registers it and returns RESULT_CODE_SUCCESS. Done refuses while MusicLogic reports
 * no songs. weekSelections is shared by the toggle listener and Done and is indexed Sunday first,
 * matching weekIds.
 */
package com.brivotra.musicclock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.logic.AlarmLogic;
import com.brivotra.musicclock.logic.MusicLogic;
import com.brivotra.musicclock.ui.TextRadioGroup;
import com.brivotra.musicclock.utils.StringUtils;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.ui.AnalogClock;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.UserInterfaceUtils;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Calendar;

public class AlarmSetActivity extends BaseActivity {
	public static final int REQUEST_CODE_ADD = 1;
	public static final int REQUEST_CODE_UPDATE = 2;
	/**
	 * AlarmListActivity refreshes its list only on RESULT_CODE_SUCCESS; cancel sends
	 * RESULT_CODE_FAILURE.
	 */
	public static final int RESULT_CODE_SUCCESS = 1;
	public static final int RESULT_CODE_FAILURE = -1;
	private AnalogClock analogClock;
	private TextView timeTv;
	private Alarm alarm;
	/**
	 * Index 0 is Sunday through 6 Saturday, the same order as weekIds and the cycle string. Every
	 * element starts false, so the Boolean unboxing in the loops never meets null.
	 */
	private Boolean [] weekSelections = new Boolean [] {false, false, false, false, false, false, false};
	private int[] weekIds = new int[]{R.id.sun, R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_alarm_create);
		analogClock = (AnalogClock)findViewById(R.id.clock);
		analogClock.setOnTimeChangedListener(new AnalogClock.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(int hour, int minute) {
				// At least two digits per field, so 7 and 5 show as "07 : 05".
				NumberFormat formatter = NumberFormat.getInstance();
		        formatter.setMinimumIntegerDigits(2);
				timeTv.setText(new StringBuilder().append(formatter.format(hour)).append(" : ").append(formatter.format(minute)));
			}
		});
		TextRadioGroup ampmRadioGroup = (TextRadioGroup)findViewById(R.id.ampmRadioGroup);
		ampmRadioGroup.setOnCheckedChangedListener(new TextRadioGroup.OnCheckedChangedListener() {
			@Override
			public void onCheckedChanged(TextRadioGroup radioGroup, View id) {
				switch (id.getId()) {
				case R.id.am:
					analogClock.setAmMode(true);
					break;
				case R.id.pm:
					analogClock.setAmMode(false);
					break;
				}
			}
		});
		timeTv = (TextView)findViewById(R.id.time);
		timeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.show(getApplicationContext(), 
						R.layout.toast_text_base, 
						AlarmSetActivity.this.getString(R.string.tips_touch_clock_to_choose_time));
			}
		});
		
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Records the toggled day, then rebuilds the whole caption from all seven flags.
				// Zero days reads "once" and all seven reads "every day". Otherwise each chosen
				// day name is followed by a comma, and the substring drops the last comma, e.g.
				// Monday and Wednesday give "every" plus the two names.
				switch (buttonView.getId()) {
				case R.id.mon :
					weekSelections[1] = isChecked;
					break;
				case R.id.tue :
					weekSelections[2] = isChecked;
					break;
				case R.id.wed :
					weekSelections[3] = isChecked;
					break;
				case R.id.thu :
					weekSelections[4] = isChecked;
					break;
				case R.id.fri :
					weekSelections[5] = isChecked;
					break;
				case R.id.sat :
					weekSelections[6] = isChecked;
					break;
				case R.id.sun :
					weekSelections[0] = isChecked;
				}
				StringBuilder week = new StringBuilder();
				int count = 0;
				for (int i=0; i<weekSelections.length; i++) {
					if (weekSelections[i]) {
						week.append(StringUtils.weekIndexToString(getApplicationContext(), i)).append(",");
						count++;
					}
				}
				String cycleDescription = null;
				if (count == 0) {
					cycleDescription = getString(R.string.once);
				} else if (count == 7) {
					cycleDescription = getString(R.string.everyday);
				} else {
					cycleDescription = new StringBuilder(getString(R.string.every)).append(" ")
							.append(week.substring(0, week.length() - 1)).toString();
				}
				((TextView)findViewById(R.id.cycleDescription)).setText(cycleDescription);
			}
		};
		
		((ToggleButton)findViewById(R.id.mon)).setOnCheckedChangeListener(onCheckedChangeListener);
		((ToggleButton)findViewById(R.id.tue)).setOnCheckedChangeListener(onCheckedChangeListener);
		((ToggleButton)findViewById(R.id.wed)).setOnCheckedChangeListener(onCheckedChangeListener);
		((ToggleButton)findViewById(R.id.thu)).setOnCheckedChangeListener(onCheckedChangeListener);
		((ToggleButton)findViewById(R.id.fri)).setOnCheckedChangeListener(onCheckedChangeListener);
		((ToggleButton)findViewById(R.id.sat)).setOnCheckedChangeListener(onCheckedChangeListener);
		((ToggleButton)findViewById(R.id.sun)).setOnCheckedChangeListener(onCheckedChangeListener);
		
		// Started without a result; onStart refreshes the song count when this screen returns.
		findViewById(R.id.song).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SongListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});
		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int songCount = MusicLogic.getInstance(getApplicationContext()).querySongCount();
				// With no songs nothing is saved and the screen stays open.
				if (songCount > 0) {
					if (alarm == null) {
						alarm = new Alarm();
					}
					String description = ((TextView)findViewById(R.id.description)).getText().toString();
					// Empty or whitespace-only descriptions become the unnamed-alarm text.
					if (description == null || description.trim().equals("")) {
						description = AlarmSetActivity.this.getString(R.string.unnamed_alarm);
					}
					alarm.setDescription(description);
					// One character per day, Sunday first; e.g. only Sunday and Saturday checked
					// gives "1000001".
					StringBuilder cycle = new StringBuilder();
					for (Boolean selection : weekSelections) {
						if (selection) {
							cycle.append('1');
						} else {
							cycle.append('0');
						}
					}
					alarm.setCycle(cycle.toString());
					alarm.setHour(analogClock.getHour());
					alarm.setMinute(analogClock.getMinute());
					alarm.setEnable(1);
					alarm.setVibrate(-1);
					AlarmLogic alarmLogic = AlarmLogic.getInstance(getApplicationContext());
					// An id above 0 means the alarm came from the extra. It is re-registered only
					// if the update changed a row. New alarms take the id returned by saveAlarm
					// before registration.
					if (alarm.getId()>0) {
						int num = alarmLogic.updateAlarm(alarm);
						if (num >0) {
							alarmLogic.registerAlarm(alarm);
						}
					} else {
						int id = alarmLogic.saveAlarm(alarm);
						alarm.setId(id);
						alarmLogic.registerAlarm(alarm);
					}
					setResult(AlarmSetActivity.RESULT_CODE_SUCCESS);
					String message = AlarmSetActivity.this.getString(R.string.next_trigger_at, 
							AlarmLogic.getInstance(AlarmSetActivity.this.getApplicationContext()).getLaterIntervalText(alarm));
					Toast.show(AlarmSetActivity.this.getApplicationContext(), R.layout.toast_text_base, message);
					finish();
				} else {
					Toast.show(getApplicationContext(), 
							R.layout.toast_text_base, 
							getString(R.string.error_choose_songs));
				}
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(AlarmSetActivity.RESULT_CODE_FAILURE);
				finish();
			}
		});
		findViewById(R.id.descriptionItem).setOnClickListener(new View.OnClickListener() {
			// Per-listener flag, so the touch-swallowing listener is attached to the overlay only
			// on its first opening.
			private boolean firstClick = true;
			@Override
			public void onClick(View v) {
				final View descriptionLayout = findViewById(R.id.descriptionLayout);
				if (firstClick) {
					// Swallow touches so they don't reach the views underneath the overlay
					descriptionLayout.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
					firstClick = false;
				}
				UserInterfaceUtils.setVisibilityWithAnim(descriptionLayout, View.VISIBLE, R.anim.fade_in);
				findViewById(R.id.descriptionEdt).requestFocus();
			}
		});
		
		findViewById(R.id.done2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the edit box into the description label, which is the text Done reads.
				String note = ((EditText)findViewById(R.id.descriptionEdt)).getText().toString();
				TextView descriptionTv = (TextView)findViewById(R.id.description);
				descriptionTv.setText(note);
				UserInterfaceUtils.setVisibilityWithAnim(findViewById(R.id.descriptionLayout), View.GONE, R.anim.fade_out);
			}
		});
		// A passed-in alarm fills every control. Hours 12 and later select PM.
		Serializable serializable = getIntent().getSerializableExtra("alarm");
		if (serializable != null) {
			this.alarm = (Alarm)serializable;
			int hour = this.alarm.getHour();
			int minute = this.alarm.getMinute();
			analogClock.setHourAndMinute(hour, minute);
			if (hour >= 12) {
				ampmRadioGroup.setChecked(R.id.pm);
			} else {
				ampmRadioGroup.setChecked(R.id.am);
			}
			String repeatCycle = this.alarm.getCycle();
			// setChecked fires the shared toggle listener, so weekSelections and the cycle caption
			// are rebuilt as if the user had tapped each day.
			for(int i=0;i<repeatCycle.length();i++){
				if (repeatCycle.charAt(i) == '1') {
					((ToggleButton)findViewById(weekIds[i])).setChecked(true);
				}
			}
			TextView descTv = (TextView)findViewById(R.id.description);
			EditText descEt = (EditText)findViewById(R.id.descriptionEdt);
			descEt.setText(this.alarm.getDescription());
			descTv.setText(this.alarm.getDescription());
		} else {
			// For a new alarm the label shows the current time in 12-hour form, e.g. 14:30 shows
			// "02 : 30" with PM selected.
			boolean amMode = true;
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			if (hour >= 12) {
				amMode = false;
				hour = hour - 12;
			}
			timeTv.setText(String.format("%02d : %02d", hour, minute));
			if (amMode) {
				ampmRadioGroup.setChecked(R.id.am);
			} else {
				ampmRadioGroup.setChecked(R.id.pm);
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to this screen, so songs added in SongListActivity show at once.
		int songCount = MusicLogic.getInstance(this.getApplicationContext()).querySongCount();
		TextView totalMusicTv = (TextView)findViewById(R.id.totalMusic);
		totalMusicTv.setText(String.valueOf(songCount));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean done = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			View descriptionLayout = findViewById(R.id.descriptionLayout);
			// Back first closes an open description overlay and consumes the key; otherwise it
			// sets the transition and the superclass handles it.
			if (descriptionLayout.getVisibility() == View.VISIBLE) {
				descriptionLayout.setVisibility(View.GONE);
				done = true;
			} else {
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		}
		return (done)? done : super.onKeyDown(keyCode, event);
	}

}
