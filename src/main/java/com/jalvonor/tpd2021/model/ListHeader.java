package com.jalvonor.tpd2021.model;

/**
 * A menu row with its icon, or the header (icon 0) placed before each group of search results.
 */
public class ListHeader {
	public String title;
	public int icon;

	public ListHeader(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}
}
