/*
 * Base class for one game screen. Subclasses supply the update, lateUpdate, idle and draw logic,
 * and register makes a screen the engine's active layer. render draws into a Canvas over
 * BitmapCache.backBuffer: it clears the buffer to black, calls draw, overlays the engine stats
 * and, when logging is on, a white border, and then has CanvasView post the buffer.
 */
package com.jalnotia.bftool.display;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.image.BitmapCache;

import java.util.TreeMap;

public abstract class Layer {

	private Canvas canvas = null;
	private Paint paint = null;
	private Typeface typeface = null;
	public final String tag = "ICanvas";

	/**
	 * 绘制布局
	 */
	public abstract void draw(Canvas canvas, Paint paint);

	/**
	 * 刷新游戏数据
	 */
	public abstract void update();

	/**
	 * 第二次刷新游戏数据，在标志位清除后调用
	 */
	public abstract void lateUpdate();

	/**
	 * 在刷新线程中调用
	 */
	public abstract void idle();

	/**
	 * 本页面注册到框架中
	 */
	public void register() {
		FrameEngine.instance.setLayer(this);
	}

	public void render() {
		if (BitmapCache.backBuffer != null) {
			// The Canvas, Paint and typeface are created lazily and reused every frame. Nothing is
			// drawn until backBuffer exists.
			if (canvas == null) {
				// 系统抗锯齿
				canvas = new Canvas(BitmapCache.backBuffer);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			}
			if (paint == null) {
				paint = new Paint();
			}
			// The asset font is loaded once, and only after GameUtil.useAssetFont is true. Until then
			// the default typeface is used.
			if (GameUtil.useAssetFont && typeface == null) {
				typeface = Typeface.createFromAsset(
						GameUtil.resources.getAssets(), "font/fontbf.ttf");
			}
			canvas.save();
			if (typeface != null) {
				paint.setTypeface(typeface);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setTextSize(GameUtil.textSize);
			paint.setAntiAlias(true);
			// The whole canvasWidth by canvasHeight area is cleared every frame, so draw must
			// repaint everything it shows.
			GameUtil.fillBlackRect(canvas, paint, new Rect(0, 0, canvasWidth, canvasHeight));
			this.draw(canvas, paint);
			FrameEngine.instance.drawStats(canvas, paint);

			/* 边框 */
			if (GameUtil.logEnabled) {
				paint.setColor(Color.rgb(255, 255, 255));
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(new Rect(0, 0, canvasWidth - 1, canvasHeight - 1), paint);
			}
			canvas.restore();
			GameUtil.canvasView.drawFrame();
		}
	}

	/**
	 * The canvas size is the back buffer's logical size, and the surface size is the view's size,
	 * set by CanvasView. drawMode 0 centers the buffer on the surface and 1 stretches it to the
	 * surface.
	 */
	static public TreeMap scaledPoints = new TreeMap();
	static public int canvasWidth = 0;
	static public int canvasHeight = 0;
	static public int surfaceWidth = 0;
	static public int surfaceHeight = 0;
	static public int drawMode = 0;

	public void addMask(int mask) {
		FrameEngine.instance.addMask(mask);
	}

}
