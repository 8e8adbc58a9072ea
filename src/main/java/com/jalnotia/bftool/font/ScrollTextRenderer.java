/*
 * Draws multi-line text inside a rectangle on an Android Canvas, either as a box that slowly
 * scrolls its text upward on a timer or as fixed pages with an optional scrollbar. Each public
 * drawTextBox overload stores its colors for one slot, sets the shared style, and hands off to the
 * private scroll or paged routine. Both routines keep a per-slot layout cache keyed on the trimmed
 * text and the box geometry, so callers can invoke them every frame and the lines are only
 * re-wrapped when either changes. Wrapping treats '*' as a forced break and uses GameUtil.renderer
 * for all measuring and drawing. The join, split and splitToInts helpers convert between delimited
 * strings and arrays.
 */
package com.jalnotia.bftool.font;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalnotia.bftool.GameUtil;

import java.util.Vector;

/**
 * The instance argument of the drawing methods is an index into every per-slot array, so it must
 * be 0 to 4. Any other value throws ArrayIndexOutOfBoundsException.
 */
public class ScrollTextRenderer {


    private String[] labels = { "", "", "", "", "" };
    private int[] lineIndexes = new int[5];
    private int[] lineOffsets = new int[5];
    private int[] lineLimits = new int[5];
    private int[] lineGaps = new int[5];
    private int[] lineSpeeds = new int[5];
    private long[] lineStamps = new long[5];
    private long[] lineDeadlines = new long[5];
    private int columnCount = 3;
    private int[] columnIndexes = new int[5];
    private int[] columnOffsets = new int[5];
    private int[] columnLimits = new int[5];
    private int[] columnGaps = new int[5];
    private int[] columnSpeeds = new int[5];
    private int[] rowIndexes = new int[5];
    private int[] rowOffsets = new int[5];
    private int[] rowLimits = new int[5];
    private boolean[] rowVisible = new boolean[5];

    /**
     * Wrapped lines for each scroll slot, created in the constructor and rebuilt by drawScroll
     * whenever its text or box changes.
     */
    private Vector[] scrollLines = new Vector[5];
    /**
     * The trimmed text last laid out for each scroll slot. Together with boxLeft, boxTop, boxWidth
     * and boxHeight it forms the cache key that decides whether drawScroll wraps again.
     */
    private String[] scrollTexts = { "", "", "", "", "" };
    private int[] boxLeft = new int[5];
    private int[] boxTop = new int[5];
    private int[] boxWidth = new int[5];
    private int[] boxHeight = new int[5];
    /**
     * scrollOffset is how many pixels the text has moved up; scrollLength is the largest offset
     * before the end pause. scrollLength is zero or negative when every line fits in the box.
     */
    private int[] scrollOffset = new int[5];
    private int[] scrollLength = new int[5];
    /**
     * The scroll phase is identified by the value in phaseDuration: startPause means holding at
     * the top, scrollStep means moving one pixel per step, and endPause means holding at the
     * bottom. These three values must stay distinct, or the phase tests in drawScroll cannot tell
     * the phases apart.
     */
    private int startPause = 3000;
    private int endPause = 5000;
    private int scrollStep = 100;
    /**
     * phaseDuration holds the current phase length in milliseconds. phaseStart holds the time that
     * phase began, and currentTime holds the time sampled on the latest draw.
     */
    private int[] phaseDuration = new int[5];
    private long[] phaseStart = new long[5];
    private long[] currentTime = new long[5];
    /**
     * Outline colors for scroll slots as 0 to 255 components. Style 3 uses both the start and end
     * colors; styles 4 and 5 use only the end color.
     */
    private int[] scrollStartR = new int[5];
    private int[] scrollStartG = new int[5];
    private int[] scrollStartB = new int[5];
    private int[] scrollEndR = new int[5];
    private int[] scrollEndG = new int[5];
    private int[] scrollEndB = new int[5];

