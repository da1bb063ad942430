/*
 * Rings an alarm full-screen: it wakes and unlocks the device, loads the alarm named by the
 * launching intent's alarm_id, and plays the stored songs on the ring stream in shuffled order.
 * When no song can be played, a bundled looping tone plays instead. A background thread posts the
 * clock time to CallbackHandler every 3 seconds and steps the ring volume up toward the configured
 * alarm volume. Buttons move through the songs, dismiss, or snooze; dismiss and snooze both stop
 * playback and finish. onDestroy then puts back the ringer mode, ring volume, keyguard, wake lock
 * and vibrator, and deletes the songs that failed to play during this ring.
 */
package com.brivotra.musicclock;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.bean.Song;
import com.brivotra.musicclock.logic.AlarmLogic;
import com.brivotra.musicclock.logic.MusicLogic;
import com.brivotra.musicclock.utils.Constant;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.NotificationUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

public class AlarmActivity extends BaseActivity {
	
	/**
	 * Alarm being rung, looked up once in onCreate from the intent's alarm_id; when it is null,
	 * onCreate calls finish() instead of starting playback.
	 */
	private Alarm alarm;
	
	/**
	 * Fixed id for the snooze notice, so each snooze replaces the previous notice, and both this
	 * class and AlarmCancelReceiver cancel it by this id.
	 */
	public static final int NOTIFICATION_ID_LATER_ALARM = 10000;
	
	private KeyguardLock kl;
	private WakeLock wl;
	private Vibrator vibrator;
	/**
	 * Ringer mode and ring-stream volume as they were before onCreate forced them; onDestroy
	 * writes both back.
	 */
	private int ringerMode;
	private int streamVolume;
	private TextView descTv;
	private TextView dateTv;
	private CallbackHandler callbackHandler = new CallbackHandler();
	
