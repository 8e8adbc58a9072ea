/*
 * Caches bitmaps in a static map keyed by integer image id, loading them from pic/<id>.png or
 * pic/<id>.jpg through GameUtil.Painter. preload fills the cache for the given id lists, getBitmap
 * reads from it, and release drops the listed ids except those in keepIds. It also holds the back
 * buffer that Layer draws into and CanvasView posts.
 */
package com.jalnotia.bftool.image;

import android.graphics.Bitmap;

import com.jalnotia.bftool.GameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BitmapCache {
	private static final HashMap bitmaps;
	private static final ArrayList keepList;
	public static Bitmap backBuffer;
	public static int[] keepIds = new int[0];
	public final String tag = "Pic";

	static {
		bitmaps = new HashMap();
		keepList = new ArrayList();
	}

	public static void clear() {
		bitmaps.clear();
	}

	public static Bitmap getBitmap(int index) {
		return (Bitmap) bitmaps.get(index);
	}

	public static void preload(ArrayList png, ArrayList jpg) {

		if (png != null) {
			Iterator iterator = png.iterator();
			while (iterator.hasNext()) {
				Integer id = (Integer) iterator.next();
				// Ids already cached are skipped, so repeated preloads load each id once, and a
				// PNG wins over a JPG with the same id.
				if (bitmaps.get(id) == null) {
					bitmaps.put(id, GameUtil.Painter.loadBitmap("pic/", id.intValue() + ".png"));
				}
			}
		}

		if (jpg != null) {
			Iterator iterator = jpg.iterator();
			while (iterator.hasNext()) {
				Integer id = (Integer) iterator.next();
				if (bitmaps.get(id) == null) {
					bitmaps.put(id, GameUtil.Painter.loadBitmap("pic/", id.intValue() + ".jpg"));
				}
			}
		}
	}

	public static void release(ArrayList png, ArrayList jpg) {
		keepList.clear();
		for (int i : keepIds) {
			keepList.add(new Integer(i));
		}
		if (png != null) {
			Iterator iterator = png.iterator();
			while (iterator.hasNext()) {
				Integer id = (Integer) iterator.next();
				// An id listed in keepIds survives release even when it appears in png or jpg.
				if (keepList.indexOf(id) == -1) {
					bitmaps.remove(id);
				}
			}
		}
		if (jpg != null) {
			Iterator iterator = jpg.iterator();
			while (iterator.hasNext()) {
				Integer id = (Integer) iterator.next();
				if (keepList.indexOf(id) == -1) {
					bitmaps.remove(id);
				}
			}
		}

		System.gc();
	}
}
