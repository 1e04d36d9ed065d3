/*
 * A two-string month cell: monthName has a getter and a setter, while qdNum has only a setter, so
 * its value is written but never read back through this class.
 */
package telderia.com.hzqx.bean;

/**
 * One month cell of the year calendar. ShowYearActivity fills it; CalendarYearAdapter reads it.
 */
public class YearCalendar {

	private String monthName;
	/** The month's count; ShowYearActivity sets "0" and nothing shows it. */
	private String qdNum;

	public YearCalendar() {
	}

	public String getMonthName() {
		return monthName;
	}

	public void setMonthName(String monthName) {
		this.monthName = monthName;
	}

	public void setQdNum(String qdNum) {
		this.qdNum = qdNum;
	}
}
