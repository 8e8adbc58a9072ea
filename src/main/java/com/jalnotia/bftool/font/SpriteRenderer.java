/*
 * Loads sprite bitmaps from Android assets and draws whole bitmaps, or slices of them, onto a
 * Canvas with anchor alignment, quarter-turn rotation, mirroring and scaling. loadBitmap reads
 * either a plain asset or a packed ".bf" icon file, and checks byte counts against the name/size
 * pairs given to setPackTable. A failed size check sets a flag, and from then on every load
 * returns null. Whole-bitmap drawing goes through drawImage or drawRotated. Sheet slices go
 * through drawClippedRotated, which hands unrotated slices to drawRegion. The frame and number
 * helpers work out the slice first and write it into scratch fields that each call overwrites.
 */
package com.jalnotia.bftool.font;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalnotia.bftool.GameUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap sprite loading and drawing helpers.
 */
public class SpriteRenderer
{
    public final String tag = "ToolPic";
    /**
     * Load strategy read by loadBitmap: 0 loads a plain asset, 1 loads a plain asset with a size
     * check, and 2 loads a packed icon through the one-entry cache. Any other value makes
     * loadBitmap return null. It stays 0 until setPackTable is called.
     */
    private int mode = 0;
    /**
     * Fixed folder for packed ".bf" files; mode 2 always reads from here and ignores the dir
     * argument.
     */
    private final String iconDir = "icons/";
    private String currentDir = "icons/";
    /**
     * Flat array of pairs: each even index holds an entry name and the next index holds that
     * entry's expected byte count as decimal text, for example {"hero.png", "3400"}. Sizes are
     * compared as strings, so "03400" would not match 3400.
     */
    private String[] packTable;
    /**
     * Kept in fields so the finally blocks can close them; they keep the last stream opened, even
     * across calls.
     */
    private InputStream assetStream = null;
    private ByteArrayInputStream byteStream = null;
    /**
     * One-entry cache for mode 2: the last decoded packed bitmap and its trimmed entry name. A
     * request for a different name clears the bitmap before decoding.
     */
    private Bitmap cachedBitmap = null;
    private String cachedName = "";
    /**
     * Bytes at the start of each ".bf" file that come before the image data; they are subtracted
     * from the stream length before the size check and skipped before decoding.
     */
    private final int headerSize = 12;
    /**
     * Once true, loadBitmap returns null immediately in every mode. Nothing in this class sets it
     * back to false, setPackTable included.
     */
    private boolean sizeMismatch = false;

    /**
     * Scratch values written by drawFrameAt, drawScaledFrameAt and drawCentered just before they
     * are used; no value carries over to a later call.
     */
    private int frameWidth, frameHeight, offsetX, offsetY, bitmapWidth, bitmapHeight, offset;
    /**
     * Scale factors from the most recent drawScaled call.
     */
    private float widthRatio, heightRatio;

    /**
     * Loads a requested bitmap from the configured asset location.
     */
    public Bitmap loadBitmap(String dir, String entryName)
    {
        // Stays null when decoding fails, the mode is unknown, a mode-2 entry is missing from the
        // table or fails its size check, or an earlier check has failed. Asset errors inside the
        // try blocks are logged and swallowed rather than thrown.
        Bitmap result = null;
        // This check runs before the mode switch, so after one mismatch even mode 0 loads return
        // null.
        if (this.sizeMismatch)
            return result; // an asset size check failed earlier

        switch (this.mode)
        {
            case 0: // plain asset bitmap
                // dir is joined directly to entryName, so it must carry its own trailing '/' the
                // way iconDir does.
                this.currentDir = dir;
                try
                {
                    GameUtil.logDebug("|  |" + this.currentDir + entryName);
                    // A missing asset throws here; the catch logs it and the method returns null
                    // for mode 0.
                    InputStream image = GameUtil.resources.getAssets().open(this.currentDir + entryName);
                    result = BitmapFactory.decodeStream(image);
                    image.close();
                }
                catch (Exception e)
                {
                    GameUtil.logDebug("T.java createImage() " + this.currentDir + entryName + " = null : \n" + e.getMessage());
                }
                break;
            case 1: // plain asset bitmap, size checked against the table
                this.currentDir = dir;
                GameUtil.logDebug("|* |" + this.currentDir + entryName);
                try
                {
                    // Scans every pair without stopping, so each duplicate name is checked and any
                    // one mismatch sets the flag. A null packTable throws here and falls through
                    // to the packed lookup below.
                    for (int j = 0; j < this.packTable.length; j += 2)
                    {
                        if (this.packTable[j].equals(entryName.trim()))
                        {
                            this.assetStream = GameUtil.resources.getAssets().open(this.currentDir + entryName);
                            // available() on the opened asset is taken as its byte length and
                            // compared as text: 3400 bytes matches "3400". A mismatch sets the
                            // flag, but this call still decodes and returns the image; only later
                            // calls are blocked.
                            if (!String.valueOf(this.assetStream.available()).equals(this.packTable[j + 1]))
                                this.sizeMismatch = true;
                        }
                    }
                    // Decoding happens whether or not the name is listed in the table, so an
                    // unlisted entry loads with no size check.
                    InputStream image = GameUtil.resources.getAssets().open(this.currentDir + entryName);
                    result = BitmapFactory.decodeStream(image);
                    image.close();
                    // The finally block still runs before this return and closes the field
                    // streams.
                    return result;
                }
                catch (Exception e)
                {
                    // After the finally block, there is no break, so control continues into the
                    // mode-2 code with the same entryName.
                    GameUtil.logDebug("T.java createImage catch " + entryName + " = null : \n" + e.getMessage());
                }
                finally
                {
                    try
                    {
                        // Closes whatever the fields currently hold, which may be a stream opened
                        // by an earlier call.
                        if (this.byteStream != null)
                            this.byteStream.close();
                        if (this.assetStream != null)
                            this.assetStream.close();
                    }
                    catch (IOException e)
                    {
                        GameUtil.logDebug("T.java createImage finally \n" + e.getMessage());
                    }
                }
                // on failure, continue with the packed icon lookup
            case 2: // cached bitmap from packed icon data
                // From here on, dir plays no part; both mode 2 and the mode-1 fallback read from
                // iconDir.
                this.currentDir = this.iconDir;
                GameUtil.logDebug("|**|" + this.currentDir + entryName);
                // A cache hit needs both the same name and a non-null bitmap. The same name with a
                // null bitmap, left by an earlier failed decode, retries the load without clearing
                // anything.
                if (cachedName.equals(entryName))
                { // same entry as last time

                    if (cachedBitmap != null)
                    { // still loaded, reuse it
                        return cachedBitmap; // return cached sprite
                    }
                } else
                { // a different sprite, drop the previous one
                    // Changing to another name drops the reference to the old bitmap before the
                    // new one is decoded. System.gc only asks the VM to collect; it does not
                    // promise to free memory.
                    cachedName = entryName.trim(); // cache current sprite
                    cachedBitmap = null; 
                    System.gc(); // executing garbage collection
                }

                // The base name is everything before the first '.', so "hero.png" becomes "hero"
                // and is opened as icons/hero.bf. This line is outside the try, so a name without
                // '.' throws StringIndexOutOfBoundsException to the caller.
                String name = entryName.substring(0, entryName.indexOf("."));
                try
                {
                    for (int j = 0; j < this.packTable.length; j += 2)
                    {
                        if (this.packTable[j].equals(entryName.trim()))
                        {
                            this.assetStream = GameUtil.resources.getAssets().open(this.currentDir + name + ".bf");
                            // Payload length is the asset length minus the header: a 3412-byte
                            // hero.bf gives 3400, which must equal the table text "3400".
                            int len = this.assetStream.available() - this.headerSize;
                            if (String.valueOf(len).equals(this.packTable[j + 1]))
                            {
                                // The buffer is sized to the expected payload, and the image data
                                // starts right after the 12 skipped header bytes.
                                byte[] tmp = new byte[len];
                                this.assetStream.skip(this.headerSize);
                                this.assetStream.read(tmp);
                                this.byteStream = new ByteArrayInputStream(tmp);
                                // The decoded bitmap becomes the cache entry; cachedName was
                                // already set above, so a second request for this name returns the
                                // same object.
                                this.cachedBitmap = BitmapFactory.decodeStream(this.byteStream);
                                result = this.cachedBitmap;
                            }
                            else
                            {
                                // On a mismatch, result and cachedBitmap both stay null, and the
                                // flag stops every later load.
                                this.sizeMismatch = true;
                            }
                            // Only the first matching pair is used. With no match, the loop ends,
                            // the method returns null, and the cache keeps the new name with a
                            // null bitmap.
                            break;
                        }
                    }
                }
                catch (Exception e)
                {
                    GameUtil.logDebug("T.java createImage catch " + entryName + " = null : \n" + e.getMessage());
                }
                finally
                {
                    try
                    {
                        if (this.byteStream != null)
                            this.byteStream.close();
                        if (this.assetStream != null)
                            this.assetStream.close();
                    }
                    catch (IOException e)
                    {
                        GameUtil.logDebug("T.java createImage finally \n" + e.getMessage());
                    }
                }
                break;
            // Mode values other than 0, 1 and 2 load nothing and return null.
            default:
                break;
        }
        return result;
    }