	/**
	 * Songs whose media still exists, shuffled; curPlayIndex points into this list and wraps at
	 * both ends in next and previous.
	 */
	private ArrayList<Song> songs;
	/**
	 * Songs that failed in next or previous; they stay in songs for this ring and are deleted from
	 * storage in onDestroy.
	 */
	private HashSet<Song> errorSongs;
	private int curPlayIndex = 0;
	private MediaPlayer mediaPlayer;
	SoundPool soundPool;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_alarm_activity);
        initUI();
        
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, so the alarm shows
        // even if the device was asleep; onDestroy releases it.
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
        		PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        wl.acquire();
        
        KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard is disabled so the alarm screen shows over the lock screen; onDestroy
        // re-enables it.
        kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();
        
        // A missing extra reads as 0, which is passed to queryAlarm like any other id.
        int id = getIntent().getIntExtra("alarm_id", 0);
        alarm = AlarmLogic.getInstance(getApplicationContext()).queryAlarm(id);
        if (alarm != null) {
        	descTv.setText(alarm.getDescription());
        	
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
            String dateString = dateFormat.format(new Date(System.currentTimeMillis()));
            dateTv.setText(dateString);
            
            songs = new ArrayList<Song>();
            
            // Each stored song is checked against the media store; songs whose media is gone are
            // deleted from storage, so only existing files reach the play list.
            ArrayList<Song> querySongs = MusicLogic.getInstance(getApplicationContext()).querySongs();
            for (Song song:querySongs) {
                MusicLogic musicLogic = MusicLogic.getInstance(getApplicationContext());
                boolean isExists = musicLogic.isExistsMediaSong(song.getMediaId());
                System.out.println(song.getDisplayName() + "-" + isExists);
                if (isExists) {
                    songs.add(song);
                } else {
                    musicLogic.deleteSong(song);
                }
            }
            
            boolean play = false;
            
            if (songs != null && songs.size() > 0) {
            	Collections.shuffle(songs);
            	// curPlayIndex stays 0 here, so each failed song is removed and the next one
            	// slides into slot 0; the loop ends at the first song that starts or when the list
            	// is empty. Unlike next and previous, these failures are deleted right away.
            	while(!play && songs.size() > 0) {
            		play = play(songs.get(curPlayIndex));
            		if (!play) {
            		    Song tempSong = songs.remove(curPlayIndex); //播放列表里的歌曲无法播放，就删除掉
            			MusicLogic.getInstance(getApplicationContext()).deleteSong(tempSong);
            		}
            	};
            }

            if (!play) {
            	playDefaultAlarm();
            }
            

			new Thread() {
          	  public void run() {
          		  super.run();
          		  
          		  int count = 0;
          		  Time t = new Time();
          		  boolean maxVolume = false;
          		  // Polls destroyed before each pass and again after its sleep: a pass that wakes after
          		  // onDestroy raises nothing, and the loop ends at that wake, within about 3 s.
          		  while (!destroyed) {
					t.set(System.currentTimeMillis());
					// Hour and minute are passed through the handler because the time TextView may
					// only be touched on the UI thread.
					Message msg = callbackHandler.obtainMessage();
					msg.arg1 = t.hour;
					msg.arg2 = t.minute;
					msg.sendToTarget();
					
					try {
						Thread.sleep(3L * 1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// Volume steps run on passes 0, 3, 6 and so on, about every 9 s starting 3 s
					// in. Example: ring volume starts at 1 and the alarm volume is 4; it becomes
					// 2, 3 and 4 at about 3, 12 and 21 s, and at about 30 s the equal reading sets
					// maxVolume and stops further steps.
					if (count % 3 == 0 && !destroyed) {//递增音量
						if (!maxVolume) {//已经最大的音量，就不提高了
							AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	            			int volume = am.getStreamVolume(AudioManager.STREAM_RING);
	            			
	                		int alarmVolume = AlarmLogic.getInstance(getApplicationContext()).getAlarmVolume();
	                		if (volume < alarmVolume) {
	                			am.setStreamVolume(AudioManager.STREAM_RING, volume + 1, 0);
	                		} else {
	                			maxVolume = true;
	                		}
						}
					}
					
					count++;
          		  }
          	  };
            }.start();
            

            
            Notification notification = new Notification(R.drawable.ic_launcher, getString(R.string.app_name), System.currentTimeMillis());
            // Tapping the notification reopens this activity with a copy of the launching intent,
            // so it carries the same alarm_id.
            Intent it = new Intent(getIntent());
            it.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            // Using the alarm id as request code keeps a separate pending intent per alarm;
            // FLAG_UPDATE_CURRENT refreshes its extras if one exists.
            PendingIntent contentIntent = PendingIntent.getActivity(this, alarm.getId(), it, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), getString(R.string.alarm) + ":" + alarm.getDescription(), contentIntent);
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(alarm.getId(), notification);
            
            // A new ring clears any snooze notice left from an earlier snooze.
            cancelLaterAlarmNotification();
            
        } else {
        	finish();
        }

        AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Saved before the forced settings below so onDestroy can restore what the user had.
        ringerMode = am.getRingerMode();
        streamVolume = am.getStreamVolume(AudioManager.STREAM_RING);
        
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        am.setStreamMute(AudioManager.STREAM_RING, false);
        // Ringing starts at ring volume 1, and the thread above raises it from there.
        am.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        
        if (AlarmLogic.getInstance(getApplicationContext()).isVibratorEnable()) {
            vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            // Waits 1500 ms, vibrates 3000 ms, and with repeat index 0 loops this until onDestroy
            // cancels it.
            long[] pattern = { 1500, 3000 };
            vibrator.vibrate(pattern, 0);
        }
    }
    
    /**
     * 触发声音播放过程出错的歌曲，都暂时添加到这个集合中。
     * 在本次提醒结束后，再删除这些播放出错的歌曲，不影响当前提醒
     */
    private void addErrorSong(Song song) {
    	// Created on the first failure; the set keeps the same Song object from being counted
    	// twice toward the all-failed check.
    	if (errorSongs == null) {
    		errorSongs = new HashSet<Song>();
    	}
    	errorSongs.add(song);
    }
    
    
    /**
     * Created as a field while the activity is built on the main thread, so it is bound to that
     * thread's Looper and handleMessage can update views.
     */
    private class CallbackHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int hour = msg.arg1;
			int minute = msg.arg2;

        	TextView timeTv = (TextView)findViewById(R.id.time);
        	// Numbers are not zero-padded: 7:05 shows as "7 : 5".
        	timeTv.setText(hour + " : " + minute);
		}
    	
    }
    
    /**
     * Must run after setContentView, since it looks up the views; onCreate uses descTv and dateTv
     * right after.
     */
    private void initUI() {
    	findViewById(R.id.next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
    	
        findViewById(R.id.previous).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				previous();
			}
		});
        
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAlarm();
			}
		});
        
        findViewById(R.id.later).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				laterAlarm();
			}
		});
        
        descTv = (TextView)findViewById(R.id.description);
        dateTv = (TextView)findViewById(R.id.date);
    }
    
    /**
     * Set in onDestroy and read by the volume thread to end its loop.
     */
    private boolean destroyed = false;
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	destroyed = true;
    	AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	if (am != null) {
			am.setRingerMode(ringerMode);
			am.setStreamVolume(AudioManager.STREAM_RING, streamVolume, AudioManager.FLAG_SHOW_UI);
    	}

        if (vibrator != null) {
        	vibrator.cancel();
        }
        
        if (kl != null) {
        	kl.reenableKeyguard();
        }
        
        if (wl != null) {
        	wl.release();
        }
        
        if (mediaPlayer != null) {
        	mediaPlayer.release();
        }
        
        KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardLock kl = km.newKeyguardLock("Lock");
        kl.reenableKeyguard();

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        
        if (notificationManager != null && alarm != null) {
            notificationManager.cancel(alarm.getId());
        }
        
        // Failed songs are deleted only now, so the lists and indexes used while ringing stay
        // unchanged.
        if (errorSongs != null && errorSongs.size() > 0) {
        	MusicLogic musicLogic = MusicLogic.getInstance(getApplicationContext());
        	for (Song song : errorSongs) {
        		musicLogic.deleteSong(song);
			}
        }
    }
    
    /**
     * 延迟提醒
     */
	private void laterAlarm() {
		// Reschedules the alarm through AlarmLogic, shows a toast naming the interval, and posts a
		// notice whose tap broadcasts to AlarmCancelReceiver with this alarm's id.
		AlarmLogic alarmLogic = AlarmLogic.getInstance(getApplicationContext());
		alarmLogic.laterAlarm(alarm);
		
		String laterMsgStr = null;
		long laterInterval = alarmLogic.getLaterInterval();
		// Only 5, 10 and 15 minutes have a label string.
		if (laterInterval == Constant.LATER_INTERVAL_FIVE) {
			laterMsgStr = getString(R.string.five_minute);
		} else if (laterInterval == Constant.LATER_INTERVAL_TEN) {
			laterMsgStr = getString(R.string.ten_minute);
		} else if (laterInterval == Constant.LATER_INTERVAL_FIFTEEN) {
			laterMsgStr = getString(R.string.fifteen_minute);
		}

		StringBuilder laterMsg = new StringBuilder();
		laterMsg.append(getString(R.string.later_alarm_1)).append(laterMsgStr).append(getString(R.string.later_alarm_2));
		Toast.show(getApplicationContext(), R.layout.toast_text_base, laterMsg.toString());
		
		Intent intent = new Intent();
		intent.setAction(AlarmCancelReceiver.ACTION);
		intent.putExtra("alarm_id", alarm.getId());
		// Request code 1 is fixed, so with FLAG_UPDATE_CURRENT the same pending intent is reused
		// and its alarm_id extra is overwritten by the latest snooze.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationUtils.showNotification(getApplicationContext(), 
				NOTIFICATION_ID_LATER_ALARM, 
				R.drawable.ic_launcher, 
				alarm.getDescription(), 
				getString(R.string.click_to_cancel_alarm), 
				pendingIntent);
		
		// Playback stops here; finish() then leads to onDestroy, which restores the audio settings
		// and the device state.
		stop();
		finish();
	}
	
	/**
	 * 取消“稍后提醒”的消息提示
	 */
	private void cancelLaterAlarmNotification() {
		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID_LATER_ALARM);
	}
    
    /**
     * 关闭提醒
     */
	private void closeAlarm() {
		// Repeat type 2 is weekly: registering again schedules the next occurrence. Any other type
		// is disabled by passing -1.
		if (alarm.getRepeatCycleType() == 2) {//每周重复提醒，需要激活下一次的闹钟
			AlarmLogic.getInstance(getApplicationContext()).registerAlarm(alarm);
		} else {//其他提醒，这里要设置为失效
			AlarmLogic.getInstance(getApplicationContext()).setAlarmEnable(alarm.getId(), -1);
		}
		
		stop();
		finish();
	}
    
    private void playDefaultAlarm() {
    	// Runs only when no player exists, so a second fallback while the tone already plays does
    	// nothing.
    	if (mediaPlayer == null) {
    		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.default_alarm);
    		mediaPlayer.setLooping(true);
    		// MediaPlayer.create returns an already prepared player, and the stream type should be
    		// set before prepare; stopping first puts it in the state where prepare is allowed
    		// again.
    		mediaPlayer.stop();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        	try {
    			mediaPlayer.prepare();
    		} catch (IllegalStateException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
            } 
        	mediaPlayer.start();
        	
        	String title = "Default";
        	TextView titleTv = (TextView)findViewById(R.id.title);
        	titleTv.setText(title);
        	
        	// With the bundled tone there is no list to move through, so next and previous are
        	// hidden.
        	findViewById(R.id.next).setVisibility(View.INVISIBLE);
        	findViewById(R.id.previous).setVisibility(View.INVISIBLE);
    	}
    }
    
    private boolean play(Song song) {
    	boolean res = false;
    	int mediaId = song.getMediaId();
    	
    	// create returns null when the media-store entry cannot be opened, which is used here as
    	// the existence check before the player is kept.
    	if (mediaPlayer == null) {
    		Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
    		mediaPlayer = MediaPlayer.create(getApplicationContext(), uri);
    		if (mediaPlayer == null) {//系统多媒体数据库中找不到了
    			return false;
    		}
        	mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
    			public void onCompletion(MediaPlayer mp) {
    				next();
    			}
    		});
    	}

    	try {
    		// reset returns a reused player to the idle state so it can take a new data source;
    		// the same call path serves both a new and a reused player.
    		mediaPlayer.reset();
    		mediaPlayer.setDataSource(getApplicationContext(), Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId)));
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			mediaPlayer.prepare();
			mediaPlayer.start();
        	
        	String title = song.getTitle();
        	TextView titleTv = (TextView)findViewById(R.id.title);
        	titleTv.setText(title);
        	
        	res = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	if (!res) {
    		// A player left failed is released, so the next play or the default tone makes its own.
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
    	
    	return res;
    }
    
    private void next() {
    	// Wraps at the end: with 3 songs, index 2 moves to 0.
    	curPlayIndex++;
    	if (curPlayIndex > songs.size() - 1) {
    		curPlayIndex = 0;
    	}
    	boolean playSuc = false;
    	while (!playSuc) {
        	playSuc = play(songs.get(curPlayIndex));
        	if (!playSuc) {
        		Song errorSong = songs.get(curPlayIndex);
        		addErrorSong(errorSong);
        		// Once every song has failed, the default tone rings instead.
        		if (errorSongs.size() >= songs.size()) {
        			playDefaultAlarm();
        			return;
        		}
        		//播放失败，则播放下一首
    	    	curPlayIndex++;
    	    	if (curPlayIndex > songs.size() - 1) {
    	    		curPlayIndex = 0;
    	    	}
        	}
    	}
    }
    
    private void previous() {
    	// Wraps at the start: with 3 songs, index 0 moves to 2.
    	curPlayIndex--;
    	if (curPlayIndex < 0) {
    		curPlayIndex = songs.size() - 1;
    	}
    	boolean playSuc = false;
    	while (!playSuc) {
	    	playSuc = play(songs.get(curPlayIndex));
	    	if (!playSuc) {
        		Song errorSong = songs.get(curPlayIndex);
        		addErrorSong(errorSong);
        		// Once every song has failed, the default tone rings instead.
        		if (errorSongs.size() >= songs.size()) {
        			playDefaultAlarm();
        			return;
        		}
	    		//播放失败，则播放上一首
		    	curPlayIndex--;
		    	if (curPlayIndex < 0) {
		    		curPlayIndex = songs.size() - 1;
		    	}
	    	}
    	}
    }
    
    private void stop() {
    	mediaPlayer.stop();
    }
    
	/**
	 * 不要按“返回”键关闭提醒
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back snoozes the alarm rather than dismissing it, so the alarm cannot be silenced by
		// leaving the screen.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			laterAlarm();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
    
}
