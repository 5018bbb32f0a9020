/*
 * Holds RTF control-word names as string constants and lists them all through reflection for code
 * that needs the full set. The constant names are only labels: getFields reads every declared
 * String field statically and returns the values themselves. The list's order follows
 * getDeclaredFields, which the JDK does not guarantee to be declaration order.
 */
package com.symevio.bibliaaio.rtf;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class Word {
	
	/**
	 * In RTF, cfN selects foreground colour N from the document's colour table, so these cover
	 * indexes 0 to 16, with 77 declared further down.
	 */
	public static final String CF0 = "cf0";
	public static final String CF1 = "cf1";
	public static final String CF2 = "cf2";
	public static final String CF3 = "cf3";
	public static final String CF4 = "cf4";
	public static final String CF5 = "cf5";
	public static final String CF6 = "cf6";
	public static final String CF7 = "cf7";
	public static final String CF8 = "cf8";
	public static final String CF9 = "cf9";
	public static final String CF10 = "cf10";
	public static final String CF11 = "cf11";
	public static final String CF12 = "cf12";
	public static final String CF13 = "cf13";
	public static final String CF14 = "cf14";
	public static final String CF15 = "cf15";
	public static final String CF16 = "cf16";

	/**
	 * RTF pairs each toggle with a zero form: "b" and "i" switch bold and italic on, "b0" and "i0"
	 * switch them off.
	 */
	public static final String B0 = "b0";
	public static final String BOLD = "b";
	public static final String I0 = "i0";
	public static final String ITALIC = "i";
	public static final String NO_SUPER_SUB = "nosupersub";
	public static final String BUPTIM = "buptim";
	public static final String AUTHOR = "author";
	public static final String OPERATOR = "operator";
	public static final String TITLE = "title";
	public static final String SUBJECT = "subject";
	public static final String COMMENT = "comment";
	public static final String MANAGER = "manager";
	public static final String CATEGORY = "category";
	public static final String KEYWORDS = "keywords";
	public static final String DOCCOMM = "doccomm";
	public static final String HLINKBASE = "hlinkbase";
	public static final String CREATIM = "creatim";
	public static final String REVTIM = "revtim";
	public static final String PRINTIM = "printim";
	public static final String SUB = "sub";
	public static final String SUPER = "super";
	public static final String PAR = "par";
	public static final String CF77 = "cf77";
	public static final String PICT = "pict";
	public static final String COMPANY = "company";
	public static final String SHP = "shp";
	/**
	 * RTF paragraph alignment words: qc centre, qr right, ql left, qj justified.
	 */
	public static final String CENTER = "qc";
	public static final String ALIGN_RIGHT = "qr";
	public static final String ALIGN_LEFT = "ql";
	public static final String ALIGN_JUSTIFIED = "qj";
	
	/**
	 * Builds a fresh list on each call, so callers may change it freely. On any reflection
	 * exception the catch returns whatever was gathered up to that point.
	 */
	public static ArrayList<String> getFields() {
		ArrayList<String> result = new ArrayList<>();
		try {
			Field[] fields = Word.class.getDeclaredFields();
			for (Field field : fields) {
				// Only String-typed fields are kept. Every field here is static, so get(null) can
				// read it without an instance.
				if (field.getType().equals(String.class)) {
					result.add((String) field.get(null));
				}
			}
		} catch (Exception ex) {
		}
		return result;
	}

}
