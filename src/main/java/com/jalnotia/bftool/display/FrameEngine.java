/*
 * Drives the display with two threads that share one singleton: a high-priority draw thread and a
 * normal-priority update thread, each paced to frameInterval milliseconds. Each draw frame copies
 * the touch points into Layer.scaledPoints, then runs the active layer's update, clears the input
 * flags, runs lateUpdate and renders. The update thread only calls idle. Key events OR bits into
 * flags between frames, and setLayer resets the flags when the layer changes. With logging on, log
 * prepends messages to a text buffer that drawStats paints over the frame, along with FPS and
 * memory figures.
 */
package com.jalnotia.bftool.display;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.plugin.CanvasView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*
 * 引擎：绘帧线程与刷新线程
 */

public class FrameEngine {

	public static final FrameEngine instance = new FrameEngine();
	public int frameInterval = 50;
	public final String tag = "IDisplay";
	private Thread drawThread;
	private Thread updateThread;
	private int flags = 0;
	private String message = "";
	private final int logLimit = 500;

	private FrameEngine() {
		stateMap = new HashMap();
		flagMap = new HashMap();
		valueMap = new HashMap();
	}

	private HashMap stateMap;
	private HashMap flagMap;
	private HashMap valueMap;

	/**
	 * Rebuilds scaledPoints from the raw touch map every frame. With GameUtil.scaleTouches set, it
	 * maps surface coordinates to canvas ones, multiplying before dividing so integer division
	 * loses little: x 540 on a 1080-wide surface with a 480-wide canvas gives 540*480/1080 = 240.
	 */
	private void scaleTouchPoints() {
		Layer.scaledPoints.clear();
		Layer.scaledPoints.putAll(CanvasView.touchPoints);

		if (GameUtil.scaleTouches) {
			Set touches = Layer.scaledPoints.entrySet();
			Iterator it = touches.iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				Point point = (Point) entry.getValue();
				Point scaledPoint = new Point();
				scaledPoint.x = point.x * Layer.canvasWidth / Layer.surfaceWidth;
				scaledPoint.y = point.y * Layer.canvasHeight / Layer.surfaceHeight;
				// Replacing the value through the iterator changes only scaledPoints, so the Point
				// objects in CanvasView.touchPoints keep their raw coordinates.
				entry.setValue(scaledPoint);
			}
		}
	}

	/**
	 * Flags are cleared between update and lateUpdate, so only update sees the input gathered
	 * since the last frame. Render comes last, so it shows the state after both passes.
	 */
	private void renderFrame() {
		scaleTouchPoints();
		layer.update();
		clearFlags();
		layer.lateUpdate();
		layer.render();
	}

	private void idleLayer() {
		layer.idle();
	}

	/**
	 * 绘帧线程
	 */
	long frameStart;
	private long frameTime;
	private long workTime;

	final void runFrame() {
		try {
			frameStart = GameUtil.now();
			if (layer != null) {
				this.renderFrame();
			}
			workTime = GameUtil.now() - frameStart;
			// Sleeps for what remains of the interval, but at least 1 ms. With a 50 ms interval
			// and 12 ms of work it sleeps 38 ms. With 70 ms of work it still sleeps 1 ms, so the
			// frame runs long instead of being skipped.
			Thread.sleep(Math.max(1, frameInterval - workTime));
			// frameTime covers both the work and the sleep, and it feeds the FPS figure in
			// drawStats.
			frameTime = GameUtil.now() - frameStart;
		} catch (Exception e) {
			e.printStackTrace();
			this.log(e.toString());
		}
	}

	/**
	 * 刷新线程
	 */
	private long updateStart;
	private long updateWorkTime;

	final void runIdle() {
		try {
			updateStart = GameUtil.now();
			if (layer != null) {
				this.idleLayer();
			}
			updateWorkTime = GameUtil.now() - updateStart;
			// Uses the same pacing as runFrame, but records no total frame time.
			Thread.sleep(Math.max(1, frameInterval - updateWorkTime));
		} catch (Exception e) {
			e.printStackTrace();
			this.log(e.toString());
		}
	}

	/**
	 * Both thread references are cleared first, so every call starts a new draw thread and a new
	 * update thread. Each runs until GameUtil.running is false.
	 */
	public void start() {
		instance.drawThread = null;
		instance.updateThread = null;

		if (instance.drawThread == null) {
			DrawRunnable drawRunnable = new DrawRunnable(this);
			instance.drawThread = new Thread(drawRunnable);
			instance.drawThread.setPriority(Thread.MAX_PRIORITY);
			instance.drawThread.start();
		}

		if (instance.updateThread == null) {
			UpdateRunnable updateRunnable = new UpdateRunnable(this);
			instance.updateThread = new Thread(updateRunnable);
			instance.updateThread.setPriority(Thread.NORM_PRIORITY);
			instance.updateThread.start();
		}
	}

	public void setFps(int fps) {
		if (fps > 0) {
			// Uses integer division: 20 fps gives 50 ms and 30 fps gives 33 ms. Zero or negative
			// values leave the interval unchanged.
			frameInterval = 1000 / fps;
		}
	}

	private int fps;
	private long lastFpsTime;
	private long totalMemory;
	private long usedMemory;

	public void drawStats(Canvas canvas, Paint paint) {
		/*
		 * FPS 内存显示 等
		 */
		if (GameUtil.logEnabled) {
			// 显示FPS
			if (GameUtil.now() - lastFpsTime > 1000) {
				// Refreshed at most once a second. The +1 avoids dividing by zero, so a 50 ms
				// frameTime shows 1000/51 = 19.
				fps = (int) (1000 / (frameTime + 1));
				totalMemory = Runtime.getRuntime().totalMemory() / 1024;
				// Both figures are in kilobytes: free memory is converted before it is subtracted
				// from the already converted total.
				usedMemory = totalMemory - Runtime.getRuntime().freeMemory() / 1024;
				lastFpsTime = GameUtil.now();
			}
			String showfps = "W:" + Layer.canvasWidth + "  H:" + Layer.canvasHeight + "  FPS:" + fps;
			GameUtil.renderer.drawOutlinedText(canvas, paint, showfps, Layer.canvasWidth - 6, 5, 6, new int[] { 255, 255, 255 },
					new int[3]);
			// 显示内存
			int h = GameUtil.renderer.getLineHeight(paint) + 10;
			String memory = usedMemory + "k / " + totalMemory + "k";
			GameUtil.renderer.drawOutlinedText(canvas, paint, memory, Layer.canvasWidth - 6, h, 6, new int[] { 255, 255, 255 },
					new int[3]);
			// 显示日志
			if (!message.trim().equals("")) {
				GameUtil.strings.drawTextBox(canvas, paint, message, 0, 0, Layer.canvasWidth, Layer.canvasHeight, new int[] { 255,
						255, 255 }, new int[3], 0, 0);
			}
		}
	}

	private Layer layer = null;

	/**
	 * 活动图层
	 */
	public void setLayer(Layer layer) {
		if (instance.layer != layer) {
			instance.layer = layer;
			// Flags set for the old layer are dropped when the layer switches. Setting the same
			// layer again keeps them.
			this.flags = 0;
		}
	}

	/**
	 * 刷新显示信息
	 */
	public void log(String msg) {
		if (GameUtil.logEnabled) {
			// New messages are prepended to the old ones, and each is marked with "*". Only the
			// newest logLimit characters are kept.
			message = "*" + msg + message;
			if (message.length() > logLimit)
				message = message.substring(0, logLimit);
			GameUtil.logDebug(msg);
		}
	}

	/**
	 * 清除游戏操作标志位
	 */
	public void clearFlags() {
		this.flags = 0;
	}

	/**
	 * 添加游戏操作标志位
	 */
	public void addMask(int mask) {
		// Input that arrives while no layer is set is discarded.
		if (this.layer != null) {
			this.flags = (this.flags | mask);
		}
	}

	/**
	 * 按键码添加游戏标志位
	 */
	public void addFlagByCode(int code) {
		if (this.layer != null) {
			// An unknown code maps to 0, which sets no bit.
			int value = this.toFlagValue(code);
			this.flags = (this.flags | value);
		}
	}

	// 按键码转换为标志位，未知按键为 0
	private int toFlagValue(int code) {
		int value = 0;
		// Each mapped value is a distinct single bit between 1 and 2^29, so codes OR-ed together
		// in one frame stay separable.
		switch (code) {
		case 1:
			value = 32768;
			break;
		case 2:
			value = 65536;
			break;
		case 4:
			value = 268435456;
			break;
		case 7:
			value = 1;
			break;
		case 8:
			value = 2;
			break;
		case 9:
			value = 4;
			break;
		case 10:
			value = 8;
			break;
		case 11:
			value = 16;
			break;
		case 12:
			value = 32;
			break;
		case 13:
			value = 64;
			break;
		case 14:
			value = 128;
			break;
		case 15:
			value = 256;
			break;
		case 16:
			value = 512;
			break;
		case 17:
			value = 262144;
			break;
		case 18:
			value = 524288;
			break;
		case 19:
			value = 1024;
			break;
		case 20:
			value = 2048;
			break;
		case 21:
			value = 4096;
			break;
		case 22:
			value = 8192;
			break;
		case 23:
			value = 16384;
			break;
		case 24:
			value = 67108864;
			break;
		case 25:
			value = 134217728;
			break;
		case 29:
			value = 1048576;
			break;
		case 30:
			value = 2097152;
			break;
		case 31:
			value = 4194304;
			break;
		case 32:
			value = 8388608;
			break;
		case 33:
			value = 16777216;
			break;
		case 34:
			value = 33554432;
			break;
		case 62:
			value = 131072;
			break;
		case 82:
			value = 536870912;
			break;
		}
		return value;
	}
}
