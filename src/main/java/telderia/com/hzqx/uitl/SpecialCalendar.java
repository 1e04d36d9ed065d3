/*
 * Calendar arithmetic for a month grid: the leap-year rule, the length of a month, and the weekday
 * of its first day.
 */
package telderia.com.hzqx.uitl;

import java.util.Calendar;

public class SpecialCalendar {

	/**
	 * Both fields only hold the last result of their getter, and each call overwrites them.
	 */
	private int daysOfMonth = 0; // 一个月的天数
	private int dayOfWeek = 0; // 星期号

	/**
	 * 判断是否为闰年.
	 * 
	 */
	public boolean isLeapYear(int year) {
		// Years divisible by 100 are leap only if also divisible by 400. For example, 1900 gives
		// false, 2000 gives true, and 1996 passes the second test.
		int mod100 = year % 100;
		if (mod100 == 0 && year % 400 == 0)
			return true;
		else if (mod100 != 0 && year % 4 == 0)
			return true;

		return false;
	}

	/**
	 * 获得月份中的天数.
	 * 
	 * @param isLeapyear
	 *            是否为闰年
	 * @param month
	 *            月份
	 * @return
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		// Expects 1–12. For any other value no case matches, and the result left from the previous
		// call (0 on a fresh instance) is returned.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			daysOfMonth = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			daysOfMonth = 30;
			break;
		case 2:
			if (isLeapyear)
				daysOfMonth = 29;
			else
				daysOfMonth = 28;
		}
		return daysOfMonth;
	}

	/**
	 * 获得月份中的星期几
	 * */
	@SuppressWarnings("static-access")
	public int getWeekdayOfMonth(int year, int month) {

		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, 1);

		// Calendar months are 0-based, so month − 1 is set with day 1. DAY_OF_WEEK counts Sunday
		// as 1, so the result runs from 0 for Sunday to 6 for Saturday.
		dayOfWeek = cal.get(cal.DAY_OF_WEEK) - 1;
		return dayOfWeek;
	}
}