    /**
     * Sets the load mode and the name/size table used for bitmap lookup.
     */
    public void setPackTable(int newMode, String[] table)
    {
        // The array reference is stored as given, so later changes to the caller's array change
        // lookups. Neither sizeMismatch nor the mode-2 cache is reset here.
        this.mode = newMode;
        this.packTable = table;
    }

    // Draw sprite
    private void drawAt(Canvas c, Paint p, Bitmap bitmap, int x, int y)
    {
        c.drawBitmap(bitmap, x, y, p);
    }

    // Draw sprite with a transform matrix
    private void drawWithMatrix(Canvas c, Paint p, Bitmap bitmap, Matrix matrix)
    {
        // The matrix maps bitmap-local coordinates to canvas coordinates, so it alone decides both
        // placement and orientation.
        c.drawBitmap(bitmap, matrix, p);
    }

    /**
     * Draws a sprite aligned by the given anchor.
     */
    public void drawImage(Canvas c, Paint p, Bitmap bitmap, int x, int y, int anchor)
    {
        // Anchor codes: 0 centre, 1 top-centre, 2 bottom-centre, 3 left-middle, 4 right-middle, 6
        // top-right, 7 bottom-left, 8 bottom-right. Code 5 and any other value put the top-left
        // corner at (x,y). drawRegion, drawRotated and drawClippedRotated use the same codes.
        switch (anchor)
        {
            case 0:
                // Halves use integer division: a 33×21 bitmap anchored at (100,100) is drawn from
                // (84,90).
                drawAt(c, p, bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2);
                break;
            case 1:
                drawAt(c, p, bitmap, x - bitmap.getWidth() / 2, y);
                break;
            case 2:
                drawAt(c, p, bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight());
                break;
            case 3:
                drawAt(c, p, bitmap, x, y - bitmap.getHeight() / 2);
                break;
            case 4:
                drawAt(c, p, bitmap, x - bitmap.getWidth(), y - bitmap.getHeight() / 2);
                break;
            case 6:
                drawAt(c, p, bitmap, x - bitmap.getWidth(), y);
                break;
            case 7:
                drawAt(c, p, bitmap, x, y - bitmap.getHeight());
                break;
            case 8:
                drawAt(c, p, bitmap, x - bitmap.getWidth(), y - bitmap.getHeight());
                break;
            default:
                drawAt(c, p, bitmap, x, y);
                break;
        }
    }

