/*
 * Formats and compares dates, building a new SimpleDateFormat on each call so that no formatter is
 * shared between threads. getTime writes the yyyy-MM-dd HH:mm:ss form, and getComparisonTime
 * parses two such strings back into a difference in whole seconds.
 */
package telderia.com.hzqx.uitl;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the lists and the history store them.
 */
public class DateUtils {
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	/** yyyy-MM-dd, or "" for no date. */
	public static String ConverToString1(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** Now, sortable as text. */
	public static String getTime() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	/** Seconds from start to end, both in getTime()'s format; "0" when one does not parse. */
	public static String getComparisonTime(String start, String end) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(TIME);
			// The division truncates toward zero, e.g. 10:00:00 to 10:01:30 is 90000ms, giving
			// "90"; an end before the start gives a negative count.
			return String.valueOf((sdf.parse(end).getTime() - sdf.parse(start).getTime()) / 1000);
		} catch (ParseException e) {
			return "0";
		}
	}

	public static String getCurrentDate() throws IOException {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
