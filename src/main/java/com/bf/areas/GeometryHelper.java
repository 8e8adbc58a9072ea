/*
 * Computes the straight-line distance between two points, truncated to an int: (0,0) to (1,1)
 * gives 1.
 */
package com.bf.areas;

public class GeometryHelper 
{
	public static GeometryHelper instance = new GeometryHelper();
	
	public GeometryHelper()
	{
		instance = this;
	}
	
	public static int distance( double ax, double ay, double bx, double by )
	{
		return (int) Math.sqrt((bx-ax)*(bx-ax) + (by-ay)*(by-ay));
	}
	
}