    // Draw sprite rotated
    public void drawRotated(Canvas c, Paint p, Bitmap bitmap, int x, int y, int anchor, int trans)
    {
        // Paired with the restore at the end, which every trans value reaches, so the canvas state
        // after this call matches the state before it.
        c.save();
        Matrix matrix = null;

        // A matrix is built only for trans 1 to 7. Every other value goes to the default branch,
        // which never touches the matrix.
        switch (trans)
        {
            case 3:
            case 7:
            case 2:
            case 6:
            case 1:
            case 5:
            case 4:
                matrix = new Matrix();
                break;
        }

        // trans codes: 1, 2 and 3 rotate 90°, 180° and 270°; 4 mirrors horizontally; 5, 6 and 7
        // mirror and then rotate 90°, 180° and 270°. Rotating about the origin moves the sprite
        // away from its spot, so each postTranslate moves the transformed box back onto the
        // anchor. For codes 1, 3, 5 and 7 that box is height wide and width tall.
        switch (trans)
        {
            case 1: // rotate 90
                // setRotate(90) sends (px,py) to (-py,px), so a w×h bitmap covers x from -h to 0
                // and y from 0 to w before translation.
                matrix.setRotate(90);
                switch (anchor)
                {
                    case 0:
                        // Worked case: a 40×20 bitmap anchored at (100,100) gets translate
                        // (110,80), covering x 90..110 and y 80..120, centred on the anchor.
                        matrix.postTranslate(x + (bitmap.getHeight() / 2), y - bitmap.getWidth() / 2);
                        break;
                    case 1:
                        matrix.postTranslate(x + (bitmap.getHeight() / 2), y);
                        break;
                    case 2:
                        matrix.postTranslate(x + (bitmap.getHeight() / 2), y - bitmap.getWidth());
                        break;
                    case 3:
                        matrix.postTranslate(x + bitmap.getHeight(), y - bitmap.getWidth() / 2);
                        break;
                    case 4:
                        matrix.postTranslate(x, y - bitmap.getWidth() / 2);
                        break;
                    case 6:
                        matrix.postTranslate(x, y);
                        break;
                    case 7:
                        matrix.postTranslate(x + bitmap.getHeight(), y - bitmap.getWidth());
                        break;
                    case 8:
                        matrix.postTranslate(x, y - bitmap.getWidth());
                        break;
                    default:
                        // Adding h moves the box's left edge from -h to x, which puts the top-left
                        // corner at (x,y).
                        matrix.postTranslate(x + bitmap.getHeight(), y);
                        break;
                }
                drawWithMatrix(c, p, bitmap, matrix);
                break;
            case 3: // rotate 270
                // setRotate(270) sends (px,py) to (py,-px), so the box covers x from 0 to h and y
                // from -w to 0, and the translations below add to y instead.
                matrix.setRotate(270);
                switch (anchor)
                {
                    case 0:
                        matrix.postTranslate(x - bitmap.getHeight() / 2, y + bitmap.getWidth() / 2);
                        break;
                    case 1:
                        matrix.postTranslate(x - bitmap.getHeight() / 2, y + bitmap.getWidth());
                        break;
                    case 2:
                        matrix.postTranslate(x - bitmap.getHeight() / 2, y);

                        break;
                    case 3:
                        matrix.postTranslate(x, y + bitmap.getWidth() / 2);
                        break;
                    case 4:
                        matrix.postTranslate(x - bitmap.getHeight(), y + bitmap.getWidth() / 2);
                        break;
                    case 6:
                        matrix.postTranslate(x - bitmap.getHeight(), y + bitmap.getWidth());
                        break;
                    case 7:
                        matrix.postTranslate(x, y);
                        break;
                    case 8:
                        matrix.postTranslate(x - bitmap.getHeight(), y);
                        break;
                    default:
                        // Adding w lifts the box's top from -w to y, which puts the top-left
                        // corner at (x,y).
                        matrix.postTranslate(x, y + bitmap.getWidth());
                        break;
                }
                drawWithMatrix(c, p, bitmap, matrix);
                break;
            case 2: // rotate 180
                // At 180° the box covers x from -w to 0 and y from -h to 0, so the top-left case
                // adds the full width and height.
                matrix.setRotate(180);
                switch (anchor)
                {
                    case 0:
                        matrix.postTranslate(x + bitmap.getWidth() / 2, y + bitmap.getHeight() / 2);
                        break;
                    case 1:
                        matrix.postTranslate(x + bitmap.getWidth() / 2, y + bitmap.getHeight());
                        break;
                    case 2:
                        matrix.postTranslate(x + bitmap.getWidth() / 2, y);
                        break;
                    case 3:
                        matrix.postTranslate(x + bitmap.getWidth(), y + bitmap.getHeight() / 2);
                        break;
                    case 4:
                        matrix.postTranslate(x, y + bitmap.getHeight() / 2);
                        break;
                    case 6:
                        matrix.postTranslate(x, y + bitmap.getHeight());
                        break;
                    case 7:
                        matrix.postTranslate(x + bitmap.getWidth(), y);
                        break;
                    case 8:
                        matrix.postTranslate(x, y);
                        break;
                    default:
                        matrix.postTranslate(x + bitmap.getWidth(), y + bitmap.getHeight());
                        break;
                }
                drawWithMatrix(c, p, bitmap, matrix);
                break;
            case 4: // mirror
                // Scale (-1,1) flips x only: the box covers x from -w to 0 and y from 0 to h, much
                // as at 90° but without swapping width and height.
                matrix.setScale(-1, 1); // Flip Horizontal
                switch (anchor)
                {
                    case 0:
                        matrix.postTranslate(x + bitmap.getWidth() / 2, y - bitmap.getHeight() / 2);
                        break;
                    case 1:
                        matrix.postTranslate(x + bitmap.getWidth() / 2, y);
                        break;
                    case 2:
                        matrix.postTranslate(x + bitmap.getWidth() / 2, y - bitmap.getHeight());
                        break;
                    case 3:
                        matrix.postTranslate(x + bitmap.getWidth(), y - bitmap.getHeight() / 2);
                        break;
                    case 4:
                        matrix.postTranslate(x, y - bitmap.getHeight() / 2);
                        break;
                    case 6:
                        matrix.postTranslate(x, y);
                        break;
                    case 7:
                        matrix.postTranslate(x + bitmap.getWidth(), y - bitmap.getHeight());
                        break;
                    case 8:
                        matrix.postTranslate(x, y - bitmap.getHeight());
                        break;
                    default:
                        matrix.postTranslate(x + bitmap.getWidth(), y);
                        break;
                }
                drawWithMatrix(c, p, bitmap, matrix);
                break;
            case 5:
                // mirror, then rotate 90 degrees
                matrix.setScale(-1, 1);
                // The scale comes first and postRotate applies after it, so (px,py) goes to
                // (-py,-px). The box covers x from -h to 0 and y from -w to 0, which is why the
                // default case adds both.
                matrix.postRotate(90); // rotate 90 degrees
                switch (anchor)
                {
                    case 0:
                        matrix.postTranslate(x + bitmap.getHeight() / 2, y + bitmap.getWidth() / 2);
                        break;
                    case 1:
                        matrix.postTranslate(x + bitmap.getHeight() / 2, y + bitmap.getWidth());
                        break;
                    case 2:
                        matrix.postTranslate(x + bitmap.getHeight() / 2, y);

                        break;
                    case 3:
                        matrix.postTranslate(x + bitmap.getHeight(), y + bitmap.getWidth() / 2);
                        break;
                    case 4:
                        matrix.postTranslate(x, y + bitmap.getWidth() / 2);
                        break;
                    case 6:
                        matrix.postTranslate(x, y + bitmap.getWidth());
                        break;
                    case 7:
                        matrix.postTranslate(x + bitmap.getHeight(), y);
                        break;
                    case 8:
                        matrix.postTranslate(x, y);
                        break;
                    default:
                        matrix.postTranslate(x + bitmap.getHeight(), y + bitmap.getWidth());
                        break;
                }
                drawWithMatrix(c, p, bitmap, matrix);
                break;
            case 6:
                // mirror, then rotate 180 degrees
                matrix.setScale(-1, 1);
                // Mirror then 180° sends (px,py) to (px,-py): the box covers x from 0 to w and y
                // from -h to 0.
                matrix.postRotate(180); // rotate 180 degrees
                switch (anchor)
                {
                    case 0:
                        matrix.postTranslate(x - bitmap.getWidth() / 2, y + bitmap.getHeight() / 2);
                        break;
                    case 1:
                        matrix.postTranslate(x - bitmap.getWidth() / 2, y + bitmap.getHeight());
                        break;
                    case 2:
                        matrix.postTranslate(x - bitmap.getWidth() / 2, y);
                        break;
                    case 3:
                        matrix.postTranslate(x, y + bitmap.getHeight() / 2);
                        break;
                    case 4:
                        matrix.postTranslate(x - bitmap.getWidth(), y + bitmap.getHeight() / 2);
                        break;
                    case 6:
                        matrix.postTranslate(x - bitmap.getWidth(), y + bitmap.getHeight());
                        break;
                    case 7:
                        matrix.postTranslate(x, y);
                        break;
                    case 8:
                        matrix.postTranslate(x - bitmap.getWidth(), y);
                        break;
                    default:
                        matrix.postTranslate(x, y + bitmap.getHeight());
                        break;
                }
                drawWithMatrix(c, p, bitmap, matrix);
                break;
            case 7:
                // mirror, then rotate 270 degrees
                matrix.setScale(-1, 1);
                // Mirror then 270° sends (px,py) to (py,px), a transpose: the box already starts
                // at the origin, so the default case needs only (x,y).
                matrix.postRotate(270); // rotate 270 degrees
                switch (anchor)
                {
                    case 0:
                        matrix.postTranslate(x - bitmap.getHeight() / 2, y - bitmap.getWidth() / 2);
                        break;
                    case 1:
                        matrix.postTranslate(x - bitmap.getHeight() / 2, y);
                        break;
                    case 2:
                        matrix.postTranslate(x - bitmap.getHeight() / 2, y - bitmap.getWidth());
                        break;
                    case 3:
                        matrix.postTranslate(x, y - bitmap.getWidth() / 2);
                        break;
                    case 4:
                        matrix.postTranslate(x - bitmap.getHeight(), y - bitmap.getWidth() / 2);
                        break;
                    case 6:
                        matrix.postTranslate(x - bitmap.getHeight(), y);
                        break;
                    case 7:
                        matrix.postTranslate(x, y - bitmap.getWidth());
                        break;
                    case 8:
                        matrix.postTranslate(x - bitmap.getHeight(), y - bitmap.getWidth());
                        break;
                    default:
                        matrix.postTranslate(x, y);
                        break;
                }
                drawWithMatrix(c, p, bitmap, matrix);
                break;
            default:
                // trans 0 and any unlisted value draw without rotation through drawImage, using
                // the same anchor.
                drawImage(c, p, bitmap, x, y, anchor);
                break;
        }
        switch (trans)
        {
            case 3: // rotate 270
            case 2: // rotate 180
            case 1:
            case 5:
            case 6:
            case 7:
            case 4:
            default:
                // Every case restores, balancing the save at the top.
                c.restore();
                break;
        }
    }

