/*
 * Holds seven shared touch areas that all start with the same construction arguments. resetAreas
 * swaps each for a new area built with those arguments, so code still holding an earlier reference
 * keeps the old object.
 */
package com.bf.areas;

import com.jalnotia.bftool.plugin.TouchArea;

public class AreaHolder {
	public static AreaHolder instance = new AreaHolder();
	public TouchArea leftButton = new TouchArea(0, 0, 2, 2);
	public TouchArea rightButton = new TouchArea(0, 0, 2, 2);
	public TouchArea areaC = new TouchArea(0, 0, 2, 2);
	public TouchArea buttonD = new TouchArea(0, 0, 2, 2);
	public TouchArea buttonE = new TouchArea(0, 0, 2, 2);
	public TouchArea buttonF = new TouchArea(0, 0, 2, 2);
	public TouchArea buttonG = new TouchArea(0, 0, 2, 2);
	public AreaHolder(){
		// Each construction replaces the static instance that was created at class initialization.
		instance = this;
	}
	public void resetAreas() {
		leftButton = new TouchArea(0, 0, 2, 2);
		rightButton = new TouchArea(0, 0, 2, 2);
		areaC = new TouchArea(0, 0, 2, 2);
		buttonD = new TouchArea(0, 0, 2, 2);
		buttonE = new TouchArea(0, 0, 2, 2);
		buttonF = new TouchArea(0, 0, 2, 2);
		buttonG = new TouchArea(0, 0, 2, 2);
	}
}
