/*
 * Runs the same group-by-group wave logic over HitTarget units instead of Enemy, shifting each
 * level entry by 11 to form the unit type. advance walks through spawning a group, waiting for
 * capacity and finally reporting levelCleared. drawAll removes units whose isDone is true and
 * steps and draws the rest each frame. Input reaches units through dispatchTouch, dispatchDrag,
 * hitTest and activate, with touched flags set and cleared across those calls.
 */
package com.bf.enemy;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.bf.aaaz_qssst_blend.BFFAActivity;
import com.bf.areas.LevelData;

import java.util.ArrayList;

public class WaveDirector {
    
    private ArrayList enemies = new ArrayList();
    /**
     * Used only as a swap temporary in drawAll, built with type 11 and lane 0.
     */
    private HitTarget swapTemp = new HitTarget(11, 0);
    private int groupIndex;
    private int[] capacities;
    private int phase;
    private int totalCount;
    /**
     * Lanes 0 to 3 still free for the group being spawned.
     */
    private ArrayList freeSlots;
    private boolean touchBlocked;
    
    public WaveDirector() {
        // per level: units still allowed on screen before the next group spawns
        int[] levelCapacities = new int[30];
        // Levels 0 to 9 keep capacity 0, so a new group appears only once every unit is gone;
        // levels 20 to 24 allow 2, and 25 on allow 3.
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
        // countUnits needs BFFAActivity.instance.gameScene to report the level already.
        totalCount = countUnits();
    }
	
    private void refillSlots() {
        freeSlots.clear();
        for (int i = 0; i < 4; i++) {
            freeSlots.add(Integer.valueOf(i));
        }
    }

    /**
     * Removing the drawn lane gives each unit of a group its own lane until refillSlots runs.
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
       * Sums the lengths of all groups for the current level, giving the starting totalCount.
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
     * Passes the shot to every unit; each decides itself whether to act.
     */
    public void activate(int source) {
        for (int i = 0; i < enemies.size(); i++) {
            ((HitTarget) enemies.get(i)).shoot(source);
        }
    }

    public void drawAll(Canvas canvas, Paint paint) {
        int i;
        int j;
        // Sorts by top descending, then the reverse loop draws from lowest top upward so nearer
        // units paint over farther ones.
        for (i = 0; i < enemies.size() - 1; i++) {
            for (j = i + 1; j < enemies.size(); j++) {
                if (((HitTarget) enemies.get(i)).top < ((HitTarget) enemies.get(j)).top) {
                    swapTemp = ((HitTarget) enemies.get(i));
                    enemies.set(i, ((HitTarget) enemies.get(j)));
                    enemies.set(j, swapTemp);
                }
            }
        }
        // The backward walk keeps indices valid while removing done units. Live ones are stepped
        // and drawn in the same pass, so units advance only while drawAll runs.
        for (i = enemies.size() - 1; i >= 0; i--) {
            if (((HitTarget) enemies.get(i)).isDone()) {
                totalCount--;
                if (totalCount <= 0) {
                    totalCount = 0;
                }
                enemies.remove(i);
            } else {
                ((HitTarget) enemies.get(i)).updateState();
                ((HitTarget) enemies.get(i)).draw(canvas, paint);
            }
        }
    }

    public void setTouchBlocked(boolean value) {
        touchBlocked = value;
    }
	
    /**
     * Source 13 reaches every unit regardless of the block. Others are ignored once touchBlocked
     * is raised, and the flag resets at the end of each dispatch.
     */
    public void dispatchTouch(int[] touchData, int source) {
        int i;
        for (i = 0; i < enemies.size(); i++) {
            if (source == 13) {
                ((HitTarget) enemies.get(i)).onTouch(touchData, source);
            } else if (!touchBlocked) {
                ((HitTarget) enemies.get(i)).onTouch(touchData, source);
            }
        }
        touchBlocked = false;
    }

    /**
     * Touched units are skipped, then every touched flag is cleared.
     */
    public void dispatchDrag(int[] touchData, int source, float scaleValue) {
        int i;
        for (i = 0; i < enemies.size(); i++) {
            if (!((HitTarget) enemies.get(i)).isTouched()) {
                ((HitTarget) enemies.get(i)).handleDrag(touchData, source, scaleValue);
            }
        }
        for (i = 0; i < enemies.size(); i++) {
            ((HitTarget) enemies.get(i)).setTouched(false);
        }
    }
	
    /**
     * Returns at the first unit that reports a hit, so later units are not tested.
     */
    public boolean hitTest(int[] pointer) {
        boolean hit = false;
        for (int i = 0; i < enemies.size(); i++) {
            if (((HitTarget) enemies.get(i)).hitTest(pointer)) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    public void advance() {
        switch (phase) {
            // Phase 0 spawns the next group; entry 1 becomes unit type 11, entry 2 type 12, and so
            // on. After the last group it moves to phase 2.
            case 0:
                if (groupIndex >= LevelData.levelTiers[getLevel()].length) {
                    phase = 2;
                    return;
                }
                int i = 0;
                while (i < LevelData.levelTiers[getLevel()][groupIndex].length) {
                    enemies.add(new HitTarget( LevelData.levelTiers[getLevel()][groupIndex][i] - 1 + 11, takeSlot()));
                    i++;
                }
                refillSlots();
                groupIndex++;
                phase = 1;
                return;
            case 1:
                // Phase 1 resumes spawning once live units fall to the capacity for the level,
                // e.g. 3 at level 27.
                if (enemies.size() <= capacities[getLevel()]) {
                    phase = 0;
                    return;
                }
                return;
            case 2:
                // Phase 2 calls levelCleared on each advance while no units remain.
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
     * Empties the unit and lane lists and drops the swap temporary.
     */
    public void release() {
        enemies.clear();
        freeSlots.clear();
        swapTemp = null;
    }
    
}
