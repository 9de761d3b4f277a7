/*
 * Lets the user pick a date with three wheels, where a year selection rebuilds the month wheel and
 * a month selection rebuilds the day wheel, each limited to the range held in mMinCalendar and
 * mMaxCalendar. The constructor derives that range from XML attributes and passes it to setRange,
 * which fills the year wheel. mCalendar is the shared chosen date that every branch of
 * onSelectLineChange edits, and only a day selection notifies the listener, with a zero-based
 * month.
 */
package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galnonex.galnonex.R;

import java.util.Calendar;

public class DatePicker extends LinearLayout implements WheelPicker.OnSelectLineChangeListener {

	/**
	 * Values of the dateRange attribute; any other value, including the default 0, opens the range
	 * yearRange years on both sides of now.
	 */
	private static final int DATE_RANGE_FROM_TODAY = 1;
	private static final int DATE_RANGE_TO_TODAY = 2;

	/**
	 * Offsets of the first entry of the year, month and day wheels, used to turn a selected line
	 * into a field value; mLastDate keeps the day across a day-wheel rebuild and is -1 once used.
	 */
	private int mMinYear, mMinMonth, mMinDate, mLastDate;
	
	private WheelPicker mYearWheel, mMonthWheel, mDateWheel;
	private Calendar mCalendar, mMinCalendar, mMaxCalendar;
	private OnDateChangeListener mListener;
	
	public DatePicker(Context context) {
		this(context, null);
	}
	
	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_date_picker, this);
		mYearWheel = (WheelPicker) findViewById(R.id.year_wheel);
		mMonthWheel = (WheelPicker) findViewById(R.id.month_wheel);
		mDateWheel = (WheelPicker) findViewById(R.id.date_wheel);
		mYearWheel.setOnSelectLineChangeListener(this);
		mMonthWheel.setOnSelectLineChangeListener(this);
		mDateWheel.setOnSelectLineChangeListener(this);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DatePicker);
		int dateRange = typedArray.getInteger(R.styleable.DatePicker_dateRange, 0);
		int yearRange = typedArray.getInteger(R.styleable.DatePicker_yearRange, 20);
		typedArray.recycle();
		
		mCalendar = Calendar.getInstance();
		mMinCalendar = Calendar.getInstance();
		mMaxCalendar = Calendar.getInstance();
		if (dateRange == DATE_RANGE_FROM_TODAY) {
			mMaxCalendar.add(Calendar.YEAR, yearRange);
		} else if (dateRange == DATE_RANGE_TO_TODAY) {
			mMinCalendar.add(Calendar.YEAR, -yearRange);
		} else {
			mMinCalendar.add(Calendar.YEAR, -yearRange);
			mMaxCalendar.add(Calendar.YEAR, yearRange);
		}
		setRange(mMinCalendar.getTimeInMillis(), mMaxCalendar.getTimeInMillis());
	}
	
	@Override
	public void onSelectLineChange(WheelPicker wheelPicker, int selectLine) {
		if (wheelPicker == mDateWheel) {
			mCalendar.set(Calendar.DAY_OF_MONTH, mDateWheel.getSelectLine() + mMinDate + 1);
			if (mListener != null) 
				mListener.onDateChange(this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
		} else if (wheelPicker == mMonthWheel) {
			if (mLastDate < 0) {
				mLastDate = mCalendar.get(Calendar.DAY_OF_MONTH);
				if (mLastDate > 28)  
					mCalendar.set(Calendar.DAY_OF_MONTH, 1);
			}
			mCalendar.set(Calendar.MONTH, mMinMonth + selectLine);
			mMinDate = 0;
			int maxDate = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (mCalendar.get(Calendar.YEAR) == mMinCalendar.get(Calendar.YEAR) && mCalendar.get(Calendar.MONTH) == mMinCalendar.get(Calendar.MONTH)) {
				mMinDate = mMinCalendar.get(Calendar.DAY_OF_MONTH) - 1;
				maxDate = mMinCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
			if (mCalendar.get(Calendar.YEAR) == mMaxCalendar.get(Calendar.YEAR) && mCalendar.get(Calendar.MONTH) == mMaxCalendar.get(Calendar.MONTH)) {
				maxDate = mMaxCalendar.get(Calendar.DAY_OF_MONTH);
			}
			mDateWheel.setAdapter(new WheelPicker.NumberAdapter(mMinDate + 1, maxDate, "%02d"), mLastDate - mMinDate - 1);
			mLastDate = -1;
		} else {
			// A day over 28 is parked at 1 while the year and month change, so that for example 29
			// February moved to a non-leap year doesn't roll into March; the saved value restores
			// the day wheel selection.
			mLastDate = mCalendar.get(Calendar.DAY_OF_MONTH);
			if (mLastDate > 28)  
				mCalendar.set(Calendar.DAY_OF_MONTH, 1);
			mCalendar.set(Calendar.YEAR, mMinYear + selectLine);
			mMinMonth = 0;
			int maxMonth = 12;
			if (mCalendar.get(Calendar.YEAR) == mMinCalendar.get(Calendar.YEAR)) mMinMonth = mMinCalendar.get(Calendar.MONTH);
			if (mCalendar.get(Calendar.YEAR) == mMaxCalendar.get(Calendar.YEAR)) maxMonth = mMaxCalendar.get(Calendar.MONTH) + 1;
			mMonthWheel.setAdapter(new WheelPicker.NumberAdapter(mMinMonth + 1, maxMonth, "%02d"), mCalendar.get(Calendar.MONTH) - mMinMonth);
		}
	}
	
	public void setRange(long minTimeMillis, long maxTimeMillis) {
		mMinCalendar.setTimeInMillis(Math.min(minTimeMillis, maxTimeMillis));
		mMaxCalendar.setTimeInMillis(Math.max(minTimeMillis, maxTimeMillis));
		// A current date outside the new range is reset to minTimeMillis.
		if (mCalendar.before(mMinCalendar) || mCalendar.after(mMaxCalendar)) mCalendar.setTimeInMillis(minTimeMillis);
		mMinYear = mMinCalendar.get(Calendar.YEAR);
		mYearWheel.setAdapter(new WheelPicker.NumberAdapter(mMinYear, mMaxCalendar.get(Calendar.YEAR)), mCalendar.get(Calendar.YEAR)-mMinYear);
	}
	
	public void setDate(long timeMillis) {
		long timeMillisBak = mCalendar.getTimeInMillis();
		mCalendar.setTimeInMillis(timeMillis);
		// An out-of-range time restores the previous value and leaves the wheels unchanged.
		if (mCalendar.before(mMinCalendar) || mCalendar.after(mMaxCalendar)) {
			mCalendar.setTimeInMillis(timeMillisBak);
		} else {
			mYearWheel.setSelectLine(mCalendar.get(Calendar.YEAR) - mMinYear);
		}
	}
	
	public long getDate() {
		return mCalendar.getTimeInMillis();
	}
	
	public void setOnDateChangeListener(OnDateChangeListener listener) {
		mListener = listener;
	}
	
	public interface OnDateChangeListener {
		void onDateChange(DatePicker datePicker, int year, int month, int date);
	}
	
}
