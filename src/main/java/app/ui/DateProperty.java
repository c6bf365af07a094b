/*
 * Exposes a Property's value as a Calendar through year, month, day and millis. Each getter casts
 * getValue(), so the default value must be a Calendar.
 */
package app.ui;

import java.util.Calendar;

public abstract class DateProperty extends Property {

	public DateProperty(String name, int style) {
		super(name, style);
	}

	public int getYear() {
		return ((Calendar) getValue()).get(Calendar.YEAR);
	}
	
	public int getMonth() {
		return ((Calendar) getValue()).get(Calendar.MONTH);
	}
	
	public int getDay() {
		return ((Calendar) getValue()).get(Calendar.DAY_OF_MONTH);
	}
	
	public long getTimeInMillis() {
		return ((Calendar) getValue()).getTimeInMillis();
	}
	
	/**
	 * Changes the held calendar in place, bypassing setValue and convertValue. The month is
	 * zero-based as in Calendar.
	 */
	public void setDate(int year, int month, int day) {
		((Calendar) getValue()).clear();
		((Calendar) getValue()).set(year, month, day);
	}
	
}
