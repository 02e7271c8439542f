/*
 * Plain record of a program entry: title, speaker, room and time, all as strings.
 */
package com.jalvonor.tpd2021.model;

public class ProgramItem
{

	public String title;
	public String speaker;
	public String room;
	public String time;

}
