/*
 * Keeps a 12-hour dial time plus an am/pm flag, draws three drawables scaled into the largest
 * centred square, and turns touches into new hand positions. setHourAndMinute and touches both go
 * through timeChanged, which redraws and notifies the listener. setAmMode changes neither the
 * drawing nor the listener. A caller reads the full 0-23 hour through getHour.
 */
package com.calbevex.simpletools.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calbevex.simpletools.common.R;

import java.util.Calendar;

/**
 * A clock face on which the user picks a time. It starts at the current time. A touch near the
 * centre moves the short hour hand, a touch further out the long minute hand; each move reports
 * the dial's time (hour 0-11) to the OnTimeChangedListener. Am or pm is kept apart and changes no
 * hand.
 */
public class AnalogClock extends View {
	private Drawable dial;
	private Drawable hourHand;
	private Drawable minuteHand;
	/**
	 * The hour on the dial, 0 to 11; amMode tells which half of the day it is.
	 */
	private int hour;
	/**
	 * 0 to 59; it also turns the hour hand between the hour marks.
	 */
	private int minute;
	private boolean amMode;
	/**
	 * Chosen on ACTION_DOWN and kept for the whole gesture, so a drag that crosses the threshold
	 * keeps moving the same hand.
	 */
	private boolean movingHour;
	private OnTimeChangedListener onTimeChangedListener;

	public AnalogClock(Context context) {
		this(context, null);
	}

	public AnalogClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		dial = context.getResources().getDrawable(R.drawable.clock_dial_big);
		hourHand = context.getResources().getDrawable(R.drawable.clock_hand_hour_big);
		minuteHand = context.getResources().getDrawable(R.drawable.clock_hand_minute_big);
		Calendar calendar = Calendar.getInstance();
		// No listener can be set yet at this point, so this first timeChanged only schedules a
		// draw.
		setHourAndMinute(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}

	/**
	 * Shows the given time, hour 0 to 23, and reports it like a touch does.
	 */
	public void setHourAndMinute(int hour, int minute) {
		this.amMode = hour < 12;
		// For example, 15 becomes dial hour 3 with amMode false, and 0 stays 0 with amMode true.
		this.hour = hour % 12;
		this.minute = minute;
		timeChanged();
	}

	/**
	 * Neither redraws nor notifies, since the hands look the same in both halves of the day.
	 */
	public void setAmMode(boolean amMode) {
		this.amMode = amMode;
	}

	/**
	 * Returns 0 to 23 from the dial and am or pm.
	 */
	public int getHour() {
		// Dial 3 in pm gives 15; dial 0 gives 12 in pm and 0 in am.
		return amMode ? hour : hour + 12;
	}

	public int getMinute() {
		return minute;
	}

	public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
		this.onTimeChangedListener = onTimeChangedListener;
	}

	private void timeChanged() {
		invalidate();
		if (onTimeChangedListener != null) {
			onTimeChangedListener.onTimeChanged(hour, minute);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		// The dial is a square as large as the smaller side allows, and the hands share its
		// bounds, so all three turn about the same centre.
		int half = Math.min(cx, cy);
		dial.setBounds(cx - half, cy - half, cx + half, cy + half);
		hourHand.setBounds(dial.getBounds());
		minuteHand.setBounds(dial.getBounds());
		dial.draw(canvas);
		// The hand images point at 12; each is turned around the centre. The hour hand moves on
		// by half a degree a minute.
		canvas.save();
		// At 3:30 the hour hand turns 3 * 30 + 30 / 2 = 105 degrees.
		canvas.rotate(hour * 30f + minute / 2f, cx, cy);
		hourHand.draw(canvas);
		canvas.restore();
		canvas.save();
		canvas.rotate(minute * 6f, cx, cy);
		minuteHand.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		// Degrees clockwise from 12.
		double angle = Math.toDegrees(Math.atan2(dx, -dy));
		if (angle < 0) {
			angle += 360;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A scrolling parent leaves the rest of this gesture to the clock.
			getParent().requestDisallowInterceptTouchEvent(true);
			// Within a quarter of the smaller side, which is half the dial's radius, the touch
			// moves the hour hand: on a 400 by 400 view that is within 100 pixels of the centre.
			movingHour = Math.hypot(dx, dy) < Math.min(getWidth(), getHeight()) / 4f;
		}
		if (movingHour) {
			// Rounds to the nearest hour mark: 359 degrees rounds to 12 and wraps to 0.
			hour = (int) Math.round(angle / 30) % 12;
		} else {
			// 345 degrees rounds to minute 58; 357 degrees rounds to 60 and wraps to 0.
			minute = (int) Math.round(angle / 6) % 60;
		}
		timeChanged();
		// Consuming every event keeps the rest of the gesture's MOVE and UP events coming to this
		// view.
		return true;
	}

	public interface OnTimeChangedListener {
		void onTimeChanged(int hour, int minute);
	}
}
