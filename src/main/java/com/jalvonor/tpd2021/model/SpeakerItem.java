/*
 * Plain record of a speaker's name, company, job and photo URL.
 */
package com.jalvonor.tpd2021.model;

public class SpeakerItem
{

	public String name;
	public String company;
	public String job;
	public String photoUrl;

}