    /**
     * Paged-mode counterparts of the scroll cache: wrapped lines, the trimmed text and the box
     * used as the cache key, plus the page layout derived from them.
     */
    private Vector[] pageLines = new Vector[5];
    private String[] pageTexts = { "", "", "", "", "" };
    /**
     * linesPerPage and pageCount are recomputed on every relayout. pageIndex picks which block of
     * linesPerPage lines is drawn and where the scrollbar thumb sits.
     */
    private int[] linesPerPage = new int[5];
    private int[] pageCount = new int[5];
    private int[] pageIndex = new int[5];
    private int[] pageLeft = new int[5];
    private int[] pageTop = new int[5];
    private int[] pageWidth = new int[5];
    private int[] pageHeight = new int[5];
    private int[] pageStartR = new int[5];
    private int[] pageStartG = new int[5];
    private int[] pageStartB = new int[5];
    private int[] pageEndR = new int[5];
    private int[] pageEndG = new int[5];
    private int[] pageEndB = new int[5];

    /**
     * Both the pixel width taken from the text area when the scrollbar bit is set and the width of
     * the bar drawn there.
     */
    private int scrollbarWidth = 5;
    /**
     * RGB components in the 0 to 255 range, passed straight to Color.rgb for the thumb fill and
     * the bar border.
     */
    private int[] scrollbarColor = { 255, 255, 255 };
    private int[] borderColor = { 255, 255, 0 };

    /**
     * One style value is shared by every slot and by both modes, so the most recent drawTextBox
     * call decides it for all later draws. Values 0 to 5 pick a renderer call; any other value
     * draws no text.
     */
    private int style;
    private int[][] palette;

    /**
     * The Vectors must exist before any draw, because both routines clear them with
     * removeAllElements on a relayout.
     */
    public ScrollTextRenderer() {
        initVectors();
    }

    /**
     * Gives each of the five page slots and five scroll slots its own empty Vector, so no two
     * slots share a line list.
     */
    private void initVectors() {
        for (int i = 0; i < pageLines.length; i++) {
            pageLines[i] = new Vector();
        }
        for (int i = 0; i < scrollLines.length; i++) {
            scrollLines[i] = new Vector();
        }
    }

