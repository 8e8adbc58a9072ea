/*
 * Reads sprite animation data from binary asset files for a list of sprite ids and keeps it in
 * public arrays that AnimatedSprite reads through the static instance. load fixes the order of
 * steps. loadPartIndex reads each sprite's frame table and collects the distinct bitmap numbers it
 * uses; loadBitmaps then decodes only those numbers from the shared file; loadFrameData reads
 * per-sprite records when loaded is true. Each step catches and logs its own exceptions, which
 * leaves its arrays partly filled.
 */
package com.jalnotia.bftool.sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnotia.bftool.GameUtil;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class SpriteLoader {

    /**
     * Every constructor call replaces this, so the most recently built loader is the one that
     * sprites read.
     */
    public static SpriteLoader instance = new SpriteLoader();
    public int[][][][][] frameData;
    /**
     * Indexed by sprite id, state row and frame; each innermost array holds the (offset index, dx,
     * dy) triples that AnimatedSprite.drawFrame walks.
     */
    public int[][][][] frames;
    private int[] spriteIds;
    /**
     * Scratch counters that every step overwrites; after load they hold only the last value read.
     */
    private int count, partCount, pointCount;
    public Bitmap[] bitmaps;
    public int[][] frameOffsets;
    /**
     * Nothing in this class sets this, so frameData stays empty unless the caller sets it to true
     * before calling load.
     */
    public boolean loaded = false;

    public SpriteLoader() {
        instance = this;
    }

    /**
     * This moves larger values left, so the range ends up in descending order.
     */
    private void quickSortDescending(Vector vector, int i, int j) {
        // Hoare-style partition around the middle element: l skips values greater than the pivot,
        // k skips smaller ones, and then the pair is swapped and both step inward until they
        // cross.
        int pivot = ((Integer) vector.elementAt((i + j) / 2)).intValue();
        int k = j;
        int l = i;
        do {
            for (; ((Integer) vector.elementAt(l)).intValue() - pivot > 0 && l < j; l++)
                ;
            for (; ((Integer) vector.elementAt(k)).intValue() - pivot < 0 && k > i; k--)
                ;
            if (l <= k) {
                Object obj = vector.elementAt(l);
                vector.setElementAt(vector.elementAt(k), l);
                vector.setElementAt(obj, k);
                l++;
                k--;
            }
        } while (l <= k);
        if (l < j)
            quickSortDescending(vector, l, j);
        if (k > i)
            quickSortDescending(vector, i, k);
    }

    /**
     * This moves smaller values left, so the range ends up in ascending order.
     * loadBitmaps relies on that order.
     */
    private void quickSortAscending(Vector vector, int i, int j) {
        // Tracing [5, 1, 3]: pivot 1 swaps indices 0 and 1 to give [1, 5, 3], then recursing on
        // 1..2 with pivot 5 swaps 5 and 3, which gives [1, 3, 5].
        int pivot = ((Integer) vector.elementAt((i + j) / 2)).intValue();
        int k = j;
        int l = i;
        do {
            for (; ((Integer) vector.elementAt(l)).intValue() - pivot < 0 && l < j; l++)
                ;
            for (; ((Integer) vector.elementAt(k)).intValue() - pivot > 0 && k > i; k--)
                ;
            if (l <= k) {
                Object obj = vector.elementAt(l);
                vector.setElementAt(vector.elementAt(k), l);
                vector.setElementAt(obj, k);
                l++;
                k--;
            }
        } while (l <= k);
        if (l < j)
            quickSortAscending(vector, l, j);
        if (k > i)
            quickSortAscending(vector, i, k);
    }

    private void loadFrameData() {
        try {
            if (loaded) {
                for (int i = 0; i < spriteIds.length; i++) {
                    int spriteId = spriteIds[i];
                    // Each file nests three levels, each counted by a big-endian int, and every
                    // innermost record holds four ints.
                    InputStream inputstream = GameUtil.resources.getAssets().open("spx/spxdb" + spriteId + ".jpg");

                    DataInputStream datainputstream = new DataInputStream(inputstream);

                    count = datainputstream.readInt();
                    frameData[spriteId] = new int[count][][][];
                    for (int ll = 0; ll < frameData[spriteId].length; ll++) {
                        count = datainputstream.readInt();
                        frameData[spriteId][ll] = new int[count][][];
                        for (int k1 = 0; k1 < frameData[spriteId][ll].length; k1++) {
                            count = datainputstream.readInt();
                            frameData[spriteId][ll][k1] = new int[count][4];
                            for (int i1 = 0; i1 < frameData[spriteId][ll][k1].length; i1++) {
                                count = datainputstream.readInt();
                                frameData[spriteId][ll][k1][i1][0] = count;
                                count = datainputstream.readInt();
                                frameData[spriteId][ll][k1][i1][1] = count;
                                count = datainputstream.readInt();
                                frameData[spriteId][ll][k1][i1][2] = count;
                                count = datainputstream.readInt();
                                frameData[spriteId][ll][k1][i1][3] = count;
                            }
                        }
                    }

                    datainputstream.close();
                    inputstream.close();
                }
            }
        } catch (Exception exception) {
            GameUtil.logDebug("loading spxdb.jpg Error : "
                    + exception.getMessage());
        }
    }

    /**
     * Requires bitmapIndices from loadPartIndex, sorted ascending, so one cursor can walk it
     * alongside j.
     */
    private void loadBitmaps() {
        try {

            // The shared file holds a bitmap count, then that many (size, bytes) records, then an
            // offset count followed by that many int pairs.
            InputStream inputstream = GameUtil.resources.getAssets().open("spx/ispx.jpg");

            DataInputStream datainputstream = new DataInputStream(inputstream);
            count = datainputstream.readInt();
            bitmaps = null;
            bitmaps = new Bitmap[count];
            int cursor = 0;

            for (int j = 0; j < count; j++) {
                int size = datainputstream.readInt();
                byte bytes[] = new byte[size];

                // Every record's bytes are read even when they are not decoded, so the stream
                // stays positioned on the next size field.
                datainputstream.read(bytes, 0, bytes.length);

                // only decode the bitmaps referenced by the loaded sprites
                if (cursor < bitmapIndices.length && bitmapIndices[cursor] == j) {
                    if (bitmaps[j] == null)
                        bitmaps[j] = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    cursor++;
                }
            }
            // Each pair holds the bitmap index in [0] and, in [1], the value AnimatedSprite passes
            // as drawCentered's last argument.
            count = datainputstream.readInt();
            frameOffsets = new int[count][];
            for (int i1 = 0; i1 < count; i1++) {
                frameOffsets[i1] = new int[2];
                for (int k1 = 0; k1 < 2; k1++)
                    frameOffsets[i1][k1] = datainputstream.readInt();

            }
            datainputstream.close();
            inputstream.close();
        } catch (Exception exception) {
            GameUtil.logDebug("loadingdata B Error : " + exception.getMessage());
        }
    }

    private int[] bitmapIndices;

    /**
     * Each sprite file holds a state count, then per state a frame count, then per frame an int
     * count and the ints, and finally a list of bitmap numbers. Vector.indexOf compares Integers
     * by value, so each number is kept only once across all sprites. An id not below load's
     * maxValue throws and ends the whole step.
     */
    private void loadPartIndex() {
        try {
            Vector bitmapNumbers = new Vector();
            for (int i = 0; i < spriteIds.length; i++) {
                InputStream inputstream = GameUtil.resources.getAssets().open("spx/ispx" + spriteIds[i] + ".jpg");

                DataInputStream datainputstream = new DataInputStream(inputstream);

                count = datainputstream.readInt();
                frames[spriteIds[i]] = new int[count][][];
                for (int z = 0; z < count; z++) {
                    partCount = datainputstream.readInt();
                    frames[spriteIds[i]][z] = new int[partCount][];
                    for (int z1 = 0; z1 < partCount; z1++) {
                        pointCount = datainputstream.readInt();
                        frames[spriteIds[i]][z][z1] = new int[pointCount];
                        for (int l1 = 0; l1 < pointCount; l1++)
                            frames[spriteIds[i]][z][z1][l1] = datainputstream.readInt();

                    }
                }
                count = datainputstream.readInt();
                for (int k1 = 0; k1 < count; k1++) {
                    partCount = datainputstream.readInt();
                    Integer integer = new Integer(partCount);
                    if (bitmapNumbers.indexOf(integer) == -1)
                        bitmapNumbers.addElement(integer);
                }
                datainputstream.close();
                inputstream.close();
            }

            count = bitmapNumbers.size();
            // A false flag selects quickSortAscending, which yields ascending order.
            sort(bitmapNumbers, false);
            // bitmapIndices is assigned only after every file has been read, so a failure leaves
            // its previous value in place.
            bitmapIndices = new int[count];
            for (int l = 0; l < count; l++)
                bitmapIndices[l] = ((Integer) bitmapNumbers.elementAt(l)).intValue();

        } catch (Exception exception) {
            GameUtil.logDebug("loadingdata A Error : "
                    + exception.getMessage());
        }
    }

    /**
     * Drops the arrays so their bitmaps can be garbage-collected; the loaded flag and instance are
     * left unchanged.
     */
    public void release() {
        bitmaps = null;
        frameOffsets = null;
        spriteIds = null;
        frames = null;
        bitmapIndices = null;
        frameData = null;
    }

    /**
     * An empty vector is skipped, since the range 0..-1 would make elementAt(0) throw.
     */
    public void sort(Vector vector, boolean descending) {
        if (vector.size() > 0)
            if (descending)
                quickSortDescending(vector, 0, vector.size() - 1);
            else
                quickSortAscending(vector, 0, vector.size() - 1);
    }

    /**
     * maxValue sizes frames and frameData, so every id must be below it; loadBitmaps needs the
     * bitmapIndices that loadPartIndex builds.
     */
    public void load(int ids[], int maxValue) {
        spriteIds = ids;
        frames = new int[maxValue][][][];
        frameData = new int[maxValue][][][][];
        loadPartIndex();
        loadBitmaps();
        loadFrameData();
    }

}
