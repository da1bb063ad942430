/*
 * Shows the saved alarms, opens AlarmSetActivity to add or edit one, and builds one-time snooze
 * alarms from a long press on the new-alarm button. Results come back through onActivityResult.
 * After a successful add or edit it reloads the list through updateList. When the song list
 * returns OK it saves the pending snooze alarm through createSnoozeAlarm, which saves, registers,
 * toasts, refreshes and closes the dialog in that order. The dialog and snoozeAlarm fields carry
 * state from the long-press handler to those later callbacks.
 */
package com.brivotra.musicclock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivotra.musicclock.adapter.AlarmListViewAdapter;
import com.brivotra.musicclock.adapter.QuickAlarmAdapter;
import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.bean.QuickAlarm;
import com.brivotra.musicclock.logic.AlarmLogic;
import com.brivotra.musicclock.logic.MusicLogic;
import com.calbevex.simpletools.common.BaseEntranceActivity;
import com.calbevex.simpletools.common.ui.DialogPlus;
import com.calbevex.simpletools.common.ui.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmListActivity extends BaseEntranceActivity {
	/**
	 * The quick-alarm dialog from the latest long press; each long press replaces it, and
	 * createSnoozeAlarm dismisses it once the snooze alarm is saved.
	 */
	private DialogPlus dialog;
	/**
	 * Holds a snooze alarm built while no songs exist. It waits here until the song list returns
	 * with request code SongListActivity.REQUEST_CODE_CHOOSE.
	 */
	private Alarm snoozeAlarm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_alarm_list);
		ListView alarmList = (ListView)this.findViewById(R.id.alarmList);
		
		AlarmLogic logic = AlarmLogic.getInstance(this.getApplicationContext());
		final ArrayList<Alarm> alarms = logic.queryAlarms();
		// updateList later pushes a fresh query into this same adapter through setAlarms, so its
		// cast of the list's adapter relies on this being the adapter set here.
		final AlarmListViewAdapter adapter = new AlarmListViewAdapter(alarms);
		alarmList.setAdapter(adapter);
		alarmList.setEmptyView(findViewById(R.id.noData));
		alarmList.setLongClickable(true);
		// Returning true consumes the long press, so the row's item click, which opens the editor,
		// does not fire as well; the press only reveals the row's operations view.
		alarmList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final View operations = view.findViewById(R.id.operations);
				operations.setVisibility(View.VISIBLE);
				return true;
			}
		});
		// A null list counts as empty. The list's empty view shows the placeholder again once the
		// last alarm is deleted.
		if (alarms != null && alarms.size() > 0) {
			findViewById(R.id.noData).setVisibility(View.GONE);
		}
		final Animation inAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.anim_trans_bottom_in);
		inAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.newAlarm).setVisibility(View.VISIBLE);
			}
		});
		// Pairs with inAnim: inAnim's end makes the button visible and this one's end sets it
		// GONE, so the hidden button cannot be clicked while the list scrolls.
		final Animation outAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.anim_trans_bottom_out);
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.newAlarm).setVisibility(View.GONE);
			}
		});
		
		// Hide the new-alarm button while the user scrolls, show it again when scrolling stops
		alarmList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					findViewById(R.id.newAlarm).startAnimation(outAnim);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					findViewById(R.id.newAlarm).startAnimation(inAnim);
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		// Each row fades from alpha 0 to 1 while sliding from one own height above its place (-1.0
		// relative to itself) down to 0, both over 100 ms.
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		// The delay is a fraction of the 100 ms row animation, so each row starts 50 ms after the
		// one before it.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		alarmList.setLayoutAnimation(controller);
		View newAlarm = findViewById(R.id.newAlarm);
		newAlarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AlarmSetActivity.class);
				// onActivityResult reloads the list only if the editor answers with
				// RESULT_CODE_SUCCESS.
				startActivityForResult(intent, AlarmSetActivity.REQUEST_CODE_ADD);
				AlarmListActivity.this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});
		newAlarm.setLongClickable(true);
		newAlarm.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				DialogPlus.Builder builder = new DialogPlus.Builder(AlarmListActivity.this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle(R.string.snooze_alarm);
				builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_quick_alarm, null);
				final ListView quickAlarmList = (ListView)contentView.findViewById(R.id.quickAlarm);
				quickAlarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						QuickAlarm quickAlarm = (QuickAlarm) parent.getItemAtPosition(position);
						// The trigger time is now plus the chosen interval, keeping only hour and
						// minute; e.g. at 10:50 the 30-minute entry gives 11:20. Cycle "0000000"
						// sets no weekday, which AlarmSetActivity shows as a one-time alarm.
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(System.currentTimeMillis()+ quickAlarm.interval);
						Alarm alarm = new Alarm();
						alarm.setCycle("0000000");
						alarm.setEnable(1);
						alarm.setDescription(AlarmListActivity.this.getString(R.string.snooze_alarm));
						alarm.setVibrate(-1);
						alarm.setHour(calendar.get(Calendar.HOUR_OF_DAY));
						alarm.setMinute(calendar.get(Calendar.MINUTE));
						int songCount = MusicLogic.getInstance(getApplicationContext()).querySongCount();
						// With no songs the alarm is not saved yet: it waits in snoozeAlarm while
						// the song list opens, and is saved only if that list returns RESULT_OK.
						if (songCount > 0) {
							createSnoozeAlarm(alarm);
						} else {
							snoozeAlarm = alarm;
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), SongListActivity.class);
							AlarmListActivity.this.startActivityForResult(intent, SongListActivity.REQUEST_CODE_CHOOSE);
						}
					}
				});
				// Quick snooze choices in 15-minute steps
				ArrayList<QuickAlarm> quickAlarms = new ArrayList<QuickAlarm> ();
				// i runs from 1 to 9, and 900000 ms is 15 minutes, so the nine entries go from 15
				// to 135 minutes.
				for (int i=1; i<10; i++) {
					QuickAlarm quickAlarm = new QuickAlarm();
					quickAlarm.interval = 900000L*i;
					quickAlarms.add(quickAlarm);
				}
				QuickAlarmAdapter quickAdapter = new QuickAlarmAdapter(quickAlarms);
				quickAlarmList.setAdapter(quickAdapter);
				builder.setContentView(contentView);
				// Kept in the field so createSnoozeAlarm can close it, including when it runs
				// later from onActivityResult.
				dialog = builder.create();
				dialog.show();
				return true;
			}
		});
		alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Alarm alarm = (Alarm)parent.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(), AlarmSetActivity.class);
				// The editor reads this extra with getSerializableExtra and keeps the alarm's id,
				// so Done updates this row instead of adding a new one.
				intent.putExtra("alarm", alarm);
				startActivityForResult(intent, AlarmSetActivity.REQUEST_CODE_UPDATE);
				AlarmListActivity.this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});
		findViewById(R.id.settingBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});
		AlarmLogic alarmLogic = AlarmLogic.getInstance(this.getApplicationContext());
		// The service starts only when at least one of the two settings is on.
		if (alarmLogic.isShowNotificationEnable() || alarmLogic.isHourlyChimeEnable()) {
			Intent intent = new Intent(getApplicationContext(), NotificationService.class);
			startService(intent);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On any other result the pending alarm stays in snoozeAlarm until a later snooze choice
		// replaces it.
		if (SongListActivity.REQUEST_CODE_CHOOSE == requestCode) {
			if (RESULT_OK == resultCode) {
				if (snoozeAlarm != null) {
					createSnoozeAlarm(snoozeAlarm);
					// Cleared after saving, so a later return from the song list cannot save the
					// same alarm twice.
					snoozeAlarm = null;
				}
			}
		}
		// Both request codes share one refresh; a cancelled edit sends RESULT_CODE_FAILURE and
		// leaves the list untouched.
		if (AlarmSetActivity.REQUEST_CODE_ADD == requestCode || 
				AlarmSetActivity.REQUEST_CODE_UPDATE == requestCode) {
			if (resultCode == AlarmSetActivity.RESULT_CODE_SUCCESS) {
				this.updateList();
			}
		}
	}
	/**
	 * Re-queries every alarm and redraws the existing adapter. It only hides the placeholder; when
	 * the list is empty the list's empty view shows it.
	 */
	private void updateList() {
		final ListView alarmList = (ListView)this.findViewById(R.id.alarmList);
		final AlarmListViewAdapter adapter = (AlarmListViewAdapter)alarmList.getAdapter();
		AlarmLogic logic = AlarmLogic.getInstance(this.getApplicationContext());
		final ArrayList<Alarm> alarms = logic.queryAlarms();
		adapter.setAlarms(alarms);
		adapter.notifyDataSetChanged();
		if (alarms != null && alarms.size() > 0) {
			findViewById(R.id.noData).setVisibility(View.GONE);
		}
	}
	/**
	 * registerAlarm receives the alarm carrying the id returned by saveAlarm. The dialog check
	 * covers calls made after the dialog was never created.
	 */
	private void createSnoozeAlarm(Alarm alarm) {
		AlarmLogic alarmLogic = AlarmLogic.getInstance(getApplicationContext());
		int id = alarmLogic.saveAlarm(alarm);
		alarm.setId(id);
		alarmLogic.registerAlarm(alarm);
		String message = this.getString(R.string.next_trigger_at, 
				AlarmLogic.getInstance(this.getApplicationContext()).getLaterIntervalText(alarm));
		Toast.show(getApplicationContext(), R.layout.toast_text_base, message);
		updateList();
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean done = false;
		// Menu opens settings and consumes the key; back only sets the transition and leaves the
		// key to the superclass.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(), SettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			done = true;
		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
		return (done)? done : super.onKeyDown(keyCode, event);
	}
}
