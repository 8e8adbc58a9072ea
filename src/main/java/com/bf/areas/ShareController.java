/*
 * Plays the ready prompt sound once each time the public ready flag turns true, as seen by
 * repeated update calls. There is one shared instance: the static field is created at class load,
 * and any later construction replaces it.
 */
package com.bf.areas;

import com.bf.audio.AudioPlayer;
import com.bf.audio.SoundIds;

public class ShareController {
    public final String tag="ShareCtrl";
    public static ShareController instance = new ShareController();
    private boolean enabled=false;
    private int thumbWidth=40;
    private final int thumbHeight=40;
    private int iconWidth=32;
    private int iconHeight=32;
    private int position[];
    private int size[];
    private int padding=25;
    private int stepX=1;
    private int stepY=1;
    private int offsetX=0;
    private int offsetY=0;
    private int delayMs=1500;
    private String text="";
    private int counter=0;
    private int lastCount=0;
	private int[][] rewardTable=new int[][]{new int[]{50,6},new int[]{30,4},new int[]{10,2},new int[]{0,0}};
	/**
	 * Plays since ready last became true; update keeps it at 0 or 1, and it is reset only on an
	 * update that sees ready false.
	 */
	private int playCount;
	public boolean ready;
	
	
    public ShareController() {
        position = new int[2];
        size = new int[2];
        // The most recently constructed controller becomes the shared instance, replacing the one
        // made at class load.
        instance=this;
    }
    
    /**
     * The sound plays on the first update where ready is true. It can play again only after an
     * update sees ready false, which clears playCount.
     */
    public void update() {
        if (ready) {
            if (playCount==0) {
                AudioPlayer.instance.playSound(SoundIds.readyPrompt);
                playCount++;
            }
        } else {
            playCount=0;
        }
    }
}
