package com.jalvonor.tpd2021.model;

/**
 * Speaker row as listed and searched; photoUrl holds the picture, or a session file on the
 * speaker's detail page.
 */
public class Speaker
{

	public String name;
	public String job;
	public String company;
	public String bio;
	public String photoUrl;
	public String linkedinUrl;
	public String objectId;
	public String role;

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDisplayName()
	{
		return name != null ? name : "";
	}

}
