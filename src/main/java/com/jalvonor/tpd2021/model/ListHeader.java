package com.jalvonor.tpd2021.model;

/**
 * Section header row placed before each group of search results.
 */
public class ListHeader {
	public String title;
	public int type;

	public ListHeader(String title, int type) {
		this.title = title;
		this.type = type;
	}
}