    /**
     * Draws one scroll slot for the current frame. It relays out if needed, advances the timed
     * scroll at most one phase step, and then draws only the lines that overlap the box. Its state
     * lives entirely in the slot's arrays, so it must be called repeatedly for the text to move.
     */
    private void drawScroll(Canvas canvas, Paint paint, String text, int x, int y, int width, int height,
                            boolean alignRight, int instance) {
        // The clip set below stays inside this save and restore pair, so it does not affect the
        // caller's later drawing.
        canvas.save();

        // Same trimmed text and same box means the cached lines and scroll position are kept, so
        // the animation continues across frames. Any difference restarts the layout from the top.
        if (scrollTexts[instance].trim().equals(text.trim()) && boxLeft[instance] == x && boxTop[instance] == y
                && boxWidth[instance] == width && boxHeight[instance] == height) {
        } else {
            boxLeft[instance] = x;
            boxTop[instance] = y;
            boxWidth[instance] = width;
            boxHeight[instance] = height;
            // A relayout always begins at offset 0 in the start pause, timed from now.
            scrollOffset[instance] = 0;
            phaseStart[instance] = System.currentTimeMillis();
            phaseDuration[instance] = startPause;
            scrollTexts[instance] = text.trim();
            // Lines are found by growing a candidate line one character at a time and measuring it
            // against the box width.
            scrollLines[instance].removeAllElements();
            int start = 0;
            int k = 0;
            // '*' forces a line break; otherwise lines wrap when they exceed the box width
            while (k < scrollTexts[instance].length()) {
                if (scrollTexts[instance].charAt(k) == '*') {
                    scrollLines[instance].addElement(scrollTexts[instance].substring(start, k));
                    start = k + 1;
                } else {
                    // For example, with 10 px characters and a 30 px box, "abcd" measures 10, 20
                    // and 30 for its first three prefixes, then 40 at "abcd". That pushes "abc",
                    // and the final character "d" becomes its own line.
                    boolean wrappedLine = GameUtil.renderer.measureTextWidth(paint,
                            scrollTexts[instance].substring(start, k + 1)) > boxWidth[instance];
                    if (wrappedLine) {
                        scrollLines[instance].addElement(scrollTexts[instance].substring(start, k));
                        // The character that overflowed starts the next line. If a single
                        // character is wider than the box, the pushed line is empty and that
                        // character begins the next one.
                        start = k;
                    }
                    // The remainder is pushed only at the last character when that character is
                    // not '*', so text ending in '*' adds no extra empty line.
                    if (k == scrollTexts[instance].length() - 1) {
                        scrollLines[instance].addElement(scrollTexts[instance].substring(start));
                    }
                }
                k++;
            }

            // For example, 4 lines at a 20 px line height in a 50 px box gives 80 - 50 = 30 pixels
            // of travel.
            scrollLength[instance] = scrollLines[instance].size()
                    * GameUtil.renderer.getLineHeight(paint)
                    - boxHeight[instance];
        }

        // Nothing is drawn for a slot whose text produced no lines, but the canvas is still
        // restored below.
        if (scrollLines[instance] != null && scrollLines[instance].size() > 0) {
            // The clip extends one pixel past each edge of the box, so glyph pixels on the border
            // are not cut off.
            Rect clipRect = new Rect(boxLeft[instance] - 1,
                    boxTop[instance] - 1,
                    boxLeft[instance] + boxWidth[instance] + 1,
                    boxTop[instance] + boxHeight[instance] + 1);
            canvas.clipRect(clipRect);

            currentTime[instance] = System.currentTimeMillis();
            // Each call moves the state machine at most one step, so the scroll speed is one pixel
            // per scrollStep milliseconds at best and slows when frames come less often.
            if (currentTime[instance] - phaseStart[instance] >= phaseDuration[instance]) {
                phaseStart[instance] = currentTime[instance];
                // After the start pause ends, the phase becomes moving without yet changing the
                // offset. Each later elapsed step adds one pixel.
                if (phaseDuration[instance] == startPause) {
                    phaseDuration[instance] = scrollStep;
                } else if (phaseDuration[instance] == scrollStep) {
                    scrollOffset[instance]++;
                }

                // This also runs right after the start pause. When the text fits (scrollLength of
                // zero or less), the phase goes straight to the end pause, and after it the offset
                // is reset to 0. The text therefore stays still, cycling through the two pauses.
                if (scrollOffset[instance] >= scrollLength[instance]) {
                    if (phaseDuration[instance] == scrollStep) {
                        phaseDuration[instance] = endPause;
                    } else if (phaseDuration[instance] == endPause) {
                        scrollOffset[instance] = 0;
                        phaseDuration[instance] = startPause;
                    }
                }
            }

            for (int i = 0; i < scrollLines[instance].size(); i++) {
                if (scrollOffset[instance] - (i + 1) * GameUtil.renderer.getLineHeight(paint) <= 0
                        && boxHeight[instance] >= GameUtil.renderer.getLineHeight(paint) * i - scrollOffset[instance]) {
                    // Every style draws at the same position, which is the box left and the line's
                    // scrolled top. They differ only in the renderer call and the color data
                    // passed.
                    switch (style) {
                        case 0:
                            GameUtil.renderer.drawText(canvas, paint,
                                    scrollLines[instance].elementAt(i).toString(),
                                    boxLeft[instance],
                                    boxTop[instance] - scrollOffset[instance]
                                            + GameUtil.renderer.getLineHeight(paint) * i,
                                    5);
                            break;
                        case 1:
                            GameUtil.renderer.drawGradientText(canvas, paint,
                                    scrollLines[instance].elementAt(i).toString(),
                                    boxLeft[instance],
                                    boxTop[instance] - scrollOffset[instance]
                                            + GameUtil.renderer.getLineHeight(paint) * i,
                                    5, palette);
                            break;
                        case 2:
                            GameUtil.renderer.drawGradientTextBottom(canvas, paint,
                                    scrollLines[instance].elementAt(i).toString(),
                                    boxLeft[instance],
                                    boxTop[instance] - scrollOffset[instance]
                                            + GameUtil.renderer.getLineHeight(paint) * i,
                                    5, palette);
                            break;
                        // The outlined style takes this slot's start and end colors, packed into
                        // new three-element arrays on every drawn line.
                        case 3:
                            GameUtil.renderer.drawOutlinedText(canvas, paint,
                                    scrollLines[instance].elementAt(i).toString(),
                                    boxLeft[instance],
                                    boxTop[instance] - scrollOffset[instance]
                                            + GameUtil.renderer.getLineHeight(paint) * i,
                                    5,
                                    new int[] { scrollStartR[instance], scrollStartG[instance], scrollStartB[instance] },
                                    new int[] { scrollEndR[instance], scrollEndG[instance], scrollEndB[instance] });
                            break;
                        // Styles 4 and 5 combine the shared palette with this slot's end color.
                        case 4:
                            GameUtil.renderer.drawGradientOutlinedText(canvas, paint,
                                    scrollLines[instance].elementAt(i).toString(),
                                    boxLeft[instance],
                                    boxTop[instance] - scrollOffset[instance]
                                            + GameUtil.renderer.getLineHeight(paint) * i,
                                    5,
                                    palette,
                                    new int[] { scrollEndR[instance], scrollEndG[instance], scrollEndB[instance] });
                            break;
                        case 5:
                            GameUtil.renderer.drawGradientOutlinedBottom(canvas, paint,
                                    scrollLines[instance].elementAt(i).toString(),
                                    boxLeft[instance],
                                    boxTop[instance] - scrollOffset[instance]
                                            + GameUtil.renderer.getLineHeight(paint) * i,
                                    5,
                                    palette,
                                    new int[] { scrollEndR[instance], scrollEndG[instance], scrollEndB[instance] });
                            break;
                        default:
                            break;
                    }
                }
            }



        }
        canvas.restore();
    }

