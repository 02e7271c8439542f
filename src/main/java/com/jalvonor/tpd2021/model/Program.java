package com.jalvonor.tpd2021.model;

import java.io.Serializable;

/**
 * One session of the program with its day; startDate and endDate hold text such as
 * 2021-05-14T09:30:00+03:00, and agendaEventId the current user's agenda row when the session is on it.
 */
public class Program implements Serializable
{

	private static final long serialVersionUID = 1L;

	public String objectId;
	public String title;
	public String pdfUrl;
	public String dayName;
	public int daySort;
	public String startDate;
	public String endDate;
	public String agendaEventId;

}