    // Drawing animation involves slicing sprite
    /**
     * Draws a frame from a sprite sheet using the default rotation mode.
     */
    public void drawFrame(Canvas c, Paint p, Bitmap bitmap, int x, int y, int frameNumber, int totFrameNumber, int anchor)
    {
        // Mode 0 sends the slice through drawRegion with no rotation or clip.
        drawFrameAt(c, p, bitmap, x, y, frameNumber, totFrameNumber, anchor, 0);
    }

    /**
     * Draws a frame from a sprite sheet with the provided rotation mode.
     */
    public void drawFrameAt(Canvas c, Paint p, Bitmap b, int x, int y, int frameNumber, int totFrameNumber, int anchor, int mode)
    {
        // Frames lie side by side: a 320-pixel-wide sheet with 8 frames gives 40-pixel frames, and
        // frame 3 starts at offsetX 120. totFrameNumber 0 throws ArithmeticException, frameNumber
        // is not range-checked, and leftover pixels from an uneven width are never shown.
        frameWidth = b.getWidth() / totFrameNumber;
        frameHeight = b.getHeight();
        offsetX = frameWidth * frameNumber;
        offsetY = 0;
        drawClippedRotated(c, p, b, offsetX, offsetY, frameWidth, frameHeight, mode, x, y, anchor);
    }

    /**
     * Draws a rectangular region from a bitmap aligned to the given anchor.
     */
    public void drawRegion(Canvas c, Paint p, Bitmap b, int sx, int sy, int sw, int sh, int x, int y, int anchor)
    {
        Rect src = new Rect();
        Rect dst = new Rect();
        // Only the top-left corner of the sw×sh box moves, using the same anchor codes as
        // drawImage and integer halves.
        switch (anchor)
        {
            case 0:
                x = x - (sw / 2);
                y = y - (sh / 2);
                break;
            case 1:
                x = x - (sw / 2);
                break;
            case 2:
                x = x - (sw / 2);
                y = y - sh;
                break;
            case 3:
                y = y - (sh / 2);
                break;
            case 4:
                x = x - sw;
                y = y - (sh / 2);
                break;
            case 6:
                x = x - sw;
                break;
            case 7:
                y = y - sh;
                break;
            case 8:
                x = x - sw;
                y = y - sh;
                break;
            default:
                break;
        }

        // Source and destination rectangles are the same size, so the slice is copied 1:1 with no
        // scaling. Worked case: sx=120, sw=40, sh=30, anchor 8 at (100,100) gives dst
        // (60,70)-(100,100).
        src.left = sx;
        src.top = sy;
        src.right = sx + sw;
        src.bottom = sy + sh;
        dst.left = x;
        dst.top = y;
        dst.right = x + sw;
        dst.bottom = y + sh;
        c.drawBitmap(b, src, dst, p);
    }

