/*
 * Its String data hides the Number data inherited from SimpleModel; the nested QianDao type is a
 * separate holder.
 */
package com.welnodor.model;

public class QianDaoModel extends SimpleModel<Number> {

	public String data;

	public static class QianDao {
		public Number data;
		public String checkid;
		public String title;
		public String time;
		public String tip;
	}
}
