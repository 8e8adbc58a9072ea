/*
 * Hosts the game on a SurfaceView. It records up to two touch points by pointer id in the static
 * touchPoints map, which the engine copies each frame, and it forwards key codes to FrameEngine as
 * input flags. drawFrame copies BitmapCache.backBuffer to the screen. surfaceChanged stores the
 * surface size in Layer and computes the offsets that center the buffer in drawMode 0.
 */
package com.jalnotia.bftool.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.display.FrameEngine;
import com.jalnotia.bftool.display.Layer;
import com.jalnotia.bftool.image.BitmapCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CanvasView extends SurfaceView implements SurfaceHolder.Callback {
	
	SurfaceHolder holder = null;
	// 偏移
	private int offsetX;
	private int offsetY;

	/**
	 * Raw screen coordinates keyed by pointer id. They are written here on the UI thread and
	 * copied by FrameEngine on the draw thread.
	 */
	public static TreeMap touchPoints = new TreeMap();
	private PaintFlagsDrawFilter drawFilter;
	private Paint paint;
	public final String tag = "CanvasView";
	private final int maxPointers = 2;

	public CanvasView(Context context) {
		super(context);
		GameUtil.logError("CanvasView", "构造函数");
		holder = getHolder();
		// 设置生命周期回调接口的实现者
		holder.addCallback(this);
	}

	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CanvasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void removeTouch(Integer key) {
		Set touches = touchPoints.keySet();
		Iterator it = touches.iterator();
		while (it.hasNext()) {
			Integer id = (Integer) it.next();
			if (id.equals(key)) {
				it.remove();
			}
		}
	}

	ArrayList staleIds = new ArrayList();

	/**
	 * Ids are collected first and removed afterwards so the entry-set iteration is not disturbed.
	 * Any pointer id of 2 or more is dropped.
	 */
	private void removeStaleTouches() {
		staleIds.clear();
		Set touches = touchPoints.entrySet();
		Iterator it = touches.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			if (((Integer) entry.getKey()).intValue() >= maxPointers) {
				staleIds.add((Integer) entry.getKey());
			}
		}

		Iterator staleIterator = staleIds.iterator();
		Integer key;
		while (staleIterator.hasNext()) {
			key = (Integer) staleIterator.next();
			removeTouch(key);
		}

	}

	/**
	 * 绘制功能
	 */
	public void drawFrame() {
		if (holder == null) {
			return;
		}
		// lockCanvas returns null when the surface is unavailable, and then nothing is posted.
		Canvas localCanvas = holder.lockCanvas();
		if (localCanvas != null) {
			if (drawFilter == null) {
				drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			}
			localCanvas.setDrawFilter(drawFilter);
			// 抗锯齿
			if (paint == null) {
				paint = new Paint();
			}
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			if (BitmapCache.backBuffer != null) {
				// Mode 0 draws the buffer unscaled at the centering offset, mode 1 stretches it
				// over the whole surface, and any other mode draws no buffer.
				switch (Layer.drawMode) {
				case 0:
					localCanvas.drawBitmap(BitmapCache.backBuffer, offsetX, offsetY, paint);
					break;
				case 1:
					GameUtil.Painter.drawScaled(localCanvas, paint, BitmapCache.backBuffer, 0, 0, Layer.surfaceWidth,
							Layer.surfaceHeight);
					break;
				default:
					break;
				}
			}
			holder.unlockCanvasAndPost(localCanvas);
		}
	}

	/**
	 * Key
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		FrameEngine.instance.addFlagByCode(keyCode);
		// Returning false for the volume keys lets the system change the volume. Every code,
		// including the volume keys, still reaches the engine first.
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			handled = false;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			handled = false;
			break;
		}
		return handled;
	}

	/**
	 * Touch
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int touchCount = event.getPointerCount();

		// Events with three or more pointers are consumed without changing the map.
		if (touchCount > maxPointers) {
			return true;
		}

		// getAction keeps the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match only index 0, and the _2_ constants match only index 1.
		int action = event.getAction();
		int id;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
			for (int i = 0; i < touchCount; i++) {
				id = event.getPointerId(i);
				// A point is stored when the map has fewer entries than the event has pointers, or
				// when its id is already known. For example, an empty map and one pointer stores
				// the point.
				if (touchPoints.size() < touchCount || touchPoints.get(id) != null) {
					int x = (int) event.getX(i);
					int y = (int) event.getY(i);
					touchPoints.put(id, new Point(x, y));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touchPoints.clear();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (0 < touchCount) {
				id = event.getPointerId(0);
				removeTouch(id);
			}
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			if (1 < touchCount) {
				id = event.getPointerId(1);
				removeTouch(id);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < touchCount; i++) {
				id = event.getPointerId(i);
				if (touchPoints.size() < touchCount || touchPoints.get(id) != null) {
					int x = (int) event.getX(i);
					int y = (int) event.getY(i);
					touchPoints.put(id, new Point(x, y));
				}
			}
			break;
		default:
			GameUtil.logError(this.tag, "     default : " + action);
		}
		removeStaleTouches();
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

		Layer.surfaceWidth = width;
		Layer.surfaceHeight = height;
		// Centers the canvas: a 1080x1920 surface with a 480x800 canvas gives offsets of 300 and
		// 560. A canvas larger than the surface gives negative offsets.
		offsetX = (Layer.surfaceWidth - Layer.canvasWidth) / 2;
		offsetY = (Layer.surfaceHeight - Layer.canvasHeight) / 2;
		GameUtil.logError(this.tag, format + " " + width + " " + height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}
}