    /**
     * Draws one page of a paged slot. It relays out when the text or box changes, draws up to
     * linesPerPage lines of the page selected by pageIndex, left-aligned or centered, and
     * optionally draws a scrollbar showing the page position.
     */
    private void drawPaged(Canvas canvas, Paint paint, String text, int x, int y, int width, int height,
                           boolean alignRight, int anchor, int instance) {
        // bit 0: center each line, bit 1: draw a scrollbar on the right
        boolean centerText = (anchor & (1 << 0)) != 0;
        boolean showScrollbar = (anchor & (1 << 1)) != 0;

        // The width is reduced before the cache comparison and is stored reduced. As a result the
        // bar sits just right of the text area, for example text in x..x+95 and the bar in
        // x+95..x+100 for a 100 px box.
        if (showScrollbar) {
            width -= scrollbarWidth;
        }

        // Cache test as in drawScroll. Because the width is compared after reduction, toggling the
        // scrollbar bit changes the key and forces a relayout.
        if (pageTexts[instance].trim().equals(text.trim()) && pageLeft[instance] == x && pageTop[instance] == y
                && pageWidth[instance] == width && pageHeight[instance] == height) {
        } else {
            pageLeft[instance] = x;
            pageTop[instance] = y;
            pageWidth[instance] = width;
            pageHeight[instance] = height;
            // A relayout always returns to the first page.
            pageIndex[instance] = 0;
            pageCount[instance] = 0;
            linesPerPage[instance] = 0;
            pageTexts[instance] = text.trim();
            pageLines[instance].removeAllElements();
            int start = 0;
            int k = 0;
            while (k < pageTexts[instance].length()) {
                // Wrapping follows the same rules as drawScroll, measured against the reduced page
                // width.
                if (pageTexts[instance].charAt(k) == '*') {
                    pageLines[instance].addElement(pageTexts[instance].substring(start, k));
                    start = k + 1;
                } else {
                    boolean wrappedLine = GameUtil.renderer.measureTextWidth(paint,
                            pageTexts[instance].substring(start, k + 1)) > pageWidth[instance];
                    if (wrappedLine) {
                        pageLines[instance].addElement(pageTexts[instance].substring(start, k));
                        start = k;
                    }
                    if (k == pageTexts[instance].length() - 1) {
                        pageLines[instance].addElement(pageTexts[instance].substring(start));
                    }
                }
                k++;
            }

            // Lines per page is the number of whole lines the box height holds. For example,
            // height 100 and line height 20 gives 5 lines, and height 110 gives 5 lines too.
            linesPerPage[instance] = pageHeight[instance] / GameUtil.renderer.getLineHeight(paint);

            // This is a ceiling division of the line count by lines per page: 9 lines at 4 per
            // page gives 2 pages plus 1 for the remainder, so 3. A box lower than one line holds
            // no line, and this divides by zero.
            pageCount[instance] = pageLines[instance].size() / linesPerPage[instance];
            if (pageLines[instance].size() % linesPerPage[instance] != 0) {
                pageCount[instance]++;
            }
        }

        // The lines drawn are indices pageIndex*linesPerPage through pageIndex*linesPerPage +
        // linesPerPage - 1, each placed one line height below the previous one from the box top.
        if (pageLines[instance] != null && pageLines[instance].size() > 0) {
            for (int k = 0; k < linesPerPage[instance]; k++) {
                // This bound skips the empty rows of a partly filled last page, for example rows 1
                // to 3 of page 2 when 9 lines are split 4 per page.
                if (pageIndex[instance] * linesPerPage[instance] + k < pageLines[instance].size()) {
                    // Centering adds half the spare width, so a 35 px line in a 95 px area starts
                    // at left + 30. The line is measured again for each draw.
                    if (centerText) {
                        switch (style) {
                            case 0:
                                GameUtil.renderer.drawText(canvas, paint,
                                        pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString(),
                                        pageLeft[instance] + (pageWidth[instance] - GameUtil.renderer.measureTextWidth(paint,
                                                pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString())) / 2,
                                        pageTop[instance] + GameUtil.renderer.getLineHeight(paint) * k,
                                        5);
                                break;
                            case 1:
                                GameUtil.renderer.drawGradientText(canvas, paint,
                                        pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString(),
                                        pageLeft[instance] + (pageWidth[instance] - GameUtil.renderer.measureTextWidth(paint,
                                                pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString())) / 2,
                                        pageTop[instance] + GameUtil.renderer.getLineHeight(paint) * k,
                                        5, palette);
                                break;
                            case 2:
                                GameUtil.renderer.drawGradientTextBottom(canvas, paint,
                                        pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString(),
                                        pageLeft[instance] + (pageWidth[instance] - GameUtil.renderer.measureTextWidth(paint,
                                                pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString())) / 2,
                                        pageTop[instance] + GameUtil.renderer.getLineHeight(paint) * k,
                                        5, palette);
                                break;
                            case 3:
                                GameUtil.renderer.drawOutlinedText(canvas, paint,
                                        pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString(),
                                        pageLeft[instance] + (pageWidth[instance] - GameUtil.renderer.measureTextWidth(paint,
                                                pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString())) / 2,
                                        pageTop[instance] + GameUtil.renderer.getLineHeight(paint) * k,
                                        5,
                                        new int[] { pageStartR[instance], pageStartG[instance], pageStartB[instance] },
                                        new int[] { pageEndR[instance], pageEndG[instance], pageEndB[instance] });
                                break;
                            case 4:
                                GameUtil.renderer.drawGradientOutlinedText(canvas, paint,
                                        pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString(),
                                        pageLeft[instance] + (pageWidth[instance] - GameUtil.renderer.measureTextWidth(paint,
                                                pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString())) / 2,
                                        pageTop[instance] + GameUtil.renderer.getLineHeight(paint) * k,
                                        5,
                                        palette,
                                        new int[] { pageEndR[instance], pageEndG[instance], pageEndB[instance] });
                                break;
                            case 5:
                                GameUtil.renderer.drawGradientOutlinedBottom(canvas, paint,
                                        pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString(),
                                        pageLeft[instance] + (pageWidth[instance] - GameUtil.renderer.measureTextWidth(paint,
                                                pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString())) / 2,
                                        pageTop[instance] + GameUtil.renderer.getLineHeight(paint) * k,
                                        5,
                                        palette,
                                        new int[] { pageEndR[instance], pageEndG[instance], pageEndB[instance] });
                                break;
                            default:
                                break;
                        }

                    } else {
                        switch (style) {
                            case 0:
                                GameUtil.renderer.drawText(canvas, paint,
                                        pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString(),
                                        pageLeft[instance],
                                        pageTop[instance] + GameUtil.renderer.getLineHeight(paint) * k,
                                        5);
                                break;
                            case 1:
                                GameUtil.renderer.drawGradientText(canvas, paint,
                                        pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString(),
                                        pageLeft[instance],
                                        pageTop[instance] + GameUtil.renderer.getLineHeight(paint) * k,
                                        5, palette);
                                break;
                            case 2:
                                GameUtil.renderer.drawGradientTextBottom(canvas, paint,
                                        pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString(),
                                        pageLeft[instance],
                                        pageTop[instance] + GameUtil.renderer.getLineHeight(paint) * k,
                                        5, palette);
                                break;
                            case 3:
                                GameUtil.renderer.drawOutlinedText(canvas, paint,
                                        pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString(),
                                        pageLeft[instance],
                                        pageTop[instance] + GameUtil.renderer.getLineHeight(paint) * k,
                                        5,
                                        new int[] { pageStartR[instance], pageStartG[instance], pageStartB[instance] },
                                        new int[] { pageEndR[instance], pageEndG[instance], pageEndB[instance] });
                                break;
                            case 4:
                                GameUtil.renderer.drawGradientOutlinedText(canvas, paint,
                                        pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString(),
                                        pageLeft[instance],
                                        pageTop[instance] + GameUtil.renderer.getLineHeight(paint) * k,
                                        5,
                                        palette,
                                        new int[] { pageEndR[instance], pageEndG[instance], pageEndB[instance] });
                                break;
                            case 5:
                                GameUtil.renderer.drawGradientOutlinedBottom(canvas, paint,
                                        pageLines[instance].elementAt(pageIndex[instance] * linesPerPage[instance] + k).toString(),
                                        pageLeft[instance],
                                        pageTop[instance] + GameUtil.renderer.getLineHeight(paint) * k,
                                        5,
                                        palette,
                                        new int[] { pageEndR[instance], pageEndG[instance], pageEndB[instance] });
                                break;
                            default:
                                break;
                        }

                    }
                }
            }

        }

        // The bar is drawn only when there is more than one page. It is a filled thumb for the
        // current page plus an outlined frame over the full box height.
        if (showScrollbar && pageCount[instance] > 1) {
            paint.setColor(Color.rgb(scrollbarColor[0], scrollbarColor[1], scrollbarColor[2]));
            paint.setStyle(Paint.Style.FILL);

            // The thumb top is top + pageIndex*height/pageCount, and its height is
            // height/pageCount plus the remainder. For example, with height 100 and 3 pages, page
            // 0 spans 0 to 34, page 1 spans 33 to 67 and page 2 spans 66 to 100, so the last thumb
            // reaches the bottom.
            canvas.drawRect(new Rect(pageLeft[instance] + pageWidth[instance],
                    pageTop[instance] + pageIndex[instance] * pageHeight[instance] / pageCount[instance],
                    pageLeft[instance] + pageWidth[instance] + scrollbarWidth,
                    pageTop[instance] + pageIndex[instance] * pageHeight[instance] / pageCount[instance]
                            + pageHeight[instance] / pageCount[instance] + pageHeight[instance] % pageCount[instance]), paint);
            // This leaves the caller's Paint in STROKE style with the border color, and any later
            // drawing with the same Paint inherits that.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.rgb(borderColor[0], borderColor[1], borderColor[2]));
            canvas.drawRect(new Rect(pageLeft[instance] + pageWidth[instance], pageTop[instance],
                    pageLeft[instance] + pageWidth[instance] + scrollbarWidth, pageTop[instance] + pageHeight[instance]), paint);
        }
    }

