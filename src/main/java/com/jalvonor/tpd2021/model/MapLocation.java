/*
 * One map point, with the title, snippet and address the location screen shows.
 */
package com.jalvonor.tpd2021.model;

public class MapLocation
{

	public double latitude;
	public double longitude;
	public String title;
	public String snippet;
	public String address;

}
