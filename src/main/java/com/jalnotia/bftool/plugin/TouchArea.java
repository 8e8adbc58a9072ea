/*
 * Tracks one touch inside a rectangle given by its center and size. handleTouches takes the touch
 * map each call, latches the id of a touch inside the area, and sets a pending release when that
 * touch lifts or leaves. isPressed and wasTapped report that state.
 */
package com.jalnotia.bftool.plugin;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.jalnotia.bftool.GameUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class TouchArea {

  private Point anchor = new Point();
  private boolean tracking = false;
  private int trackedId = -1;
  private boolean pendingRelease = false;

  private int centerX;
  private int centerY;
  private int width;
  private int height;

  public TouchArea(int x, int y, int width, int height) {
    this.centerX = x;
    this.centerY = y;
    this.width = width;
    this.height = height;
  }

  public void setBounds(int x, int y, int width, int height) {
    this.centerX = x;
    this.centerY = y;
    this.width = width;
    this.height = height;
  }

  public void draw(Canvas canvas, Paint paint) {
    if (GameUtil.logEnabled) {
      /* 绘制触摸区域 */
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(Color.rgb(255, 0, 0));
      canvas.drawRect(new Rect(this.centerX - this.width / 2, this.centerY - this.height
          / 2, this.centerX + this.width / 2, this.centerY + this.height / 2), paint);
    }
  }

  public void handleTouches(TreeMap touchPoints) {

    // tracking reflects the id from before this call, so a press shows one call late and still
    // reads true on the call that detects the release.
    if (trackedId == -1) {
      tracking = false;
    } else {
      tracking = true;
    }

    if (trackedId == -1) {
      Iterator it = touchPoints.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry touch = (Map.Entry) it.next();
        Point point = (Point) touch.getValue();
        if (GameUtil.PathBuilder.intersects(centerX - width / 2, centerY - height/ 2, width, height, point.x,
            point.y, 1, 1)) {
          // When several touches are inside, the last in key order, which is the highest id, is
          // kept.
          trackedId = (Integer) touch.getKey();
        }
      }
    } else {
      Point point = (Point) touchPoints.get(trackedId);

      if (point == null
          || !GameUtil.PathBuilder.intersects(centerX - width / 2, centerY - height / 2, width, height,
              point.x, point.y, 1, 1)) {
        trackedId = -1;
        pendingRelease = true;
      }
    }

  }

  /**
   * Reading this clears any pending release, so a caller checking both should call wasTapped
   * first.
   */
  public boolean isPressed() {
    pendingRelease = false;
    return tracking;
  }

  public boolean wasTapped() {
    // For example, when a tracked touch lifts, tracking is still true, so this returns true once.
    // The next handleTouches call sets tracking false.
    boolean released = tracking && pendingRelease;
    pendingRelease = false;
    return released;
  }
}
