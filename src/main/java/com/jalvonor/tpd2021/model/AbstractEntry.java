/*
 * Holds one post search result: title, description, authors, relative date and file URL.
 */
package com.jalvonor.tpd2021.model;

public class AbstractEntry
{

	public String title;
	public String description;
	public String authors;
	public String date;
	public String fileUrl;

}
