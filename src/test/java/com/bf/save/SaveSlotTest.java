/*
 * Gives each of the three slots its own values, stores them with updateRow, and builds fresh slot
 * objects to prove the values come back. It then checks that resetRow brings back the new-game
 * row, both on the same object and on another fresh one. call drives SaveSlot1, SaveSlot2 and
 * SaveSlot3 by method name, so one loop serves all three classes.
 */
package com.bf.save;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bf.aaaz_qssst_blend.BFFAActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.function.Supplier;

/**
 * SaveSlot1..3 store their row through their SQLite helpers and read it back when a slot is
 * created again (as on the next start of the program); resetRow stores a new game's row.
 * SaveSlotN.instance opens its database once, when the class loads, so this is one test.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveSlotTest {
	/**
	 * The groups a new game's row holds; a slot fresh from an empty database and a slot after
	 * resetRow must both report them.
	 */
	private static final int[] NEW_A = { 0, -2, -2, -2 };
	private static final int[] NEW_B = { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private static final int[] NEW_C = { 0, 0 };

	@Test
	public void eachSlotStoresReloadsAndResetsItsRow() throws Exception {
		Robolectric.buildActivity(BFFAActivity.class).create();
		Object[] slots = { SaveSlot1.instance, SaveSlot2.instance, SaveSlot3.instance };
		@SuppressWarnings("unchecked")
		Supplier<Object>[] reopen = new Supplier[] { SaveSlot1::new, SaveSlot2::new, SaveSlot3::new };
		for (Object slot : slots) {
			// Precondition: every slot starts as a new game (isOld false, layer and score 0), so
			// each database must hold no row from before.
			assertRow(slot, false, 0, 0, NEW_A, NEW_B, NEW_C);
		}
		for (int n = 0; n < 3; n++) {
			// Each value is offset by n (layers 5 to 7, scores 1000 to 1002, n inside each group),
			// so a slot reading another slot's row fails the checks.
			call(slots[n], "setLayer", 5 + n);
			call(slots[n], "setScore", 1000 + n);
			call(slots[n], "setGroupA", (Object) new int[] { 2, -1, n, -2 });
			call(slots[n], "setGroupB", (Object) new int[] { 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, n });
			call(slots[n], "setGroupC", (Object) new int[] { n, 7 });
			call(slots[n], "updateRow");
		}
		for (int n = 0; n < 3; n++) {
			// A new instance reads the row back from its database as the next start of the program
			// would; isOld true shows the row was stored.
			Object again = reopen[n].get();
			assertRow(again, true, 5 + n, 1000 + n, new int[] { 2, -1, n, -2 },
					new int[] { 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, n }, new int[] { n, 7 });
			call(again, "resetRow");
			assertRow(again, false, 0, 0, NEW_A, NEW_B, NEW_C);
			// A second fresh instance shows that resetRow stored the defaults, not just reset the
			// fields of the object in memory.
			assertRow(reopen[n].get(), false, 0, 0, NEW_A, NEW_B, NEW_C);
		}
	}

	private static void assertRow(Object slot, boolean old, int layer, int score, int[] a, int[] b,
			int[] c) throws Exception {
		String name = slot.getClass().getSimpleName();
		// Method.invoke boxes primitive returns, so these compare Boolean and Integer objects with
		// the boxed expected values.
		assertEquals(name + " isOld", old, call(slot, "isOld"));
		assertEquals(name + " layer", layer, call(slot, "getLayer"));
		assertEquals(name + " score", score, call(slot, "getScore"));
		assertArrayEquals(name + " A", a, (int[]) call(slot, "getGroupA"));
		assertArrayEquals(name + " B", b, (int[]) call(slot, "getGroupB"));
		assertArrayEquals(name + " C", c, (int[]) call(slot, "getGroupC"));
	}

	/**
	 * Picks the first public method whose name and argument count match; Method.invoke unboxes
	 * Integer arguments, so setLayer(5 + n) reaches an int parameter.
	 */
	private static Object call(Object o, String name, Object... args) throws Exception {
		for (Method m : o.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				return m.invoke(o, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