    /**
     * Draws a clipped sprite slice with optional rotation.
     */
    public void drawClippedRotated(Canvas c, Paint p, Bitmap b, int sx, int sy, int sw, int sh, int mode, int x, int y, int anchor)
    {
        // The clipRect calls below last only until the restore at the end. Without that restore
        // the clip would stay on the canvas and cut off later drawing.
        c.save();
        Matrix matrix = null;
        switch (mode)
        {
            case 3:
            case 7:
            case 2:
            case 6:
            case 1:
            case 5:
            case 4:
                matrix = new Matrix();
                break;
        }

        // The whole bitmap is drawn through the matrix, and the clip rectangle hides everything
        // outside the chosen slice. For codes 1, 3, 5 and 7, the slice's footprint is sh wide and
        // sw tall.
        switch (mode)
        {
            case 1: // rotate 90
                // The translations add the slice origin (sx,sy) so the slice itself, not the
                // bitmap corner, lands on the anchor. Under 90° the point (sx,sy) goes to
                // (-sy,sx), hence the +sy in x and the -sx in y.
                matrix.setRotate(90);
                switch (anchor)
                {
                    case 0:
                        c.clipRect(new Rect(x - sh / 2, y - sw / 2, x + sh / 2, y + sw / 2));
                        matrix.postTranslate(x + sy + sh / 2, y - sx - sw / 2);
                        break;
                    case 1:
                        c.clipRect(new Rect(x - sh / 2, y, x + sh / 2, y + sw));
                        matrix.postTranslate(x + sy + sh / 2, y - sx);
                        break;
                    case 2:
                        c.clipRect(new Rect(x - sh / 2, y - sw, x + sh / 2, y));
                        matrix.postTranslate(x + sy + sh / 2, y - sx - sw);
                        break;
                    case 3:
                        c.clipRect(new Rect(x, y - sw / 2, x + sh, y + sw / 2));
                        matrix.postTranslate(x + sy + sh, y - sx - sw / 2);
                        break;
                    case 4:
                        c.clipRect(new Rect(x - sh, y - sw / 2, x, y + sw / 2));
                        matrix.postTranslate(x + sy, y - sx - sw / 2);
                        break;
                    case 6:
                        c.clipRect(new Rect(x - sh, y, x, y + sw));
                        matrix.postTranslate(x + sy, y - sx);
                        break;
                    case 7:
                        c.clipRect(new Rect(x, y - sw, x + sh, y));
                        matrix.postTranslate(x + sy + sh, y - sx - sw);
                        break;
                    case 8:
                        c.clipRect(new Rect(x - sh, y - sw, x, y));
                        matrix.postTranslate(x + sy, y - sx - sw);
                        break;
                    default:
                        c.clipRect(new Rect(x, y, x + sh, y + sw));
                        // Worked case: sx=40, sy=0, sw=40, sh=30 at (100,50) clips to
                        // (100,50)-(130,90) and translates by (130,10). Source corner (40,0) maps
                        // to (130,50) and corner (80,30) maps to (100,90), so the slice exactly
                        // fills the clip.
                        matrix.postTranslate(x + sy + sh, y - sx);
                        break;
                }
                drawWithMatrix(c, p, b, matrix);
                break;
            case 3: // rotate 270
                // Under 270° the point (sx,sy) goes to (sy,-sx), so these translations subtract sy
                // in x and add sx in y.
                matrix.setRotate(270);
                switch (anchor)
                {
                    case 0:
                        c.clipRect(new Rect(x - sh / 2, y - sw / 2, x + sh / 2, y + sw / 2));
                        matrix.postTranslate(x - sy - sh / 2, y + sx + sw / 2);
                        break;
                    case 1:
                        c.clipRect(new Rect(x - sh / 2, y, x + sh / 2, y + sw));
                        matrix.postTranslate(x - sy - sh / 2, y + sx + sw);
                        break;
                    case 2:
                        c.clipRect(new Rect(x - sh / 2, y - sw, x + sh / 2, y));
                        matrix.postTranslate(x - sy - sh / 2, y + sx);
                        break;
                    case 3:
                        c.clipRect(new Rect(x, y - sw / 2, x + sh, y + sw / 2));
                        matrix.postTranslate(x - sy, y + sx + sw / 2);
                        break;
                    case 4:
                        c.clipRect(new Rect(x - sh, y - sw / 2, x, y + sw / 2));
                        matrix.postTranslate(x - sy - sh, y + sx + sw / 2);
                        break;
                    case 6:
                        c.clipRect(new Rect(x - sh, y, x, y + sw));
                        matrix.postTranslate(x - sy - sh, y + sx + sw);
                        break;
                    case 7:
                        c.clipRect(new Rect(x, y - sw, x + sh, y));
                        matrix.postTranslate(x - sy, y + sx);
                        break;
                    case 8:
                        c.clipRect(new Rect(x - sh, y - sw, x, y));
                        matrix.postTranslate(x - sy - sh, y + sx);
                        break;
                    default:
                        c.clipRect(new Rect(x, y, x + sh, y + sw));
                        matrix.postTranslate(x - sy, y + sx + sw);
                        break;
                }
                drawWithMatrix(c, p, b, matrix);
                break;
            case 2: // rotate 180
                // Under 180° the point (sx,sy) goes to (-sx,-sy), so both slice offsets are added
                // back.
                matrix.setRotate(180);
                switch (anchor)
                {
                    case 0:
                        c.clipRect(new Rect(x - sw / 2, y - sh / 2, x + sw / 2, y + sh / 2));
                        matrix.postTranslate(x + sx + sw / 2, y + sy + sh / 2);
                        break;
                    case 1:
                        c.clipRect(new Rect(x - sw / 2, y, x + sw / 2, y + sh));
                        matrix.postTranslate(x + sx + sw / 2, y + sy + sh);
                        break;
                    case 2:
                        c.clipRect(new Rect(x - sw / 2, y - sh, x + sw / 2, y));
                        matrix.postTranslate(x + sx + sw / 2, y + sy);
                        break;
                    case 3:
                        c.clipRect(new Rect(x, y - sh / 2, x + sw, y + sh / 2));
                        matrix.postTranslate(x + sx + sw, y + sy + sh / 2);
                        break;
                    case 4:
                        c.clipRect(new Rect(x - sw, y - sh / 2, x, y + sh / 2));
                        matrix.postTranslate(x + sx, y + sy + sh / 2);
                        break;
                    case 6:
                        c.clipRect(new Rect(x - sw, y, x, y + sh));
                        matrix.postTranslate(x + sx, y + sy + sh);
                        break;
                    case 7:
                        c.clipRect(new Rect(x, y - sh, x + sw, y));
                        matrix.postTranslate(x + sx + sw, y + sy);
                        break;
                    case 8:
                        c.clipRect(new Rect(x - sw, y - sh, x, y));
                        matrix.postTranslate(x + sx, y + sy);
                        break;
                    default:
                        c.clipRect(new Rect(x, y, x + sw, y + sh));
                        matrix.postTranslate(x + sx + sw, y + sy + sh);
                        break;
                }
                drawWithMatrix(c, p, b, matrix);
                break;
            case 4: // mirror
                // The mirror negates x only: sx is added back in x, while y uses -sy as in an
                // unrotated draw.
                matrix.setScale(-1, 1); // Flip Horizontal
                switch (anchor)
                {
                    case 0:
                        c.clipRect(new Rect(x - sw / 2, y - sh / 2, x + sw / 2, y + sh / 2));
                        matrix.postTranslate(x + sx + sw / 2, y - sy - sh / 2);
                        break;
                    case 1:
                        c.clipRect(new Rect(x - sw / 2, y, x + sw / 2, y + sh));
                        matrix.postTranslate(x + sx + sw / 2, y - sy);
                        break;
                    case 2:
                        c.clipRect(new Rect(x - sw / 2, y - sh, x + sw / 2, y));
                        matrix.postTranslate(x + sx + sw / 2, y - sy - sh);
                        break;
                    case 3:
                        c.clipRect(new Rect(x, y - sh / 2, x + sw, y + sh / 2));
                        matrix.postTranslate(x + sx + sw, y - sy - sh / 2);
                        break;
                    case 4:
                        c.clipRect(new Rect(x - sw, y - sh / 2, x, y + sh / 2));
                        matrix.postTranslate(x + sx, y - sy - sh / 2);
                        break;
                    case 6:
                        c.clipRect(new Rect(x - sw, y, x, y + sh));
                        matrix.postTranslate(x + sx, y - sy);
                        break;
                    case 7:
                        c.clipRect(new Rect(x, y - sh, x + sw, y));
                        matrix.postTranslate(x + sx + sw, y - sy - sh);
                        break;
                    case 8:
                        c.clipRect(new Rect(x - sw, y - sh, x, y));
                        matrix.postTranslate(x + sx, y - sy - sh);
                        break;
                    default:
                        c.clipRect(new Rect(x, y, x + sw, y + sh));
                        matrix.postTranslate(x + sx + sw, y - sy);
                        break;
                }
                drawWithMatrix(c, p, b, matrix);
                break;
            case 5:
                // mirror, then rotate 90 degrees
                matrix.setScale(-1, 1);
                // Mirror then 90° sends (sx,sy) to (-sy,-sx), so both offsets are added back along
                // the swapped axes.
                matrix.postRotate(90); // rotate 90 degrees
                switch (anchor)
                {
                    case 0:
                        c.clipRect(new Rect(x - sh / 2, y - sw / 2, x + sh / 2, y + sw / 2));
                        matrix.postTranslate(x + sy + sh / 2, y + sx + sw / 2);
                        break;
                    case 1:
                        c.clipRect(new Rect(x - sh / 2, y, x + sh / 2, y + sw));
                        matrix.postTranslate(x + sy + sh / 2, y + sx + sw);
                        break;
                    case 2:
                        c.clipRect(new Rect(x - sh / 2, y - sw, x + sh / 2, y));
                        matrix.postTranslate(x + sy + sh / 2, y + sx);
                        break;
                    case 3:
                        c.clipRect(new Rect(x, y - sw / 2, x + sh, y + sw / 2));
                        matrix.postTranslate(x + sy + sh, y + sx + sw / 2);
                        break;
                    case 4:
                        c.clipRect(new Rect(x - sh, y - sw / 2, x, y + sw / 2));
                        matrix.postTranslate(x + sy, y + sx + sw / 2);
                        break;
                    case 6:
                        c.clipRect(new Rect(x - sh, y, x, y + sw));
                        matrix.postTranslate(x + sy, y + sx + sw);
                        break;
                    case 7:
                        c.clipRect(new Rect(x, y - sw, x + sh, y));
                        matrix.postTranslate(x + sy + sh, y + sx);
                        break;
                    case 8:
                        c.clipRect(new Rect(x - sh, y - sw, x, y));
                        matrix.postTranslate(x + sy, y + sx);
                        break;
                    default:
                        c.clipRect(new Rect(x, y, x + sh, y + sw));
                        matrix.postTranslate(x + sy + sh, y + sx + sw);
                        break;
                }
                drawWithMatrix(c, p, b, matrix);
                break;
            case 6:
                // mirror, then rotate 180 degrees
                matrix.setScale(-1, 1);
                // Mirror then 180° sends (sx,sy) to (sx,-sy), so sx is subtracted in x and sy is
                // added in y.
                matrix.postRotate(180); // rotate 180 degrees
                switch (anchor)
                {
                    case 0:
                        c.clipRect(new Rect(x - sw / 2, y - sh / 2, x + sw / 2, y + sh / 2));
                        matrix.postTranslate(x - sx - sw / 2, y + sy + sh / 2);
                        break;
                    case 1:
                        c.clipRect(new Rect(x - sw / 2, y, x + sw / 2, y + sh));
                        matrix.postTranslate(x - sx - sw / 2, y + sy + sh);
                        break;
                    case 2:
                        c.clipRect(new Rect(x - sw / 2, y - sh, x + sw / 2, y));
                        matrix.postTranslate(x - sx - sw / 2, y + sy);
                        break;
                    case 3:
                        c.clipRect(new Rect(x, y - sh / 2, x + sw, y + sh / 2));
                        matrix.postTranslate(x - sx, y + sy + sh / 2);
                        break;
                    case 4:
                        c.clipRect(new Rect(x - sw, y - sh / 2, x, y + sh / 2));
                        matrix.postTranslate(x - sx - sw, y + sy + sh / 2);
                        break;
                    case 6:
                        c.clipRect(new Rect(x - sw, y, x, y + sh));
                        matrix.postTranslate(x - sx - sw, y + sy + sh);
                        break;
                    case 7:
                        c.clipRect(new Rect(x, y - sh, x + sw, y));
                        matrix.postTranslate(x - sx, y + sy);
                        break;
                    case 8:
                        c.clipRect(new Rect(x - sw, y - sh, x, y));
                        matrix.postTranslate(x - sx - sw, y + sy);
                        break;
                    default:
                        c.clipRect(new Rect(x, y, x + sw, y + sh));
                        matrix.postTranslate(x - sx, y + sy + sh);
                        break;
                }
                drawWithMatrix(c, p, b, matrix);
                break;
            case 7:
                // mirror, then rotate 270 degrees
                matrix.setScale(-1, 1);
                // Mirror then 270° sends (sx,sy) to (sy,sx), so both offsets are subtracted along
                // the swapped axes.
                matrix.postRotate(270); // rotate 270 degrees
                switch (anchor)
                {
                    case 0:
                        c.clipRect(new Rect(x - sh / 2, y - sw / 2, x + sh / 2, y + sw / 2));
                        matrix.postTranslate(x - sy - sh / 2, y - sx - sw / 2);
                        break;
                    case 1:
                        c.clipRect(new Rect(x - sh / 2, y, x + sh / 2, y + sw));
                        matrix.postTranslate(x - sy - sh / 2, y - sx);
                        break;
                    case 2:
                        c.clipRect(new Rect(x - sh / 2, y - sw, x + sh / 2, y));
                        matrix.postTranslate(x - sy - sh / 2, y - sx - sw);
                        break;
                    case 3:
                        c.clipRect(new Rect(x, y - sw / 2, x + sh, y + sw / 2));
                        matrix.postTranslate(x - sy, y - sx - sw / 2);
                        break;
                    case 4:
                        c.clipRect(new Rect(x - sh, y - sw / 2, x, y + sw / 2));
                        matrix.postTranslate(x - sy - sh, y - sx - sw / 2);
                        break;
                    case 6:
                        c.clipRect(new Rect(x - sh, y, x, y + sw));
                        matrix.postTranslate(x - sy - sh, y - sx);
                        break;
                    case 7:
                        c.clipRect(new Rect(x, y - sw, x + sh, y));
                        matrix.postTranslate(x - sy, y - sx - sw);
                        break;
                    case 8:
                        c.clipRect(new Rect(x - sh, y - sw, x, y));
                        matrix.postTranslate(x - sy - sh, y - sx - sw);
                        break;
                    default:
                        c.clipRect(new Rect(x, y, x + sh, y + sw));
                        matrix.postTranslate(x - sy, y - sx);
                        break;
                }
                drawWithMatrix(c, p, b, matrix);
                break;
            default:
                // With no rotation, drawRegion does the slicing through its source and destination
                // rectangles, and no clip is set.
                drawRegion(c, p, b, sx, sy, sw, sh, x, y, anchor);
                break;
        }
        switch (mode)
        {
            case 3: // rotate 270
            case 2: // rotate 180
            case 1:
            case 5:
            case 6:
            case 7:
            case 4:
            default:
                // Every mode restores here, which removes any clip set above.
                c.restore();
                break;
        }

    }

