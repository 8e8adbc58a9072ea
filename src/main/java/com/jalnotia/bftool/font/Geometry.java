/*
 * Stateless integer geometry helpers: two rectangle tests and a line rasteriser. intersects and
 * contains take each rectangle as x, y, width, height, with edges inclusive. buildPath returns
 * every pixel of a segment in order from the first point to the second.
 */
package com.jalnotia.bftool.font;

public class Geometry {

	/**
	 * Touching counts as overlapping: (0,0,10,10) and (10,0,5,5) meet at x = 10 and return true.
	 */
	public boolean intersects(int rect1X, int rect1Y, int rect1Width,
			int rect1Height, int rect2X, int rect2Y, int rect2Width,
			int rect2Height) {
		if ((rect2Y + rect2Height) >= rect1Y && (rect2Y) <= (rect1Y + rect1Height)) {
			if ((rect2X + rect2Width) >= rect1X && (rect2X) <= (rect1X + rect1Width)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Steps one pixel along the longer axis and moves the other coordinate when the accumulated
	 * error passes half the long distance. (0,0) to (4,2) yields (0,0),(1,0),(2,1),(3,1),(4,2),
	 * and equal endpoints yield one point.
	 */
	public int[][] buildPath(int x1, int y1, int x2, int y2) {
		int cX;
		int cY;
		int[][] linePoints;
		boolean cApplied = false;
		int dX = x2 - x1;
		int dY = y2 - y1;
		if (Math.abs(dY) < Math.abs(dX)) {
			// A backward walk runs from the end point and fills the array from the back, so the
			// points still come out from start to end.
			if (dX < 0) {
				cApplied = true;
				dY = -dY;
				dX = -dX;
				cX = x1;
				cY = y1;
			} else {
				cX = x2;
				cY = y2;
				x2 = x1;
				y2 = y1;
			}
			int fY = dY < 0 ? -1 : 1;
			int iDy = Math.abs(dY);
			int iD2 = (dX >> 1);
			int iDErr = 0;
			linePoints = new int[dX + 1][2];
			for (int xPixel = 0; xPixel < dX; xPixel++) {
				if (cApplied) {
					linePoints[dX - xPixel][0] = x2;
					linePoints[dX - xPixel][1] = y2;
				} else {
					linePoints[xPixel][0] = x2;
					linePoints[xPixel][1] = y2;
				}
				x2++;
				iDErr += iDy;
				if (iDErr > iD2) {
					iDErr -= dX;
					y2 += fY;
				}
			}
		} else {
			// The same reversal for the vertical case, when the walk would go upward.
			if (dY < 0) {
				cApplied = true;
				dY = -dY;
				dX = -dX;
				cX = x1;
				cY = y1;
			} else {
				cX = x2;
				cY = y2;
				x2 = x1;
				y2 = y1;
			}
			int fX = dX < 0 ? -1 : 1;
			int iDx = Math.abs(dX);
			int iD2 = (dY >> 1);
			int iDErr = 0;
			linePoints = new int[dY + 1][2];
			for (int yPixel = 0; yPixel < dY; yPixel++) {
				if (cApplied) {
					linePoints[dY - yPixel][0] = x2;
					linePoints[dY - yPixel][1] = y2;
				} else {
					linePoints[yPixel][0] = x2;
					linePoints[yPixel][1] = y2;
				}
				y2++;
				iDErr += iDx;
				if (iDErr > iD2) {
					iDErr -= dY;
					x2 += fX;
				}
			}
		}
		// The loop never stores this point: the start when walking backward, the end otherwise.
		if (cApplied) {
			linePoints[0][0] = cX;
			linePoints[0][1] = cY;
		} else {
			linePoints[linePoints.length - 1][0] = cX;
			linePoints[linePoints.length - 1][1] = cY;
		}
		return linePoints;
	}

	/**
	 * True only when the second rectangle lies wholly inside the first; shared edges are allowed.
	 */
	public boolean contains(int rect1X, int rect1Y, int rect1Width,
			int rect1Height, int rect2X, int rect2Y, int rect2Width,
			int rect2Height) {
		if (rect2Y >= rect1Y && (rect2Y + rect2Height) <= (rect1Y + rect1Height)) {
			if (rect2X >= rect1X && (rect2X + rect2Width) <= (rect1X + rect1Width)) {
				return true;
			}
		}
		return false;
	}
}
