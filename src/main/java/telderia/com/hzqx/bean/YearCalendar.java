package telderia.com.hzqx.bean;

/**
 * One month cell of the year calendar. ShowYearActivity fills it; CalendarYearAdapter reads it.
 */
public class YearCalendar {

	private String monthName;
	/** Count shown for the month; ShowYearActivity sets "0". */
	private String qdNum;

	public YearCalendar() {
	}

	public String getMonthName() {
		return monthName;
	}

	public void setMonthName(String monthName) {
		this.monthName = monthName;
	}

	public String getQdNum() {
		return qdNum;
	}

	public void setQdNum(String qdNum) {
		this.qdNum = qdNum;
	}
}