    // Draw sprite zoom
    /**
     * Scales and draws a bitmap to the target width and height.
     */
    public void drawScaled(Canvas c, Paint p, Bitmap b, int x, int y, int width, int height)
    {
        c.save();
        Matrix scale = new Matrix();
        // The float cast matters: with integer division, scaling a 20-pixel height to 30 would
        // give 1 instead of 1.5. A 50×20 bitmap drawn at 100×30 gets ratios 2.0 and 1.5, and its
        // top-left corner goes to (x,y), with no anchor.
        widthRatio = (float) width / b.getWidth();
        heightRatio = (float) height / b.getHeight();

        scale.postScale(widthRatio, heightRatio);
        scale.postTranslate(x, y);
        c.drawBitmap(b, scale, p);
        c.restore();
    }

    // Drawing animation - vertical strip
    /**
     * Draws a vertical frame from a sprite sheet using the default rotation mode.
     */
    public void drawScaledFrame(Canvas c, Paint p, Bitmap b, int x, int y, int frameNumber, int totFrameNumber, int anchor)
    {
        // Mode 0 draws the vertical slice with no rotation, through drawRegion.
        drawScaledFrameAt(c, p, b, x, y, frameNumber, totFrameNumber, anchor, 0);
    }

    /**
     * Draws a vertical frame from a sprite sheet with the provided rotation mode.
     */
    public void drawScaledFrameAt(Canvas c, Paint p, Bitmap b, int x, int y, int frameNumber, int totFrameNumber, int anchor,
            int trans)
    {
        // Frames are stacked top to bottom: a 40×240 sheet with 6 frames gives 40-pixel frames,
        // and frame 2 starts at offsetY 80. totFrameNumber 0 throws ArithmeticException.
        frameWidth = b.getWidth();
        frameHeight = b.getHeight() / totFrameNumber;
        offsetX = 0;
        offsetY = frameHeight * frameNumber;
        drawClippedRotated(c, p, b, offsetX, offsetY, frameWidth, frameHeight, trans, x, y, anchor);
    }

