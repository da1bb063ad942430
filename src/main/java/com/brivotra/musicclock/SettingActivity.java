/*
 * Binds the settings screen's widgets to values held by the AlarmLogic singleton. initUI first
 * loads each stored value into its widget, then attaches a listener that writes every later change
 * straight back. The snooze-interval radio group, the alarm volume bar and the notification,
 * hourly chime and vibrator check boxes all follow this pattern. The notification and hourly chime
 * boxes share one NotificationService, which runs while either box is on and is stopped only once
 * both are off.
 */
package com.brivotra.musicclock;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.brivotra.musicclock.logic.AlarmLogic;
import com.brivotra.musicclock.utils.Constant;
import com.calbevex.simpletools.common.BaseSettingActivity;

public class SettingActivity extends BaseSettingActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		final RadioGroup laterIntervalRadioGroup = (RadioGroup)findViewById(R.id.laterIntervalRadioGroup);
		long interval = AlarmLogic.getInstance(getApplicationContext()).getLaterInterval();
		// Any other stored value leaves no button checked.
		if (interval == Constant.LATER_INTERVAL_FIVE) {
			laterIntervalRadioGroup.check(R.id.five);
		} else if (interval == Constant.LATER_INTERVAL_TEN) {
			laterIntervalRadioGroup.check(R.id.ten);
		} else if (interval == Constant.LATER_INTERVAL_FIFTEEN) {
			laterIntervalRadioGroup.check(R.id.fifteen);
		}
		laterIntervalRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Stays 0 when checkedId matches none of the three buttons, for instance -1 when
				// the group's selection is cleared, and that 0 is then stored as the interval.
				long interval = 0;
				switch (checkedId) {
				case R.id.five:
					interval = Constant.LATER_INTERVAL_FIVE;
					break;
				case R.id.ten:
					interval = Constant.LATER_INTERVAL_TEN;
					break;
				case R.id.fifteen:
					interval = Constant.LATER_INTERVAL_FIFTEEN;
					break;
				default:
					break;
				}
				AlarmLogic.getInstance(getApplicationContext()).setLaterInterval(interval);
			}
		});
		
		SeekBar seekbar = (SeekBar)findViewById(R.id.seekbar);
		
		AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// The bar runs from 0 to the system stream's maximum volume, so the stored alarm volume is
		// a step on that stream's scale; where the maximum is 7, the bar offers steps 0 to 7.
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		
		seekbar.setMax(max);
		seekbar.setProgress(AlarmLogic.getInstance(getApplicationContext()).getAlarmVolume());
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
				AlarmLogic.getInstance(getApplicationContext()).setAlarmVolume(value);
			}
		});
		
		CheckBox cbShowNotification = (CheckBox)findViewById(R.id.notificationEnable);
		cbShowNotification.setChecked(AlarmLogic.getInstance(getApplicationContext()).isShowNotificationEnable());
		cbShowNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AlarmLogic.getInstance(getApplicationContext()).setShowNotificationEnable(isChecked);
				
				Intent intent = new Intent(getApplicationContext(), NotificationService.class);
				if (isChecked) {
					startService(intent);
				} else {
					// The service is shared with the hourly chime, so turning notifications off
					// leaves it running while the chime is still enabled.
					if (!AlarmLogic.getInstance(getApplicationContext()).isHourlyChimeEnable()) {
						stopService(intent);
					}
				}
			}
		});
		
		CheckBox cbHourlyChime = (CheckBox)findViewById(R.id.hourlyChimeEnable);
		cbHourlyChime.setChecked(AlarmLogic.getInstance(getApplicationContext()).isHourlyChimeEnable());
		cbHourlyChime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AlarmLogic.getInstance(getApplicationContext()).setHourlyChimeEnable(isChecked);
				
				Intent intent = new Intent(getApplicationContext(), NotificationService.class);
				// Enabling the chime both keeps the service running and opens
				// HourlyChimeListActivity; disabling it stops the service only if notifications
				// are also off.
				if (isChecked) {
					startService(intent);
					
					Intent listIntent = new Intent(getApplicationContext(), HourlyChimeListActivity.class);
					startActivity(listIntent);
				} else {
					if (!AlarmLogic.getInstance(getApplicationContext()).isShowNotificationEnable()) {
						stopService(intent);
					}
				}
			}
		});
		
		CheckBox cbVibrator = (CheckBox)findViewById(R.id.vibratorEnable);
		cbVibrator.setChecked(AlarmLogic.getInstance(getApplicationContext()).isVibratorEnable());
		cbVibrator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AlarmLogic.getInstance(getApplicationContext()).setVibratorEnable(isChecked);
			}
		});
	}
}
