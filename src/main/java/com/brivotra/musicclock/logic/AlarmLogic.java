/*
 * Keeps alarm rows in the DBHelper table, schedules them with AlarmManager and stores user
 * settings in the "settings.xml" shared preferences. Each database method opens a new DBHelper,
 * runs one query or write, and closes the database. Each write then sends a DATA_CHANGED broadcast
 * so that listeners can reload. getTriggerTimeMillis turns an alarm's hour, minute and cycle into
 * the next future instant, and scheduling, picking the next alarm and the text helpers are built
 * on it. Register, snooze and cancel build their PendingIntent for AlarmActivity with the alarm id
 * as request code, so for one alarm they act on the same pending entry.
 */
package com.brivotra.musicclock.logic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;

import com.brivotra.musicclock.AlarmActivity;
import com.brivotra.musicclock.R;
import com.brivotra.musicclock.bean.Alarm;
import com.brivotra.musicclock.db.DBHelper;
import com.brivotra.musicclock.db.DBHelper.AlarmStorage;
import com.brivotra.musicclock.utils.Constant;
import com.calbevex.simpletools.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmLogic {

    /**
     * This is the only state. Every database, preference, system-service and broadcast call goes
     * through it.
     */
    private Context context;

    private AlarmLogic() {
    }

    /**
     * Each call builds a new instance rather than reusing one, so instances share nothing but the
     * stored data.
     */
    public static AlarmLogic getInstance( Context context ) {
        AlarmLogic alarmLogic = new AlarmLogic();
        alarmLogic.context = context;

        return alarmLogic;
    }

    /**
     * Puts every alarm field except the id, which SQLite assigns, and returns the new row id.
     */
    public int saveAlarm( Alarm alarm ) {
        DBHelper helper = new DBHelper( context );
        SQLiteDatabase database = helper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( AlarmStorage.Column.DESCRIPTION, alarm.getDescription() );
        cv.put( AlarmStorage.Column.HOUR, alarm.getHour() );
        cv.put( AlarmStorage.Column.MINUTE, alarm.getMinute() );
        cv.put( AlarmStorage.Column.ENABLE, alarm.getEnable() );
        cv.put( AlarmStorage.Column.VIBRATE, alarm.getVibrate() );
        cv.put( AlarmStorage.Column.CYCLE, alarm.getCycle() );

        // insert returns a long row id, or -1 on failure, and that value is cast to int here. The
        // "" argument is only used for an empty ContentValues, and six values are always put.
        int id = (int) database.insert( AlarmStorage.TABLE_NAME, "", cv );
        database.close();

        LogUtils.i( "insert one alarm id:" + id );

        // The broadcast carries only an action and no extras, so receivers must query again to see
        // what changed.
        notifyDataChanged();

        return id;
    }

    /**
     * Matches on id alone and returns the number of rows deleted, which is 0 when no row has that
     * id. Any scheduled wake-up is left in place; unRegisterAlarm cancels it.
     */
    public int deleteAlarm( Alarm alarm ) {
        DBHelper helper = new DBHelper( context );
        SQLiteDatabase database = helper.getWritableDatabase();
        int effect = database.delete( AlarmStorage.TABLE_NAME,
                AlarmStorage.Column.ID + "=?",
                new String[] { String.valueOf( alarm.getId() ) } );
        LogUtils.i( "delete one alarm id:" + alarm.getId() );
        notifyDataChanged();

        database.close();

        return effect;
    }

    /**
     * Overwrites all six stored fields of the row whose _id equals alarm.getId(). Returns the
     * count of rows changed, which is 0 for an unknown id.
     */
    public int updateAlarm( Alarm alarm ) {
        DBHelper helper = new DBHelper( context );
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put( AlarmStorage.Column.DESCRIPTION, alarm.getDescription() );
        cv.put( AlarmStorage.Column.HOUR, alarm.getHour() );
        cv.put( AlarmStorage.Column.MINUTE, alarm.getMinute() );
        cv.put( AlarmStorage.Column.ENABLE, alarm.getEnable() );
        cv.put( AlarmStorage.Column.VIBRATE, alarm.getVibrate() );
        cv.put( AlarmStorage.Column.CYCLE, alarm.getCycle() );
        int effect = database.update( AlarmStorage.TABLE_NAME, cv,
                AlarmStorage.Column.ID + "=?",
                new String[] { String.valueOf( alarm.getId() ) } );
        database.close();

        LogUtils.i( "update one alarm id:" + alarm.getId() );
        notifyDataChanged();
        return effect;
    }

    /**
     * Writes only the enable column, so the other stored fields are kept. AlarmManager is not
     * touched, and other methods treat the alarm as on only when enable == 1.
     */
    public void setAlarmEnable( int id, int enable ) {
        DBHelper helper = new DBHelper( context );
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put( AlarmStorage.Column.ENABLE, enable );
        database.update( AlarmStorage.TABLE_NAME, cv,
                AlarmStorage.Column.ID + "=?",
                new String[] { String.valueOf( id ) } );

        LogUtils.i( "set alarm id:" + id + " enable:" + enable );
        database.close();

        notifyDataChanged();
    }

    private void notifyDataChanged() {
        Intent i = new Intent(
                "com.brivotra.musicclock.ClockWidgetProvider.DATA_CHANGED" );
        context.sendBroadcast( i );
    }

    /**
     * Reads every row, with no ORDER BY, into Alarm objects and returns an empty list for an empty
     * table. Columns are found by name, so their order in the DDL does not matter.
     */
    public ArrayList<Alarm> queryAlarms() {
        DBHelper helper = new DBHelper( context );
        SQLiteDatabase database = helper.getReadableDatabase();
        ArrayList<Alarm> alarms = new ArrayList<Alarm>();
        Cursor cursor = database.query( AlarmStorage.TABLE_NAME, null, null,
                null, null, null, null );
        Alarm alarm;
        int id;
        String description;
        int hour;
        int minute;
        String cycle;
        int enable;
        int vibrate;
        while ( cursor.moveToNext() ) {
            id = cursor.getInt( cursor.getColumnIndex( AlarmStorage.Column.ID ) );
            description = cursor.getString( cursor.getColumnIndex( AlarmStorage.Column.DESCRIPTION ) );
            hour = cursor.getInt( cursor.getColumnIndex( AlarmStorage.Column.HOUR ) );
            minute = cursor.getInt( cursor.getColumnIndex( AlarmStorage.Column.MINUTE ) );
            enable = cursor.getInt( cursor.getColumnIndex( AlarmStorage.Column.ENABLE ) );
            vibrate = cursor.getInt( cursor.getColumnIndex( AlarmStorage.Column.VIBRATE ) );
            cycle = cursor.getString( cursor.getColumnIndex( AlarmStorage.Column.CYCLE ) );
            alarm = new Alarm( id, description, cycle, enable, hour, minute,
                    vibrate );
            alarms.add( alarm );
        }
        cursor.close();
        database.close();

        return alarms;
    }

    /**
     * Returns null when no row has this id, because moveToFirst then fails. The id in the result
     * is the argument itself, not a value read from the row.
     */
    public Alarm queryAlarm( int id ) {
        DBHelper helper = new DBHelper( context );
        SQLiteDatabase database = helper.getReadableDatabase();
        Alarm alarm = null;
        Cursor cursor = database.query( AlarmStorage.TABLE_NAME, null,
                AlarmStorage.Column.ID + "=?",
                new String[] { String.valueOf( id ) }, null, null, null );
        String description;
        int hour;
        int minute;
        String cycle;
        int enable;
        int vibrate;
        if ( cursor.moveToFirst() ) {
            description = cursor.getString( cursor.getColumnIndex( AlarmStorage.Column.DESCRIPTION ) );
            hour = cursor.getInt( cursor.getColumnIndex( AlarmStorage.Column.HOUR ) );
            minute = cursor.getInt( cursor.getColumnIndex( AlarmStorage.Column.MINUTE ) );
            enable = cursor.getInt( cursor.getColumnIndex( AlarmStorage.Column.ENABLE ) );
            vibrate = cursor.getInt( cursor.getColumnIndex( AlarmStorage.Column.VIBRATE ) );
            cycle = cursor.getString( cursor.getColumnIndex( AlarmStorage.Column.CYCLE ) );
            alarm = new Alarm( id, description, cycle, enable, hour, minute,
                    vibrate );
        }

        cursor.close();
        database.close();

        return alarm;
    }

    /**
     * Among alarms with enable == 1, keeps the one whose trigger time is smallest and returns null
     * when none is enabled. The strict < keeps the earlier list entry on a tie. Both trigger times
     * are recomputed on each comparison.
     */
    public Alarm getNextTriggerAlarm() {
        ArrayList<Alarm> alarms = queryAlarms();

        Alarm nextAlarm = null;

        for ( Alarm alarm : alarms ) {
            if ( alarm.getEnable() == 1 ) {
                if ( nextAlarm == null ) {
                    nextAlarm = alarm;

                } else {
                    if ( getTriggerTimeMillis( alarm ) < getTriggerTimeMillis( nextAlarm ) ) {
                        nextAlarm = alarm;
                    }
                }
            }
        }

        return nextAlarm;
    }

    /**
     * Returns the first instant strictly after now at the alarm's hour and minute with seconds
     * zeroed. Cycle type 1 repeats every day; any other type is matched against the weekday string
     * in getCycle.
     */
    public long getTriggerTimeMillis( Alarm alarm ) {
        long triggerAtTime = 0;

        long currentTime = System.currentTimeMillis();
        LogUtils.i( "current:" + new Date( currentTime ).toLocaleString() );
        // Daily case, for example now 08:30 with an alarm at 07:00: today's 07:00 is not after
        // now, so the loop moves one day on and returns tomorrow 07:00. An alarm set for exactly
        // the current instant also moves to the next day.
        if ( alarm.getRepeatCycleType() == 1 ) {
            Calendar calendar = Calendar.getInstance();
            while ( true ) {
                calendar.set( Calendar.HOUR_OF_DAY, alarm.getHour() );
                calendar.set( Calendar.MINUTE, alarm.getMinute() );
                calendar.set( Calendar.SECOND, 0 );
                if ( currentTime < calendar.getTimeInMillis() ) {
                    triggerAtTime = calendar.getTimeInMillis();
                    break;
                }
                // Calendar is lenient by default, so day 31 plus one rolls into the next month
                // rather than failing.
                calendar.set( Calendar.DATE, calendar.get( Calendar.DATE ) + 1 );
            }

        } else {

            // Weekly case: start at today's alarm time and step one day at a time until the
            // weekday is checked and the time is after now. Example: cycle "0100000" (Monday
            // only), now Monday 09:00, alarm 08:00. Today is checked but already past, so the loop
            // passes Tuesday to Sunday and returns next Monday 08:00.
            String repeatCycle = alarm.getCycle();
            Calendar calendar = Calendar.getInstance();
            calendar.set( Calendar.HOUR_OF_DAY, alarm.getHour() );
            calendar.set( Calendar.MINUTE, alarm.getMinute() );
            calendar.set( Calendar.SECOND, 0 );
            while ( true ) {
                int dayOfWeek = calendar.get( Calendar.DAY_OF_WEEK );
                if ( isCheckedDay( dayOfWeek, repeatCycle )
                        && currentTime < calendar.getTimeInMillis() ) {
                    triggerAtTime = calendar.getTimeInMillis();
                    break;
                }

                calendar.set( Calendar.DATE, calendar.get( Calendar.DATE ) + 1 );
            }

        }

        LogUtils.i( "alarm next trigger time in:" + new Date( triggerAtTime ).toLocaleString() );

        return triggerAtTime;
    }

    /**
     * Maps Calendar.SUNDAY to SATURDAY onto indexes 0 to 6, so the cycle string is read Sunday
     * first and index 1 is Monday. Returns true when that character is '1', so the string needs at
     * least seven characters.
     */
    private boolean isCheckedDay( int dayOfWeek, String repeatCycle ) {
        int dayIndex = -1;
        switch ( dayOfWeek ) {
        case Calendar.SUNDAY:
            dayIndex = 0;
            break;
        case Calendar.MONDAY:
            dayIndex = 1;
            break;
        case Calendar.TUESDAY:
            dayIndex = 2;
            break;
        case Calendar.WEDNESDAY:
            dayIndex = 3;
            break;
        case Calendar.THURSDAY:
            dayIndex = 4;
            break;
        case Calendar.FRIDAY:
            dayIndex = 5;
            break;
        case Calendar.SATURDAY:
            dayIndex = 6;
            break;
        default:
            break;
        }

        return repeatCycle.charAt( dayIndex ) == '1';
    }

    /**
     * Sets a one-shot RTC_WAKEUP for AlarmActivity at the next trigger time. The alarm id goes in
     * both as the "alarm_id" extra and as the request code. FLAG_UPDATE_CURRENT refreshes the
     * extras of an existing PendingIntent with that id, and cancel first clears any wake-up
     * already set for it.
     */
    public void registerAlarm( Alarm alarm ) {
        LogUtils.i( "registerAlarm=" + alarm.getId() );
        AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );

        long triggerAtTime = getTriggerTimeMillis( alarm );
        Intent intent = new Intent( context, AlarmActivity.class );
        intent.putExtra( "alarm_id", alarm.getId() );
        PendingIntent pendingIntent = PendingIntent.getActivity( context,
                alarm.getId(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT );
        alarmManager.cancel( pendingIntent );
        alarmManager.set( AlarmManager.RTC_WAKEUP,
                triggerAtTime,
                pendingIntent );
    }

    /**
     * Snooze: sets a one-shot wake-up at now plus the stored later_interval and ignores the
     * alarm's own hour and minute. Example: with 600000 ms stored, calling this at 07:00:00 fires
     * at 07:10:00. The request code is the same id that registerAlarm uses, so this replaces that
     * wake-up.
     */
    public void laterAlarm( Alarm alarm ) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
        Intent intent = new Intent( context, AlarmActivity.class );
        // Intent flags take no part in PendingIntent matching, so adding them still yields the
        // same entry as registerAlarm for this id.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.addFlags( Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
        intent.putExtra( "alarm_id", alarm.getId() );
        PendingIntent pi = PendingIntent.getActivity( context,
                alarm.getId(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT );

        final SharedPreferences preferences = context.getSharedPreferences( "settings.xml",
                Context.MODE_PRIVATE );
        // The default is five minutes, as in getLaterInterval.
        long interval = preferences.getLong( "later_interval", Constant.LATER_INTERVAL_FIVE );
        long triggerAtTime = System.currentTimeMillis() + interval;
        alarmManager.set( AlarmManager.RTC_WAKEUP, triggerAtTime, pi );

        LogUtils.i( "later alarm" );
    }

    /**
     * Rebuilds the AlarmActivity PendingIntent with the id as request code and cancels any wake-up
     * set with it. Extras do not take part in matching.
     */
    public void unRegisterAlarm( Alarm alarm ) {
        LogUtils.i( "unregister alarm id:" + alarm.getId() );
        AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
        Intent intent = new Intent( context, AlarmActivity.class );
        intent.putExtra( "alarm_id", alarm.getId() );
        PendingIntent pendingIntent = PendingIntent.getActivity( context,
                alarm.getId(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT );
        alarmManager.cancel( pendingIntent );
    }

    /**
     * For each enabled alarm whose cycle is not type 1, moves a Calendar forward a week at a time
     * until the alarm's hour and minute fall after the current instant. It then looks up the
     * AlarmActivity PendingIntent under the alarm's id.
     */
    public void registerAlarms() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );

        Alarm alarm;
        ArrayList<Alarm> alarms = queryAlarms();

        // Read once, so every alarm is compared against the same instant.
        long currentTime = System.currentTimeMillis();
        for ( int i = 0; i < alarms.size(); i++ ) {
            alarm = alarms.get( i );
            if ( alarm.getEnable() == 1 ) {
                if ( alarm.getRepeatCycleType() == 1 ) {
                    // daily
                } else {
                    // weekly
                    String repeatCycle = alarm.getCycle();
                    Calendar calendar = Calendar.getInstance();

                    while ( true ) {
                        boolean isFind = false;
                        for ( int j = 0; j < repeatCycle.length(); j++ ) {
                            if ( repeatCycle.charAt( j ) == '1' ) {
                                calendar.set( Calendar.HOUR_OF_DAY, alarm.getHour() );
                                calendar.set( Calendar.MINUTE,
                                        alarm.getMinute() );
                                calendar.set( Calendar.SECOND, 0 );
                                if ( currentTime < calendar.getTimeInMillis() ) {
                                    isFind = true;
                                    break;
                                }
                            }
                        }

                        if ( isFind ) {
                            break;
                        }

                        // Lenient Calendar turns WEEK_OF_MONTH + 1 into a move of seven days,
                        // crossing into the next month when needed.
                        calendar.set( Calendar.WEEK_OF_MONTH,
                                calendar.get( Calendar.WEEK_OF_MONTH ) + 1 );
                    }
                }

                Intent intent = new Intent( context,
                        AlarmActivity.class );
                PendingIntent.getActivity( context,
                        alarm.getId(),
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT );
            }
        }
    }

    /**
     * Time from now until the next trigger, shown as whole hours, then the leftover whole minutes,
     * both cut down rather than rounded. Example: 2 h 35 min 40 s gives "2", the hours string,
     * "35" and the minutes string, with no spaces.
     */
    public String getLaterIntervalText( Alarm alarm ) {
        long triggerTime = getTriggerTimeMillis( alarm );
        long interval = triggerTime - System.currentTimeMillis();

        return String.valueOf( interval / 3600000 )
                + context.getString( R.string.hours )
                + (interval % 3600000) / 60000
                + context.getString( R.string.minutes );
    }

    /**
     * Same layout for a given epoch time; a time already past gives negative numbers.
     */
    public String getLaterIntervalText( long time ) {
        long interval = time - System.currentTimeMillis();

        return String.valueOf( interval / 3600000 )
                + context.getString( R.string.hours )
                + (interval % 3600000) / 60000
                + context.getString( R.string.minutes );
    }

    /**
     * Formats a length of time, not a point in time, and leaves out any part that is zero.
     * Example: 5400000 ms gives "1 " plus hours, then "30 " plus minutes, with no space between
     * the two parts. 30000 ms gives "0 " plus minutes, and 0 gives an empty string.
     */
    public String getIntervalText( long time ) {
        StringBuilder intervalText = new StringBuilder();
        if ( time / 3600000 > 0 ) {
            intervalText.append( String.valueOf( time / 3600000 ) )
                    .append( " " )
                    .append( context.getString( R.string.hours ) );
        }

        if ( time % 3600000 > 0 ) {
            intervalText.append( time % 3600000 / 60000 )
                    .append( " " )
                    .append( context.getString( R.string.minutes ) );
        }

        return intervalText.toString();
    }

    /**
     * Builds the next-trigger string, a CRLF, then a day word, then hour and minute joined by ":".
     * The minute is appended as a plain int without padding.
     */
    public String getNextTriggerToastText( Alarm alarm ) {
        long triggerTime = getTriggerTimeMillis( alarm );
        Calendar c = Calendar.getInstance();
        Calendar tC = Calendar.getInstance();
        tC.setTimeInMillis( triggerTime );
        StringBuilder stringBuilder = new StringBuilder();
        String day = null;
        // Compares days of the year, counting on past the year's end. Example: today is the 10th and
        // the trigger is on the 12th, so the difference is 2 and the text says after tomorrow.
        int diffDays = tC.get( Calendar.DAY_OF_YEAR ) - c.get( Calendar.DAY_OF_YEAR );
        // Across the year end, this year's day count is added. Example: from Dec 31 (day 365 of a
        // non-leap year) to Jan 1 (day 1), 1 - 365 + 365 = 1, so the text says tomorrow.
        if ( tC.get( Calendar.YEAR ) > c.get( Calendar.YEAR ) ) {
            diffDays += c.getActualMaximum( Calendar.DAY_OF_YEAR );
        }
        if ( diffDays == 0 ) {
            stringBuilder.append( context.getString( R.string.next_trigger_at )
            )
                    .append( "\r\n" )
                    .append( context.getString( R.string.today ) )
                    .append( " " )
                    .append( tC.get( Calendar.HOUR_OF_DAY ) )
                    .append( ":" )
                    .append( tC.get( Calendar.MINUTE ) );

        } else if ( diffDays == 1 ) {
            stringBuilder.append( context.getString( R.string.next_trigger_at )
            )
                    .append( "\r\n" )
                    .append( context.getString( R.string.tomorrow ) )
                    .append( " " )
                    .append( tC.get( Calendar.HOUR_OF_DAY ) )
                    .append( ":" )
                    .append( tC.get( Calendar.MINUTE ) );

        } else if ( diffDays == 2 ) {
            stringBuilder
                    .append( context.getString( R.string.next_trigger_at ) )
                    .append( "\r\n" )
                    .append( context.getString( R.string.after_tomorrow ) )
                    .append( " " )
                    .append( tC.get( Calendar.HOUR_OF_DAY ) )
                    .append( ":" )
                    .append( tC.get( Calendar.MINUTE ) );

        } else {
            // Three or more days away, only the weekday name of the trigger is shown, not a date.
            switch ( tC.get( Calendar.DAY_OF_WEEK ) ) {
            case Calendar.SUNDAY:
                day = context.getString( R.string.sunday );
                break;
            case Calendar.MONDAY:
                day = context.getString( R.string.monday );
                break;
            case Calendar.TUESDAY:
                day = context.getString( R.string.tuesday );
                break;
            case Calendar.WEDNESDAY:
                day = context.getString( R.string.wednesday );
                break;
            case Calendar.THURSDAY:
                day = context.getString( R.string.thursday );
                break;
            case Calendar.FRIDAY:
                day = context.getString( R.string.friday );
                break;
            case Calendar.SATURDAY:
                day = context.getString( R.string.saturday );
                break;

            }

            stringBuilder.append( context.getString( R.string.next_trigger_at )
            )
                    .append( "\r\n" )
                    .append( day )
                    .append( " " )
                    .append( tC.get( Calendar.HOUR_OF_DAY ) )
                    .append( ":" )
                    .append( tC.get( Calendar.MINUTE ) );
        }

        return stringBuilder.toString();

    }

    /**
     * Snooze length in milliseconds, the same value laterAlarm adds to the current time.
     */
    public long getLaterInterval() {
        SharedPreferences preferences = context.getSharedPreferences( "settings.xml",
                Context.MODE_PRIVATE );
        // The default is five minutes, the same as in laterAlarm.
        return preferences.getLong( "later_interval", Constant.LATER_INTERVAL_FIVE );
    }

    /**
     * commit writes before returning, so the next laterAlarm call reads the new length.
     */
    public void setLaterInterval( long interval ) {
        SharedPreferences preferences = context.getSharedPreferences( "settings.xml",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong( "later_interval", interval );
        editor.commit();
    }

    /**
     * Only stores the number; no audio stream is changed here.
     */
    public void setAlarmVolume( int volume ) {
        SharedPreferences preferences = context.getSharedPreferences( "settings.xml",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt( "alarm_volume", volume );
        editor.commit();
    }

    /**
     * With nothing saved, the default is one below the maximum volume index of STREAM_SYSTEM.
     */
    public int getAlarmVolume() {
        SharedPreferences preferences = context.getSharedPreferences( "settings.xml",
                Context.MODE_PRIVATE );
        AudioManager am = (AudioManager) context
                .getSystemService( Context.AUDIO_SERVICE );
        return preferences.getInt( "alarm_volume",
                am.getStreamMaxVolume( AudioManager.STREAM_SYSTEM ) - 1 );
    }

    /**
     * Defaults to true when nothing has been saved.
     */
    public boolean isShowNotificationEnable() {
        SharedPreferences sharedPreferences = context.getSharedPreferences( "settings.xml",
                Context.MODE_PRIVATE );

        return sharedPreferences.getBoolean( "show_notification_enable",
                true );
    }

    public void setHourlyChimeEnable( boolean enable ) {
        SharedPreferences sharedPreferences = context.getSharedPreferences( "settings.xml",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean( "hourly_chime", enable );
        editor.commit();
    }

    /**
     * Defaults to true when nothing has been saved.
     */
    public boolean isHourlyChimeEnable() {
        SharedPreferences sharedPreferences = context.getSharedPreferences( "settings.xml",
                Context.MODE_PRIVATE );

        return sharedPreferences.getBoolean( "hourly_chime", true );
    }

    public void setShowNotificationEnable( boolean enable ) {
        SharedPreferences sharedPreferences = context.getSharedPreferences( "settings.xml",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean( "show_notification_enable", enable );

        editor.commit();
    }

    /**
     * Defaults to false. The getter and setter must use exactly the same key string, or the saved
     * value is not found.
     */
    public boolean isVibratorEnable() {
        SharedPreferences preferences = context.getSharedPreferences( "settings.xml",
                Context.MODE_PRIVATE );
        return preferences.getBoolean( "vibraotor_enable", false );
    }

    public void setVibratorEnable( boolean enable ) {
        SharedPreferences preferences = context.getSharedPreferences( "settings.xml",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean( "vibraotor_enable", enable );
        editor.commit();
    }

}
