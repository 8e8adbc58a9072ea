/*
 * Splits a packed colour int into red, green and blue bytes, ignoring alpha, so 0xff3366cc gives
 * {51, 102, 204}.
 */
package com.jalnotia.bftool.font;

public class ColorUtil {

	public int[] splitRgb(int colorHex) {
		int red = (colorHex & 0x00ff0000) >> 16;
		int green = (colorHex & 0x0000ff00) >> 8;
		int blue = (colorHex & 0x000000ff);
		return new int[]{red,green,blue};
	}
}
