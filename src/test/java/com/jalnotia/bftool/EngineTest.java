package com.jalnotia.bftool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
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
		touches.put(0, new Point(110, 95));
		area.handleTouches(touches);
		assertFalse(area.wasTapped());
		area.handleTouches(touches);
		assertFalse("no tap while held", area.wasTapped());
		assertTrue(area.isPressed());
		touches.clear();
		area.handleTouches(touches);
		assertTrue("tap when the touch lifts", area.wasTapped());
		assertFalse("reported once", area.wasTapped());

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
		strict.setPackTable(2, new String[] { "0.jpg", "1", "1.jpg", AssetIndex.assetNameAndSizes[3] });
		assertNull("size mismatch", strict.loadBitmap("pic/", "0.jpg"));
		assertNull("every later load fails", strict.loadBitmap("pic/", "1.jpg"));
		assertNotNull(renderer.loadBitmap("pic/", "1.jpg"));
	}
}
