/*
 * Holds one logged event for the overlay, plus the constants that name the testlog table and its
 * columns, which AutoTestMangerImpl uses when it inserts rows.
 */
package com.renrafen.lib.autotestlib;

public class LogBean {
	public final static String COLUMN_TABLE_NAME = "testlog";
	public final static String COLUMN_NAME_EVENTNAME = "eventName";
	public final static String COLUMN_NAME_EVENTVALUE = "eventValue";
	public final static String COLUMN_NAME_TIME = "time";
	private String eventName;
	/**
	 * Holds the "&"-joined key=value string built by AutoTestMangerImpl.
	 */
	private String eventValute;
	private String time;
	
	public String getEventName() {
		return eventName;
	}
	
	public String getEventValute() {
		return eventValute;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	
	public void setEventValute(String eventValute) {
		this.eventValute = eventValute;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
}
