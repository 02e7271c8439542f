/*
 * Name and URL of a file; a search result opens the URL in a viewer.
 */
package com.jalvonor.tpd2021.model;

public class FileItem {
	public String name;
	public String url;
}
