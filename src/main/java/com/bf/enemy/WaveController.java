/*
 * Spawns a level's enemies in groups, keeps them in one list, and forwards per-frame work and
 * input to each Enemy. LevelData.levelTiers[level] lists the groups. advance spawns one group,
 * waits until few enough remain, and after the last group reports levelCleared once the list is
 * empty. drawAll both steps and draws every live enemy and drops finished ones, decreasing
 * totalCount, the number still to defeat. hitTest selects an enemy, activate lets selected ones
 * fire, and dispatchDrag clears the selection.
 */
package com.bf.enemy;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.bf.aaaz_qssst_blend.BFFAActivity;
import com.bf.areas.LevelData;

import java.util.ArrayList;

public class WaveController {
    
    private ArrayList enemies = new ArrayList();
    /**
     * Used only as a swap temporary in drawAll; building it runs the full Enemy constructor, which
     * also rewrites the shared Enemy.bounds.
     */
    private Enemy swapTemp = new Enemy(0, 0);
    private int groupIndex;
    private int[] capacities;
    private int phase;
    private int totalCount;
    /**
     * Lanes 0 to 3 not yet used by the group being spawned.
     */
    private ArrayList freeSlots;
    private boolean touchBlocked;
    
    public WaveController() {
        // per level: enemies still allowed on screen before the next group spawns
        int[] levelCapacities = new int[30];
        // Levels 0 to 9 keep the default 0, so each group there waits for an empty screen; from
        // level 25 on, three may remain.
        levelCapacities[10] = 1;
        levelCapacities[11] = 1;
        levelCapacities[12] = 1;
        levelCapacities[13] = 1;
        levelCapacities[14] = 1;
        levelCapacities[15] = 1;
        levelCapacities[16] = 1;
        levelCapacities[17] = 1;
        levelCapacities[18] = 1;
        levelCapacities[19] = 1;
        levelCapacities[20] = 2;
        levelCapacities[21] = 2;
        levelCapacities[22] = 2;
        levelCapacities[23] = 2;
        levelCapacities[24] = 2;
        levelCapacities[25] = 3;
        levelCapacities[26] = 3;
        levelCapacities[27] = 3;
        levelCapacities[28] = 3;
        levelCapacities[29] = 3;
        capacities = levelCapacities;
        freeSlots = new ArrayList();
        touchBlocked = false;
        phase = 0;
        groupIndex = 0;
        refillSlots();
        // countUnits reads the scene's current level, so BFFAActivity.instance.gameScene must
        // already exist.
        totalCount = countUnits();
    }
	
    private void refillSlots() {
        freeSlots.clear();
        for (int i = 0; i < 4; i++) {
            freeSlots.add(Integer.valueOf(i));
        }
    }

    /**
     * Removes the drawn lane, so enemies of one group get distinct lanes until refillSlots
     * restores all four.
     */
    private int takeSlot() {
        int slotIndex = GameUtil.randomBelow(freeSlots.size());
        int slot = ((Integer) freeSlots.get(slotIndex));
        freeSlots.remove(slotIndex);
        return slot;
    }
    
    private int getLevel() {
        return BFFAActivity.instance.gameScene.getLevel();
    }
	
      /**
       * How many enemies the level spawns in all; the inner loop just adds each group's length.
       */
      public int countUnits() {
        int count = 0;
        for (int i = 0; i < LevelData.levelTiers[getLevel()].length; i++) {
            int k = 0;
            while (k < LevelData.levelTiers[getLevel()][i].length) {
                k++;
                count++;
            }
        }
        return count;
    }
    
    /**
     * Every enemy gets the call, but only selected ones act on it.
     */
    public void activate(int source) {
        for (int i = 0; i < enemies.size(); i++) {
            ((Enemy) enemies.get(i)).fire(source);
        }
    }