    // Drawing automatically adjusts the sprite angle and direction
    /**
     * Draws a sprite and compensates origin drift for 90/270-degree rotations.
     */
    public void drawCentered(Canvas c, Paint p, Bitmap b, int x, int y, int anchor, int trans)
    {
        // Only trans 1 and 3 shift the position before drawing; all other values pass (x,y)
        // unchanged to drawRotated.
        switch (trans)
        {
            case 1:
            case 3:
                bitmapWidth = b.getWidth();
                bitmapHeight = b.getHeight(); // Initialization offset
                // Worked case: a 60×20 bitmap gives offset 20, so it is drawn at (x-20, y+20). A
                // bitmap taller than it is wide gives a negative offset, and the shift reverses;
                // odd differences lose half a pixel.
                offset = (bitmapWidth - bitmapHeight) / 2;
                drawRotated(c, p, b, x - offset, y + offset, anchor, trans); // rotation
                break;
            default:
                drawRotated(c, p, b, x, y, anchor, trans); // rotation
                break;

        }
    }

    /**
     * Draws a number with the given spacing and anchor, without a digit limit.
     */
    public void drawNumber(Canvas c, Paint p, Bitmap b, int number, int x, int y, int spacing,
            int anchor)
    {
        // A digit count of 0 skips both zero padding and clamping.
        drawNumber(c, p, b, number, x, y, spacing, 0, anchor);
    }

