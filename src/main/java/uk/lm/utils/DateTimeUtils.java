/*
 * Turns a millisecond timestamp into a relative label such as minutes ago, hours ago, today,
 * yesterday, a recent weekday name or a day count, using format strings read once from app
 * resources into static fields. init must run before the one-argument getTimeDiffString, or that
 * method returns an error marker; the Context overload calls init itself.
 */
package uk.lm.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.ixtelix.mobile.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DateTimeUtils extends android.text.format.DateUtils {
    
	public static final long millisInADay = 86400000;
	
	/**
	 * Set on the first init so later calls skip reloading; it is never reset, so the labels keep
	 * the first Context's resources.
	 */
	private static boolean _inited = false;
	
	private static String _mTimestampLabelYesterday;
	private static String _mTimestampLabelToday;
	private static String _mTimestampLabelJustNow;
	private static String _mTimestampLabelMinutesAgo;
	private static String _mTimestampLabelHoursAgo;
	private static String _mTimestampLabelHourAgo;
	private static String _mTimestampLabelDaysAgo;
	private static String _mTimestampLabelLastXXX;
	
	/**
	 * Built once for the default locale when the class loads; entries 1 to 7 line up with
	 * Calendar.DAY_OF_WEEK values.
	 */
	public static String[] weekdays = new DateFormatSymbols().getWeekdays();
	
	public static void init(Context p_context) {
		if (!_inited) {
			_inited = true;
		
			_mTimestampLabelYesterday = p_context.getResources().getString(R.string.WidgetProvider_timestamp_yesterday);    
			_mTimestampLabelToday 	  = p_context.getResources().getString(R.string.WidgetProvider_timestamp_today);
			_mTimestampLabelJustNow   = p_context.getResources().getString(R.string.WidgetProvider_timestamp_just_now);        
			_mTimestampLabelMinutesAgo= p_context.getResources().getString(R.string.WidgetProvider_timestamp_minutes_ago);
			_mTimestampLabelHoursAgo  = p_context.getResources().getString(R.string.WidgetProvider_timestamp_hours_ago);
			_mTimestampLabelHourAgo	  = p_context.getResources().getString(R.string.WidgetProvider_timestamp_hour_ago);
			_mTimestampLabelDaysAgo   = p_context.getResources().getString(R.string.WidgetProvider_timestamp_days_ago);
			_mTimestampLabelLastXXX   = p_context.getResources().getString(R.string.WidgetProvider_timestamp_last_xxx);
		}
	}
	
	public static boolean isYesterday(long date) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);

		Calendar cal2 = Calendar.getInstance();
		// Moving back one calendar day handles month and year boundaries, so on 1 January the
		// check compares against the previous year's last day.
		cal2.add(Calendar.DAY_OF_MONTH, -1);

		return (cal2.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) &&	
			   (cal2.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR));	
	}

	public static String getTimeDiffString(long timedate) {
		String result;
		
		if (_inited) {
			Calendar startDateTime = Calendar.getInstance();
			Calendar endDateTime = Calendar.getInstance();
			endDateTime.setTimeInMillis(timedate);

			long milliseconds1 = startDateTime.getTimeInMillis();
			long milliseconds2 = endDateTime.getTimeInMillis();
			long diff = milliseconds1 - milliseconds2;

			long diffDays = diff / millisInADay;
			long diffHours = diff / (60 * 60 * 1000);
			long diffMins = diff / (60 * 1000);
			diffMins = diffMins - (60 * diffHours);

			boolean isToday = DateUtils.isToday(timedate);
			boolean isYesterday = DateTimeUtils.isYesterday(timedate);

			// Between 1 and 11 whole hours this branch wins over the today and yesterday checks,
			// so a time 3 hours ago reads as hours ago even if it fell yesterday.
			if (diffHours > 0 && diffHours < 12) {
				if (diffHours == 1) {
					result = String.format(_mTimestampLabelHourAgo, diffHours);
				} else {
					result = String.format(_mTimestampLabelHoursAgo, diffHours);
				}
			} else {
				// Also catches future timestamps, where diff is negative: a time 90 minutes ahead
				// gives diffHours -1 and diffMins -30, so the result is just now.
				if (diffHours <= 0) {
					if (diffMins > 0) {
						result = String.format(_mTimestampLabelMinutesAgo, diffMins);
					} else {
						result = _mTimestampLabelJustNow;
					}
				} else {
					if (isToday) {
						result = _mTimestampLabelToday;
					} else {
						if (isYesterday) {
							result = _mTimestampLabelYesterday;
						} else {
							// Six days in milliseconds; the int product 518400000 fits without
							// overflow. Anything older shows a day count instead of a weekday
							// name.
							long dAgo = (6 * 24 * 60 * 60 * 1000);
							
							if (startDateTime.getTimeInMillis() - timedate < dAgo) {
								result = String.format(_mTimestampLabelLastXXX, weekdays[endDateTime.get(Calendar.DAY_OF_WEEK)]);
							} else {
								result = String.format(_mTimestampLabelDaysAgo, diffDays);
							}
						}
					}
				}
			}
		} else {
			result = "ERR:DTU";
		}
		
		return result;		
	}	
	
	public static String getTimeDiffString(Context p_context, long timedate) {
		init(p_context);
		
		return getTimeDiffString(timedate);
	}
}
