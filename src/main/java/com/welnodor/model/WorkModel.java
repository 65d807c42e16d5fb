/*
 * Response whose data is one WorkItem made of four strings: title, checkid, time and tip.
 */
package com.welnodor.model;

public class WorkModel extends BasicModel {

	public WorkItem data;

	public static class WorkItem {

		public String title, checkid, time, tip;
	}
}