    /**
     * Builds the text by repeated string concatenation, putting the separator only between values.
     * For example, {1, 2, 3} with "," gives "1,2,3", and an empty array gives an empty result.
     */
    public String join(int[] values, String separator) {
        String result = "";
        for (int i = 0; i < values.length; i++) {
            if (i < values.length - 1) {
                result += values[i] + separator;
            } else {
                result += values[i];
            }
        }
        return result;
    }

    /**
     * Scroll-mode entry point. startColor and endColor must each have at least three components
     * (red, green, blue); any further elements are ignored.
     */
    public void drawTextBox(Canvas canvas, Paint paint, String text, int x, int y, int width, int height,
                          int[] startColor, int[] endColor, int instance) {
        // Setting the shared style here also switches every other slot to the outlined style on
        // its next draw.
        style = 3;
        scrollStartR[instance] = startColor[0];
        scrollStartG[instance] = startColor[1];
        scrollStartB[instance] = startColor[2];
        scrollEndR[instance] = endColor[0];
        scrollEndG[instance] = endColor[1];
        scrollEndB[instance] = endColor[2];
        drawScroll(canvas, paint, text, x, y, width, height, true, instance);
    }

    /**
     * This is the paged counterpart of the scroll drawTextBox. It has the same effect on the shared style
     * and takes the extra anchor bits for centering and the scrollbar.
     */
    public void drawTextBox(Canvas canvas, Paint paint, String text, int x, int y, int width, int height,
                             int[] startColor, int[] endColor, int anchor, int instance) {
        style = 3;
        pageStartR[instance] = startColor[0];
        pageStartG[instance] = startColor[1];
        pageStartB[instance] = startColor[2];
        pageEndR[instance] = endColor[0];
        pageEndG[instance] = endColor[1];
        pageEndB[instance] = endColor[2];
        // The anchor bits pass through unchanged: bit 0 centers the lines and bit 1 reserves the
        // scrollbar.
        drawPaged(canvas, paint, text, x, y, width, height, true, anchor, instance);
    }