    public void drawAll(Canvas canvas, Paint paint) {
        int i;
        int j;
        // Sorts by top descending, then the reverse loop draws from lowest top upward so nearer
        // enemies paint over farther ones.
        for (i = 0; i < enemies.size() - 1; i++) {
            for (j = i + 1; j < enemies.size(); j++) {
                if (((Enemy) enemies.get(i)).top < ((Enemy) enemies.get(j)).top) {
                    swapTemp = ((Enemy) enemies.get(i));
                    enemies.set(i, ((Enemy) enemies.get(j)));
                    enemies.set(j, swapTemp);
                }
            }
        }
        // Walking backwards keeps unvisited indices valid while removing, and totalCount never
        // drops below 0. updateState runs here, so enemies move only while drawAll is called.
        for (i = enemies.size() - 1; i >= 0; i--) {
            if (((Enemy) enemies.get(i)).isFinished()) {
                totalCount--;
                if (totalCount <= 0) {
                    totalCount = 0;
                }
                enemies.remove(i);
            } else {
                ((Enemy) enemies.get(i)).updateState();
                ((Enemy) enemies.get(i)).draw(canvas, paint);
            }
        }
    }

    public void setTouchBlocked(boolean value) {
        touchBlocked = value;
    }
	
    /**
     * Source 13 reaches every enemy. Other sources stop reaching enemies once touchBlocked is set,
     * and the flag is cleared afterwards so each dispatch starts unblocked.
     */
    public void dispatchTouch(int[] touchData, int source) {
        int i;
        for (i = 0; i < enemies.size(); i++) {
            if (source == 13) {
                ((Enemy) enemies.get(i)).handleTouch(touchData, source);
            } else if (!touchBlocked) {
                ((Enemy) enemies.get(i)).handleTouch(touchData, source);
            }
        }
        touchBlocked = false;
    }

    /**
     * Selected enemies are skipped, and afterwards every selection made by hitTest is cleared.
     */
    public void dispatchDrag(int[] touchData, int source, float scaleValue) {
        int i;
        for (i = 0; i < enemies.size(); i++) {
            if (!((Enemy) enemies.get(i)).isSelected()) {
                ((Enemy) enemies.get(i)).handleDrag(touchData, source, scaleValue);
            }
        }
        for (i = 0; i < enemies.size(); i++) {
            ((Enemy) enemies.get(i)).setSelected(false);
        }
    }
	
    /**
     * Stops at the first hit, so at most one enemy becomes selected per call.
     */
    public boolean hitTest(int[] pointer) {
        boolean hit = false;
        for (int i = 0; i < enemies.size(); i++) {
            if (((Enemy) enemies.get(i)).hitTest(pointer)) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    public void advance() {
        switch (phase) {
            // Phase 0 spawns the next group, whose entries are 1-based enemy types; past the last
            // group it moves to phase 2.
            case 0:
                if (groupIndex >= LevelData.levelTiers[getLevel()].length) {
                    phase = 2;
                    return;
                }
                int i = 0;
                while (i < LevelData.levelTiers[getLevel()][groupIndex].length) {
                    enemies.add(new Enemy( LevelData.levelTiers[getLevel()][groupIndex][i] - 1, takeSlot()));
                    i++;
                }
                refillSlots();
                groupIndex++;
                phase = 1;
                return;
            case 1:
                // Phase 1 waits until live enemies drop to the level's capacity. At level 22, with
                // capacity 2, the next group spawns once 2 remain.
                if (enemies.size() <= capacities[getLevel()]) {
                    phase = 0;
                    return;
                }
                return;
            case 2:
                // Phase 2 is final: levelCleared is called on each advance while the list is
                // empty.
                if (enemies.size() == 0) {
                    BFFAActivity.instance.gameScene.levelCleared();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Afterwards the controller holds no enemies, lanes or swap temporary.
     */
    public void release() {
        enemies.clear();
        freeSlots.clear();
        swapTemp = null;
    }
    
}
