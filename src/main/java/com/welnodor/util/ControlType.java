/*
 * Names the integer field-type codes the server sends, so code can switch on fieldtype. The
 * numbers come from the server, so the values must keep their current numbering.
 */
package com.welnodor.util;

/**
 * The field types (FieldModel.fieldtype, SearchModel.fieldtype) that the server sends; any other
 * code is a plain text field.
 */
public class ControlType {
	/**
	 * Codes run from 1 to 35 without gaps, assigned in alphabetical order of the names.
	 */
	public static final int LabAutoSeacherText = 1;
	/**
	 * Each Param form is one above its plain form: 1 and 2, 3 and 4, 14 and 15, 16 and 17, 22 and
	 * 23, 24 and 25.
	 */
	public static final int LabAutoSeacherTextParam = 2;
	public static final int LabAutoSeacherValue = 3;
	public static final int LabAutoSeacherValueParam = 4;
	public static final int LabCheckAutoSeacherText = 5;
	public static final int LabCheckAutoSeacherValue = 6;
	public static final int LabCheckBoxText = 7;
	public static final int LabCheckComboxText = 8;
	public static final int LabCheckComboxValue = 9;
	public static final int LabCheckDateEx = 10;
	public static final int LabCheckDateTimeEx = 11;
	public static final int LabCheckDateTimeShort = 12;
	public static final int LabCheckTime = 13;
	public static final int LabComboxText = 14;
	public static final int LabComboxTextParam = 15;
	public static final int LabComboxValue = 16;
	public static final int LabComboxValueParam = 17;
	public static final int LabDate = 18;
	public static final int LabDateTime = 19;
	public static final int LabDateTimeShort = 20;
	public static final int LabMap = 21;
	public static final int LabMultiSelectText = 22;
	public static final int LabMultiSelectTextParam = 23;
	public static final int LabMultiSelectValue = 24;
	public static final int LabMultiSelectValueParam = 25;
	public static final int LabPhone = 26;
	public static final int LabPic = 27;
	public static final int LabQQ = 28;
	public static final int LabRemark = 29;
	public static final int LabSacn = 30;
	public static final int LabSacn2 = 31;
	public static final int LabShortTime = 32;
	public static final int LabTextInt = 33;
	public static final int LabTime = 34;
	public static final int LabWWW = 35;
}
