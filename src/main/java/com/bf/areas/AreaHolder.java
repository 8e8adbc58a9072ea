package com.bf.areas;

import com.jalnotia.bftool.plugin.TouchArea;

/**
 * Holds seven touch areas, all starting at (0, 0, 2, 2). Constructing another instance replaces
 * the static instance.
 */
public class AreaHolder {
	public static AreaHolder instance = new AreaHolder();
	public TouchArea areaA = new TouchArea(0, 0, 2, 2);
	public TouchArea areaB = new TouchArea(0, 0, 2, 2);
	public TouchArea areaC = new TouchArea(0, 0, 2, 2);
	public TouchArea areaD = new TouchArea(0, 0, 2, 2);
	public TouchArea areaE = new TouchArea(0, 0, 2, 2);
	public TouchArea areaF = new TouchArea(0, 0, 2, 2);
	public TouchArea areaG = new TouchArea(0, 0, 2, 2);
	public AreaHolder(){
		instance = this;
	}
	/**
	 * Swaps in new TouchArea objects instead of changing the old ones, so references taken earlier
	 * keep their old bounds.
	 */
	public void resetAreas() {
		areaA = new TouchArea(0, 0, 2, 2);
		areaB = new TouchArea(0, 0, 2, 2);
		areaC = new TouchArea(0, 0, 2, 2);
		areaD = new TouchArea(0, 0, 2, 2);
		areaE = new TouchArea(0, 0, 2, 2);
		areaF = new TouchArea(0, 0, 2, 2);
		areaG = new TouchArea(0, 0, 2, 2);
	}
}
