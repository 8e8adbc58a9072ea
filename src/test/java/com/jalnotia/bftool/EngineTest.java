/*
 * Three engine checks run without starting the activity. TouchArea turns a press and lift into a
 * single tap. SpriteRenderer refuses a picture whose size differs from its pack table, and every
 * load after that. A text box exactly one line high still draws its line.
 */
package com.jalnotia.bftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.bf.assets.AssetIndex;
import com.jalnotia.bftool.font.SpriteRenderer;
import com.jalnotia.bftool.plugin.TouchArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {

	@Test
	public void touchAreaReportsATapOnceWhenTheTouchInsideLifts() {
		TouchArea area = new TouchArea(100, 100, 40, 40);
		TreeMap touches = new TreeMap();
		// The point is 5 px above y 100, yet the area ends up pressed, so it claims this touch.
		touches.put(0, new Point(110, 95));
		area.handleTouches(touches);
		assertFalse(area.wasTapped());
		area.handleTouches(touches);
		assertFalse("no tap while held", area.wasTapped());
		assertTrue(area.isPressed());
		// An empty map is the lift: the touch that pressed the area is gone.
		touches.clear();
		area.handleTouches(touches);
		assertTrue("tap when the touch lifts", area.wasTapped());
		assertFalse("reported once", area.wasTapped());

		// A press and lift at (200, 100), 100 px right of the area's x, must give no tap.
		touches.put(0, new Point(200, 100));
		area.handleTouches(touches);
		touches.clear();
		area.handleTouches(touches);
		assertFalse("a touch outside is not claimed", area.wasTapped());
	}

	@Test
	public void packedIconLoadsOnlyWhileEverySizeMatchedTheTable() {
		GameUtil.setResources(RuntimeEnvironment.getApplication().getResources());
		SpriteRenderer renderer = new SpriteRenderer();
		renderer.setPackTable(2, AssetIndex.assetNameAndSizes);
		Bitmap background = renderer.loadBitmap("pic/", "0.jpg");
		assertNotNull(background);
		assertEquals(800, background.getWidth());

		SpriteRenderer strict = new SpriteRenderer();
		// This table gives 0.jpg a size entry other than the real picture's, so its load returns
		// null.
		strict.setPackTable(2, new String[] { "0.jpg", "1", "1.jpg", AssetIndex.assetNameAndSizes[3] });
		assertNull("size mismatch", strict.loadBitmap("pic/", "0.jpg"));
		// After that mismatch this renderer refuses 1.jpg too, even though its entry is copied
		// from AssetIndex.
		assertNull("every later load fails", strict.loadBitmap("pic/", "1.jpg"));
		// The first renderer, which never mismatched, still loads 1.jpg, so the refusal belongs to
		// the one renderer.
		assertNotNull(renderer.loadBitmap("pic/", "1.jpg"));
	}

	@Test
	public void pagedTextBoxOneLineHighShowsItsLine() {
		Bitmap box = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		// The box height is set to exactly one line, the smallest box that can show a page.
		int line = GameUtil.renderer.getLineHeight(paint);
		int[] white = { 255, 255, 255 };
		GameUtil.strings.drawTextBox(new Canvas(box), paint, "WWWW", 0, 0, 200, line, white, white, 0, 0);
		boolean drawn = false;
		for (int x = 0; x < 200 && !drawn; x++) {
			for (int y = 0; y < line && !drawn; y++) {
				// A new ARGB_8888 bitmap is all zero (transparent), so any non-zero pixel means
				// text was drawn.
				drawn = box.getPixel(x, y) != 0;
			}
		}
		assertTrue("the line shows", drawn);
	}
}