    /**
     * Draws a multi-digit numeric string using the configured spacing, digit count, and alignment.
     */
    public void drawNumber(Canvas c, Paint p, Bitmap b, int number, int x, int y, int spacing, int length,
            int anchor)
    {

        // A 120-pixel-wide digit strip gives 12-pixel digits; any leftover width from an uneven
        // strip is never drawn.
        int numberWidth = b.getWidth() / 10; // the bitmap holds the digits 0-9 side by side
        int numOffset = 0;
        // The sign is dropped, so -42 draws as "42".
        String s = Math.abs(number) + ""; // digits of the absolute value, one frame each

        // pad with zeros, or clamp to all nines, to fit the digit count
        if (length > 0 && length <= 11)
        {
            // Only digit counts from 1 to 11 change s; 0 and values above 11 draw the digits
            // unchanged.
            int len = 0;
            String zero = "";
            // A number with more digits than length turns into length nines: 1234 with length 3
            // draws "999".
            if (length < s.length())
            {
                s = "";
                while (len < length)
                {
                    s += "9";
                    len++;
                }
            } else if (length > s.length())
            {
                // A shorter number is left-padded with zeros: 7 with length 3 draws "007".
                while (len < length - s.length())
                {
                    zero += "0";
                    len++;
                }
                s = zero + s;
            }
        }

        // The pre-increment in the condition runs i from 0 to s.length()-1.
        for (int i = -1; ++i < s.length();)
        {
            // The anchor sets two things. Horizontally, 0, 1 and 2 centre the string on x; 3, 7
            // and the default start it at x; 4, 6 and 8 end it at x. Each digit also gets a
            // vertical drawFrame anchor: 3 for middle, 7 for bottom, or 5, which falls to
            // drawRegion's top-left default.
            switch (anchor)
            {
                case 0:
                    // Digit i sits at x + i*(numberWidth+spacing). Centred anchors subtract
                    // half the total width, len*(numberWidth+spacing).
                    drawFrame(c, p, b, i * numberWidth + x + numOffset - (s.length() * (numberWidth + spacing)) / 2,
                            y, Integer.parseInt(s.charAt(i) + ""), 10, 3);
                    break;
                case 1:
                    drawFrame(c, p, b, i * numberWidth + x + numOffset - (s.length() * (numberWidth + spacing)) / 2,
                            y, Integer.parseInt(s.charAt(i) + ""), 10, 5);
                    break;
                case 2:
                    drawFrame(c, p, b, i * numberWidth + x + numOffset - (s.length() * (numberWidth + spacing)) / 2,
                            y, Integer.parseInt(s.charAt(i) + ""), 10, 7);
                    break;
                case 3:
                    drawFrame(c, p, b, i * numberWidth + x + numOffset,
                            y, Integer.parseInt(s.charAt(i) + ""), 10, 3);
                    break;
                case 4:
                    // Right alignment: with 12-pixel digits, spacing 2, "42" and x=100, the total
                    // is 28, so the digits start at 74 and 88 and the last one ends at x=100.
                    drawFrame(c, p, b, i * numberWidth + x + numOffset - (s.length() * (numberWidth + spacing)) + spacing,
                            y, Integer.parseInt(s.charAt(i) + ""), 10, 3);
                    break;
                case 6:
                    drawFrame(c, p, b, i * numberWidth + x + numOffset - (s.length() * (numberWidth + spacing)) + spacing,
                            y, Integer.parseInt(s.charAt(i) + ""), 10, 5);
                    break;
                case 7:
                    drawFrame(c, p, b, i * numberWidth + x + numOffset,
                            y, Integer.parseInt(s.charAt(i) + ""), 10, 7);
                    break;
                case 8:
                    drawFrame(c, p, b, i * numberWidth + x + numOffset - (s.length() * (numberWidth + spacing)) + spacing,
                            y, Integer.parseInt(s.charAt(i) + ""), 10, 7);
                    break;
                default:
                    drawFrame(c, p, b, i * numberWidth + x + numOffset,
                            y, Integer.parseInt(s.charAt(i) + ""), 10, 5);
                    break;

            }
            // Incremented after drawing, so digit i is shifted by i*spacing.
            numOffset += spacing;
        }

    }

    // Draw rotated image
    /**
     * Draws a bitmap rotated around (centerX, centerY), with that point placed at (x, y).
     */
    public void drawRotated(Canvas c, Paint p, Bitmap b, int centerX, int centerY, int angle, int x, int y)
    {
        // This overload has eight parameters, with the angle in degrees before the target point;
        // the seven-parameter drawRotated takes an anchor and a trans code instead. setRotate
        // keeps the pivot (centerX,centerY) fixed, and the translation moves it onto (x,y). For
        // example, pivot (10,5) placed at (100,200) translates by (90,195).
        c.save();
        Matrix rotation = new Matrix();
        rotation.setRotate(angle, centerX, centerY);
        rotation.postTranslate(x - centerX, y - centerY);
        c.drawBitmap(b, rotation, p);
        c.restore();
    }

    /**
     * Draws a horizontally mirrored and rotated bitmap aligned by its rotation point.
     */
    public void drawMirroredRotatedAt(Canvas c, Paint p, Bitmap b, int centerX, int centerY, int angle, int x, int y)
    {
        // Rotation about the pivot comes first, then the mirror about the origin sends the pivot
        // to (-centerX,centerY). The translation (x+centerX, y-centerY) brings it back to (x,y);
        // for example, pivot (10,5) at (100,200) translates by (110,195). Because the mirror
        // follows the rotation, a positive angle turns the other way from drawRotated on screen.
        c.save();
        Matrix rotation = new Matrix();
        rotation.setRotate(angle, centerX, centerY);
        rotation.postScale(-1, 1);
        rotation.postTranslate(x + centerX, y - centerY);
        c.drawBitmap(b, rotation, p);
        c.restore();
    }

}
