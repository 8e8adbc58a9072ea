/*
 * Public integer edges of a rectangle, for subclasses to use.
 */
package com.jalnotia.bftool.shape;

abstract public class Bounds {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