    /**
     * Splits text at every occurrence of delimiter. The delimiter must be non-empty, because an
     * empty one matches at index without advancing index.
     */
    public String[] split(String text, String delimiter) {
        Vector parts = new Vector();
        int length = delimiter.length();
        int index = 0;
        // indexOf returns -1 when there is no further match, and otherwise a position at or after
        // index, so this test simply asks whether another delimiter remains.
        while (text.indexOf(delimiter, index) >= index) {
            int split = text.indexOf(delimiter, index);
            // A delimiter right at the current position yields an empty field. For example, "a,,b"
            // gives "a", "", "b".
            if (split == index) {
                parts.addElement("");
                index = split + length;
            } else {
                parts.addElement(text.substring(index, split));
                index = split + length;
            }
        }
        // The text after the last delimiter becomes the final field. When the text ends with the
        // delimiter, that field is empty, so "a," gives "a" and "".
        if (index < text.length()) {
            parts.addElement(text.substring(index));
        } else {
            parts.addElement("");
        }
        // Copies the Vector's elements into a String array of exactly the field count.
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * This parses each field as an int through GameUtil.strings.split. An empty field,
     * including the one after a trailing separator, makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int[] splitToInts(String data, String separator) {
        String[] strings = GameUtil.strings.split(data, separator);
        int[] results = new int[strings.length];
        // Fields keep their order. For example, "12,5" with "," gives {12, 5}, and a field with
        // surrounding spaces such as " 5" also makes parseInt throw.
        for (int i = 0; i < results.length; i++) {
            results[i] = Integer.parseInt(strings[i]);
        }
        return results;
    }
}
