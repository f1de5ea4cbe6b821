/*
 * Holds one static width value shared across the whole process.
 */
package com.torverex.duomeng.event;

public class ScreenWidth {
	
	public static int width;   //宽
}
