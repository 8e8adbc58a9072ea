/*
 * Holds program-wide static state and small helpers: the Android Resources handle, shared drawing
 * helper instances, and flags for logging, running and touch scaling. It also supplies random
 * numbers, the clock, rectangle filling and logging gated by logEnabled. setResources must be
 * called before any code that opens assets through resources, such as SpriteLoader.
 */
package com.jalnotia.bftool;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.Log;

import com.jalnotia.bftool.font.BitmapFont;
import com.jalnotia.bftool.font.ColorUtil;
import com.jalnotia.bftool.font.Geometry;
import com.jalnotia.bftool.font.ScrollTextRenderer;
import com.jalnotia.bftool.font.SpriteRenderer;
import com.jalnotia.bftool.plugin.CanvasView;

import java.util.Random;

public class GameUtil {

    public static Resources resources;
    public static CanvasView canvasView;
    /** Custom drawing codes */
    public static SpriteRenderer Painter = new SpriteRenderer();
    public static ScrollTextRenderer strings = new ScrollTextRenderer();
    public static ColorUtil colors = new ColorUtil();
    public static Geometry PathBuilder = new Geometry();
    public static BitmapFont renderer = new BitmapFont();
    /** Custom drawing codes (end) */
    public static boolean logEnabled;
    public static boolean running, useAssetFont;

    public static int textSize = 20;
    public static boolean scaleTouches;
    public static float offsetX, offsetY, scale;
    public static Vibrator vibrator = null;

    private static Random random = new Random();

    /**
     * The remainder of nextInt lies between -(n-1) and n-1, so its absolute value is in 0..n-1; an
     * n of zero throws ArithmeticException.
     */
    public static int randomBelow(int n) {
        return Math.abs(random.nextInt() % n);
    }

    /**
     * Equal bounds return 0, not n1. Otherwise the result is n1 plus a value in 0..|n2-n1|-1, so
     * (3, 7) gives 3 to 6 and never 7.
     */
    public static int randomBetween(int n1, int n2) {
        if (Math.abs(n1 - n2) == 0) {
            return 0;
        }
        return Math.abs(random.nextInt() % Math.abs(n2 - n1)) + n1;
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static void setResources(Resources res) {
        resources = res;
    }

    public static void fillBlackRect(Canvas g, Paint p, Rect rect) {
        fillRect(g, p, rect, Color.rgb(0, 0, 0));
    }

    /**
     * Sets the style and color on the caller's Paint, which keeps them after the call returns.
     */
    public static void fillRect(Canvas g, Paint p, Rect rect, int color) {
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        g.drawRect(rect, p);
    }

    /**
     * Writes to standard output rather than the Android log, and only while logEnabled is true.
     */
    public static void logDebug(String s) {
        if (logEnabled) {
            System.out.println(s);
        }
    }

    public static void logError(String tag, String m) {
        if (logEnabled) {
            Log.e(tag, m);
        }
    }
}
