/*
 * Holds the app's colours as "#RRGGBB" hex strings, grouped by prefixes such as coloursForDark,
 * coloursForWhite and coloursForRed. Every field is public static final with a literal value, so
 * Java copies the value into each class that reads it, and a change only takes effect once those
 * classes are recompiled. Some names share one value: WHITE, White, colourWhite, coloursForDarkL1
 * and coloursForWhiteBG1 all hold "#FFFFFF".
 */
package com.apps.calendar.utils;

public class CalendarColours {
	public final static String Gray = "#e5e5e5";
	public final static String WHITE = "#FFFFFF";
	public final static String BLACK = "#000000";
	public final static String Green = "#CCFF99";
	public final static String DarkGreen = "#037d50";
	public final static String White = "#FFFFFF";
	public final static String brightGreen = "#00FF7F";

	public final static String monthDropdownColour = "#FFFF8D";
	
	public final static String colourRed = "#FF0000";
	public final static String colourWhite = "#FFFFFF";
	
	public final static String colourBrightGray = "#e5e5e5";
	
	public final static String coloursForDarkBG1 = "#311B92";
	public final static String coloursForDarkBG2 = "#4A148C";
	public final static String coloursForDarkBullet = "#18FFFF";
	public final static String coloursForDarkL1 = "#FFFFFF";
	public final static String coloursForDarkL2 = "#76ff03";
	
	public final static String coloursForWhiteBG1 = "#FFFFFF";
	public final static String coloursForWhiteBG2 = "#CCFF99";
	public final static String coloursForWhiteL1 = "#1A237E";
	public final static String coloursForWhiteL2 = "#007f00";
	
	public final static String coloursForRedBullet = "#000000";
	public final static String coloursForRedL1 = "#6B02E3";
	public final static String coloursForRedL2 = "#000000";
	
	/**
	 * BrightGreen and brightGreen differ only in case and hold the same value. They are two
	 * separate fields.
	 */
	public final static String BrightGreen = "#00FF7F";
	
	public final static String dayColourFav = "#00FF00";
	public final static String holidayColourFav = "#FFFFFF";
	

}
