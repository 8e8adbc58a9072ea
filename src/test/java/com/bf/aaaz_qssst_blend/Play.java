package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start command (see README): mvn -B test -Dtest=Play -Dplay.size=800x480
 * -Dplay.script=FILE. Starts the program on Robolectric and plays the script's lines
 * `tap X Y`, `hold X Y MS`, `wait MS` and `shot NAME` (canvas pixels); shots go to target/play/.
 * With no script it waits for the logo's sound choice, takes sound on, waits until the main menu
 * shows and writes target/play/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		String script = System.getProperty("play.script", "");
		Program.start(Program.size());
		if (script.isEmpty()) {
			assertTrue("main menu shows", Program.toMainMenu(true));
			Program.waitMs(1000);
			System.out.println("shot " + Program.shot("menu"));
		} else {
			List<String> lines = Files.readAllLines(Paths.get(script));
			for (String line : lines) {
				// A blank line splits to one empty word and falls to default, like any unknown
				// command; a missing argument or non-number throws and ends the run.
				String[] w = line.trim().split("\\s+");
				switch (w[0]) {
				case "tap":
					Program.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					break;
				case "hold":
					Program.hold(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Long.parseLong(w[3]));
					break;
				case "wait":
					Program.waitMs(Long.parseLong(w[1]));
					break;
				case "shot":
					System.out.println("shot " + Program.shot(w[1]));
					break;
				default:
					break;
				}
			}
		}
		// Runs after either branch, so the engine threads end with the test.
		Program.stop();
	}
}
