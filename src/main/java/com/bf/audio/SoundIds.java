package com.bf.audio;

/**
 * AudioPlayer's load states and the keys of its sounds: AU0..AU21 load R.raw.au0..au21. Weapons
 * play kind + 8, so AU8..AU21 are the fourteen shots; the eight other sounds take AU0..AU7.
 */
public class SoundIds {
	/**
	 * Values of AudioPlayer's state: UNLOADED while sound is off, LOADED once sounds and music are
	 * loaded after sound is turned on.
	 */
	public static final int UNLOADED = 0;
	public static final int LOADED = 1;

	/**
	 * Each key equals its index, so AUn loads R.raw.au<n>; every key from AU0 to AU21 must be
	 * loaded for sound to count as on.
	 */
	public static final int AU0 = 0;
	public static final int AU1 = 1;
	public static final int AU2 = 2;
	public static final int AU3 = 3;
	public static final int AU4 = 4;
	public static final int AU5 = 5;
	public static final int AU6 = 6;
	public static final int AU7 = 7;
	/**
	 * From here on the keys are weapon shots: kind k plays AU(k + 8), so kind 11 plays AU19, 12
	 * plays AU20 and 13 plays AU21.
	 */
	public static final int AU8 = 8;
	public static final int AU9 = 9;
	public static final int AU10 = 10;
	public static final int AU11 = 11;
	public static final int AU12 = 12;
	public static final int AU13 = 13;
	public static final int AU14 = 14;
	public static final int AU15 = 15;
	public static final int AU16 = 16;
	public static final int AU17 = 17;
	public static final int AU18 = 18;
	public static final int AU19 = 19;
	public static final int AU20 = 20;
	public static final int AU21 = 21;

	/** Tap on a prompt. */
	public static final int readyPrompt = AU0;
	/** A map node is picked. */
	public static final int select = AU1;
	/** The level dialogue opens. */
	public static final int enter = AU2;
	/** Dry fire: the weapon has no rounds. */
	public static final int EMPTY = AU3;
	/** A zombie hits the player. */
	public static final int attack = AU4;
	/** A head-shot kill. */
	public static final int headshot = AU5;
	public static final int levelComplete = AU6;
	public static final int gameOver = AU7;
}
