/*
 * Draws text either from a bitmap font read from an asset file or, when no font has loaded, with
 * the Paint's own typeface. loadFont parses the glyph bitmaps into glyphData and sets loaded. Each
 * public draw method then stores a render mode and colours in fields and calls drawCachedText.
 * drawCachedText turns each character into a glyph index and looks for a matching bitmap in that
 * glyph's glyphCache list. On a miss it copies the glyph into rowBuffer with loadGlyphRow and
 * paints it with renderGlyph. Mode and colours are shared instance state, so they must be set
 * before drawCachedText runs.
 */
package com.jalnotia.bftool.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class BitmapFont {
	/**
	 * Format version byte read first from the file; loading stops unless it equals
	 * expectedVersion.
	 */
	private int fileVersion;
	/**
	 * Glyph width in pixels; pixel columns at or past it in a row's last byte are padding and are
	 * never drawn.
	 */
	private int charWidth;
	/**
	 * Glyph height in pixel rows.
	 */
	private int charHeight;
	/**
	 * Bytes per glyph row, each holding 8 pixels with the most significant bit leftmost; a
	 * 10-pixel-wide glyph needs 2 bytes, leaving 6 padding bits.
	 */
	private int bytesPerRow;
	/**
	 * Number of glyphs, read from the file as a 16-bit big-endian count.
	 */
	private int charCount;
	/**
	 * One character per glyph, in file order; a character's position in this string is its glyph
	 * index.
	 */
	private String charset;
	/**
	 * All glyph bitmaps back to back, charHeight * bytesPerRow values per glyph, one value per
	 * byte read from the file.
	 */
	private int[] glyphData;
	/**
	 * Holds the bitmap of the single glyph being rendered; loadGlyphRow fills it and renderGlyph
	 * reads it.
	 */
	private int[] rowBuffer;

	/**
	 * Selects the style in renderGlyph and the cache key shape in drawCachedText: 0 plain, 1
	 * gradient by row, 2 gradient by column, 3 outlined plain, 4 outlined row gradient, 5 outlined
	 * column gradient.
	 */
	private int renderMode = 0;

	/**
	 * RGB components; only the low 8 bits of each survive the masks in renderGlyph.
	 */
	private int[] primaryColor;
	/**
	 * RGB outline colour, read by modes 3, 4 and 5.
	 */
	private int[] secondaryColor;
	/**
	 * RGB triples, one per pixel row or column depending on the mode; rows or columns past the end
	 * of the array reuse its last entry.
	 */
	private int[][] gradientColors;

	/**
	 * Border added on every side of each cached glyph bitmap, and the distance the outline copies
	 * are shifted.
	 */
	public int outlineWidth = 1;
	/**
	 * Extra pixels added after every character's advance, the last one included, both when
	 * measuring and when drawing.
	 */
	public int charSpacing = 1;
	/**
	 * Added to the line height; the Paint fallback subtracts it again when placing the baseline.
	 */
	public int lineSpacing = 2;

	/**
	 * Advance width read from the end of the font file and used for every character below code
	 * 127; characters from 127 up advance by charWidth instead.
	 */
	private int spaceWidth;

	/**
	 * Set only after the whole font file has been read; every public draw and measure method picks
	 * the bitmap path or the Paint fallback on it.
	 */
	private boolean loaded = false;
	/**
	 * The only file version this loader accepts.
	 */
	private int expectedVersion = 0;
	/**
	 * When false, drawCachedText returns at once, so a loaded font draws nothing; the Paint
	 * fallback does not check it.
	 */
	public static boolean enabled = true;

	/**
	 * One Vector per charset entry, holding cached Frame bitmaps for that glyph.
	 */
	public Vector[] glyphCache;

	/**
	 * Copies glyph charIndex from glyphData into rowBuffer, starting at charIndex * charHeight *
	 * bytesPerRow; with 12 rows of 2 bytes, glyph 3 starts at 72.
	 */
	private void loadGlyphRow(int charIndex) {
		System.arraycopy(glyphData, charHeight * bytesPerRow * charIndex,
				rowBuffer, 0, charHeight * bytesPerRow);
	}

	/**
	 * Paints the glyph in rowBuffer into renderPixels, a zero-filled row-major array of (charWidth
	 * + 2*outlineWidth) by (charHeight + 2*outlineWidth) pixels; pixels left at 0 are transparent
	 * in the bitmap. The body sits outlineWidth in from the top and left, so with charWidth 6 and
	 * outlineWidth 1 the stride is 8 and row 2, column 3 lands at (2+1)*8 + 3+1 = 28.
	 */
	private void renderGlyph(int renderPixels[]) {

		int i;
		int j;
		switch (renderMode) {
		case 0:
			for (i = 0; i < charHeight; i++) {
				for (j = 0; j < bytesPerRow; j++) {
					for (int k = 0; k < 8; k++) {
						// Skips padding bits; with charWidth 10 the last 6 bits of each row's
						// second byte are ignored.
						if ((j * 8) + k >= charWidth) {
							continue;
						}
						// Precedence makes this rowBuffer[...] & (128 >> k), so k = 0 tests the
						// leftmost pixel of the byte.
						if ((rowBuffer[(i * bytesPerRow) + j] & 128 >> k) != 0) {
							// Packed as opaque ARGB from each component's low 8 bits, so {255,
							// 128, 0} becomes 0xffff8000.
							renderPixels[(i + outlineWidth) * (charWidth + (outlineWidth * 2))
									+ ((j * 8) + k + outlineWidth)] = 0xff000000
									| ((primaryColor[0] << 16) & 0x00ff0000)
									| ((primaryColor[1] << 8) & 0x0000ff00)
									| ((primaryColor[2]) & 0x000000ff);
						}
					}
				}
			}
			break;

		// Outline pass: each set pixel is copied in the secondary colour shifted outlineWidth up,
		// down, left and right. The body pass after it overwrites the centre, so the outline shows
		// only where the shifted copies stick out.
		case 3:
			for (i = 0; i < charHeight; i++) {
				for (j = 0; j < bytesPerRow; j++) {
					for (int k = 0; k < 8; k++) {
						if ((j * 8) + k >= charWidth) {
							continue;
						}
						if ((rowBuffer[(i * bytesPerRow) + j] & 128 >> k) != 0) {
							// The four writes use row i for up, row i + 2*outlineWidth for down,
							// the column without outlineWidth for left, and the column plus
							// 2*outlineWidth for right; all of them stay inside the padded array.
							renderPixels[(i) * (charWidth + (outlineWidth * 2))
									+ ((j * 8) + k + outlineWidth)] = 0xff000000
									| ((secondaryColor[0] << 16) & 0x00ff0000)
									| ((secondaryColor[1] << 8) & 0x0000ff00)
									| ((secondaryColor[2]) & 0x000000ff);
							renderPixels[(i + outlineWidth * 2)
									* (charWidth + (outlineWidth * 2))
									+ ((j * 8) + k + outlineWidth)] = 0xff000000
									| ((secondaryColor[0] << 16) & 0x00ff0000)
									| ((secondaryColor[1] << 8) & 0x0000ff00)
									| ((secondaryColor[2]) & 0x000000ff);
							renderPixels[(i + outlineWidth)
									* (charWidth + (outlineWidth * 2))
									+ ((j * 8) + k)] = 0xff000000
									| ((secondaryColor[0] << 16) & 0x00ff0000)
									| ((secondaryColor[1] << 8) & 0x0000ff00)
									| ((secondaryColor[2]) & 0x000000ff);
							renderPixels[(i + outlineWidth)
									* (charWidth + (outlineWidth * 2))
									+ ((j * 8) + k + outlineWidth * 2)] = 0xff000000
									| ((secondaryColor[0] << 16) & 0x00ff0000)
									| ((secondaryColor[1] << 8) & 0x0000ff00)
									| ((secondaryColor[2]) & 0x000000ff);
						}
					}
				}
			}
			// The body pass runs second so the primary colour wins wherever it overlaps the
			// outline.
			for (i = 0; i < charHeight; i++) {
				for (j = 0; j < bytesPerRow; j++) {
					for (int k = 0; k < 8; k++) {
						if ((j * 8) + k >= charWidth) {
							continue;
						}
						if ((rowBuffer[(i * bytesPerRow) + j] & 128 >> k) != 0) {
							renderPixels[(i + outlineWidth) * (charWidth + (outlineWidth * 2))
									+ ((j * 8) + k + outlineWidth)] = 0xff000000
									| ((primaryColor[0] << 16) & 0x00ff0000)
									| ((primaryColor[1] << 8) & 0x0000ff00)
									| ((primaryColor[2]) & 0x000000ff);
						}
					}
				}
			}
			break;

		// Row gradient: pixel row i takes gradientColors[i]; with 3 colours on a 12-row glyph,
		// rows 3 to 11 all use the last colour.
		case 1:
			for (i = 0; i < charHeight; i++) {
				for (j = 0; j < bytesPerRow; j++) {
					for (int k = 0; k < 8; k++) {
						if ((j * 8) + k >= charWidth) {
							continue;
						}
						if ((rowBuffer[(i * bytesPerRow) + j] & 128 >> k) != 0) {
							if (i < gradientColors.length) {
								renderPixels[(i + outlineWidth) * (charWidth + (outlineWidth * 2))
										+ ((j * 8) + k + outlineWidth)] = 0xff000000
										| ((gradientColors[i][0] << 16) & 0x00ff0000)
										| ((gradientColors[i][1] << 8) & 0x0000ff00)
										| ((gradientColors[i][2]) & 0x000000ff);
							} else {
								renderPixels[(i + outlineWidth) * (charWidth + (outlineWidth * 2))
										+ ((j * 8) + k + outlineWidth)] = 0xff000000
										| ((gradientColors[gradientColors.length - 1][0] << 16) & 0x00ff0000)
										| ((gradientColors[gradientColors.length - 1][1] << 8) & 0x0000ff00)
										| ((gradientColors[gradientColors.length - 1][2]) & 0x000000ff);
							}
						}
					}
				}
			}
			break;

		// Column gradient: the colour is picked by pixel column j*8 + k, so every character
		// restarts the gradient at its own left edge.
		case 2:
			for (i = 0; i < charHeight; i++) {
				for (j = 0; j < bytesPerRow; j++) {
					for (int k = 0; k < 8; k++) {
						if ((j * 8) + k >= charWidth) {
							continue;
						}
						if ((rowBuffer[(i * bytesPerRow) + j] & 128 >> k) != 0) {
							if (((j * 8) + k) < gradientColors.length) {
								renderPixels[(i + outlineWidth) * (charWidth + (outlineWidth * 2))
										+ ((j * 8) + k + outlineWidth)] = 0xff000000
										| ((gradientColors[(j * 8) + k][0] << 16) & 0x00ff0000)
										| ((gradientColors[(j * 8) + k][1] << 8) & 0x0000ff00)
										| ((gradientColors[(j * 8) + k][2]) & 0x000000ff);
							} else {
								renderPixels[(i + outlineWidth) * (charWidth + (outlineWidth * 2))
										+ ((j * 8) + k + outlineWidth)] = 0xff000000
										| ((gradientColors[gradientColors.length - 1][0] << 16) & 0x00ff0000)
										| ((gradientColors[gradientColors.length - 1][1] << 8) & 0x0000ff00)
										| ((gradientColors[gradientColors.length - 1][2]) & 0x000000ff);
							}
						}
					}
				}
			}
			break;

		// The same outline pass as mode 3, then the row gradient of mode 1 as the body.
		case 4:
			for (i = 0; i < charHeight; i++) {
				for (j = 0; j < bytesPerRow; j++) {
					for (int k = 0; k < 8; k++) {
						if ((j * 8) + k >= charWidth) {
							continue;
						}
						if ((rowBuffer[(i * bytesPerRow) + j] & 128 >> k) != 0) {
							renderPixels[(i) * (charWidth + (outlineWidth * 2))
									+ ((j * 8) + k + outlineWidth)] = 0xff000000
									| ((secondaryColor[0] << 16) & 0x00ff0000)
									| ((secondaryColor[1] << 8) & 0x0000ff00)
									| ((secondaryColor[2]) & 0x000000ff);
							renderPixels[(i + outlineWidth * 2)
									* (charWidth + (outlineWidth * 2))
									+ ((j * 8) + k + outlineWidth)] = 0xff000000
									| ((secondaryColor[0] << 16) & 0x00ff0000)
									| ((secondaryColor[1] << 8) & 0x0000ff00)
									| ((secondaryColor[2]) & 0x000000ff);
							renderPixels[(i + outlineWidth)
									* (charWidth + (outlineWidth * 2))
									+ ((j * 8) + k)] = 0xff000000
									| ((secondaryColor[0] << 16) & 0x00ff0000)
									| ((secondaryColor[1] << 8) & 0x0000ff00)
									| ((secondaryColor[2]) & 0x000000ff);
							renderPixels[(i + outlineWidth)
									* (charWidth + (outlineWidth * 2))
									+ ((j * 8) + k + outlineWidth * 2)] = 0xff000000
									| ((secondaryColor[0] << 16) & 0x00ff0000)
									| ((secondaryColor[1] << 8) & 0x0000ff00)
									| ((secondaryColor[2]) & 0x000000ff);
						}
					}
				}
			}
			for (i = 0; i < charHeight; i++) {
				for (j = 0; j < bytesPerRow; j++) {
					for (int k = 0; k < 8; k++) {
						if ((j * 8) + k >= charWidth) {
							continue;
						}
						if ((rowBuffer[(i * bytesPerRow) + j] & 128 >> k) != 0) {
							if (i < gradientColors.length) {
								renderPixels[(i + outlineWidth) * (charWidth + (outlineWidth * 2))
										+ ((j * 8) + k + outlineWidth)] = 0xff000000
										| ((gradientColors[i][0] << 16) & 0x00ff0000)
										| ((gradientColors[i][1] << 8) & 0x0000ff00)
										| ((gradientColors[i][2]) & 0x000000ff);
							} else {
								renderPixels[(i + outlineWidth) * (charWidth + (outlineWidth * 2))
										+ ((j * 8) + k + outlineWidth)] = 0xff000000
										| ((gradientColors[gradientColors.length - 1][0] << 16) & 0x00ff0000)
										| ((gradientColors[gradientColors.length - 1][1] << 8) & 0x0000ff00)
										| ((gradientColors[gradientColors.length - 1][2]) & 0x000000ff);
							}
						}
					}
				}
			}
			break;

		// The same outline pass as mode 3, then the column gradient of mode 2 as the body.
		case 5:
			for (i = 0; i < charHeight; i++) {
				for (j = 0; j < bytesPerRow; j++) {
					for (int k = 0; k < 8; k++) {
						if ((j * 8) + k >= charWidth) {
							continue;
						}
						if ((rowBuffer[(i * bytesPerRow) + j] & 128 >> k) != 0) {
							renderPixels[(i) * (charWidth + (outlineWidth * 2))
									+ ((j * 8) + k + outlineWidth)] = 0xff000000
									| ((secondaryColor[0] << 16) & 0x00ff0000)
									| ((secondaryColor[1] << 8) & 0x0000ff00)
									| ((secondaryColor[2]) & 0x000000ff);
							renderPixels[(i + outlineWidth * 2)
									* (charWidth + (outlineWidth * 2))
									+ ((j * 8) + k + outlineWidth)] = 0xff000000
									| ((secondaryColor[0] << 16) & 0x00ff0000)
									| ((secondaryColor[1] << 8) & 0x0000ff00)
									| ((secondaryColor[2]) & 0x000000ff);
							renderPixels[(i + outlineWidth)
									* (charWidth + (outlineWidth * 2))
									+ ((j * 8) + k)] = 0xff000000
									| ((secondaryColor[0] << 16) & 0x00ff0000)
									| ((secondaryColor[1] << 8) & 0x0000ff00)
									| ((secondaryColor[2]) & 0x000000ff);
							renderPixels[(i + outlineWidth)
									* (charWidth + (outlineWidth * 2))
									+ ((j * 8) + k + outlineWidth * 2)] = 0xff000000
									| ((secondaryColor[0] << 16) & 0x00ff0000)
									| ((secondaryColor[1] << 8) & 0x0000ff00)
									| ((secondaryColor[2]) & 0x000000ff);
						}
					}
				}
			}
			for (i = 0; i < charHeight; i++) {
				for (j = 0; j < bytesPerRow; j++) {
					for (int k = 0; k < 8; k++) {
						if ((j * 8) + k >= charWidth) {
							continue;
						}
						if ((rowBuffer[(i * bytesPerRow) + j] & 128 >> k) != 0) {
							if (((j * 8) + k) < gradientColors.length) {
								renderPixels[(i + outlineWidth) * (charWidth + (outlineWidth * 2))
										+ ((j * 8) + k + outlineWidth)] = 0xff000000
										| ((gradientColors[(j * 8) + k][0] << 16) & 0x00ff0000)
										| ((gradientColors[(j * 8) + k][1] << 8) & 0x0000ff00)
										| ((gradientColors[(j * 8) + k][2]) & 0x000000ff);
							} else {
								renderPixels[(i + outlineWidth) * (charWidth + (outlineWidth * 2))
										+ ((j * 8) + k + outlineWidth)] = 0xff000000
										| ((gradientColors[gradientColors.length - 1][0] << 16) & 0x00ff0000)
										| ((gradientColors[gradientColors.length - 1][1] << 8) & 0x0000ff00)
										| ((gradientColors[gradientColors.length - 1][2]) & 0x000000ff);
							}
						}
					}
				}
			}
			break;
		}
	}

	// anchor codes: 0 center, 1 top center, 2 bottom center, 3 left center,
	// 4 right center, 6 top right, 7 bottom left, 8 bottom right, others top left
	private void drawAligned(Canvas canvas, Paint paint, String text, int x,
							 int y, int alignment) {
		// Paint fallback. canvas.drawText takes y as the baseline, and getLineHeight already
		// includes lineSpacing. With font height 20 and lineSpacing 2, top anchors put the
		// baseline at y + 20, centred ones at y - 2 + 11 = y + 9, and bottom ones at y - 2.
		// Centred anchors move x left by half the measured width, right anchors by the whole
		// width.
		switch (alignment) {
		case 0:
			canvas.drawText(text, x - measureTextWidth(paint, text) / 2, y
					- lineSpacing + getLineHeight(paint) / 2, paint);
			break;
		case 1:
			canvas.drawText(text, x - (measureTextWidth(paint, text) / 2), y
					- lineSpacing + getLineHeight(paint), paint);
			break;
		case 2:
			canvas.drawText(text, x - (measureTextWidth(paint, text) / 2), y
					- lineSpacing, paint);
			break;
		case 3:
			canvas.drawText(text, x, y - lineSpacing + getLineHeight(paint) / 2,
					paint);
			break;
		case 4:
			canvas.drawText(text, x - measureTextWidth(paint, text), y
					- lineSpacing + getLineHeight(paint) / 2, paint);
			break;
		case 6:
			canvas.drawText(text, x - measureTextWidth(paint, text), y - lineSpacing
					+ getLineHeight(paint), paint);
			break;
		case 7:
			canvas.drawText(text, x, y - lineSpacing, paint);
			break;
		case 8:
			canvas.drawText(text, x - measureTextWidth(paint, text), y
					- lineSpacing, paint);
			break;
		default:
			canvas.drawText(text, x, y - lineSpacing + getLineHeight(paint), paint);
			break;
		}
	}

	/**
	 * Reads renderMode and the colour fields set by the caller, draws each glyph from its cache
	 * list, and builds a missing bitmap with renderGlyph before drawing it.
	 */
	private void drawCachedText(Canvas canvas, Paint paint, String text, int x,
								int y, int alignment) {
		if (!BitmapFont.enabled) {
			return;
		}
		boolean cacheMiss = true;

		// Running horizontal advance from x; each drawn glyph adds to it as measureTextWidth does,
		// so centre and right alignment line up with the drawn text.
		int offX = 0;

		int textLength = text.length();

		int textWidth = measureTextWidth(paint, text);

		// Turns the anchor into the text box's top-left corner; codes not listed, 5 included,
		// leave x and y unchanged. For centre (0) with width 60 and line height 14, the box starts
		// at x - 30, y - 7.
		switch (alignment) {
		case 0:
			x = (x - textWidth / 2);
			y = (y - getLineHeight(paint) / 2);
			break;
		case 1:
			x = (x - textWidth / 2);
			break;
		case 2:
			x = (x - textWidth / 2);
			y = (y - getLineHeight(paint));
			break;
		case 3:
			y = (y - getLineHeight(paint) / 2);
			break;
		case 4:
			x = (x - textWidth);
			y = (y - getLineHeight(paint) / 2);
			break;
		case 6:
			x = (x - textWidth);
			break;
		case 7:
			y = (y - getLineHeight(paint));
			break;
		case 8:
			x = (x - textWidth);
			y = (y - getLineHeight(paint));
			break;
		}

		// The gradient modes' key is built once per call, not once per cached frame compared.
		int[] gradient = (renderMode == 0 || renderMode == 3) ? null : gradientKey();

		for (int i = 0; i < textLength; i++) {
			char currentChar = text.charAt(i);
			int currentCharID;
			// Characters missing from charset are drawn with glyph 0.
			int currentCharIndex = charset.indexOf(currentChar);
			if (currentCharIndex != -1) {
				currentCharID = currentCharIndex;
			} else {
				currentCharID = 0;
			}
			// Reset for each character, because a hit on the previous character must not skip
			// rendering this one.
			cacheMiss = true;

			// Cache lookup keys are the mode and two colour keys. Modes 1 and 2 share a key shape,
			// and so do modes 4 and 5, but the stored mode still tells them apart. A gradient's key
			// holds all its colours, and modes 4 and 5 key their outline colour too.
			switch (renderMode) {
			case 0:
				// Scans all cached frames of this glyph; a match draws that bitmap and advances
				// offX.
				for (int j = 0; j < (glyphCache[currentCharID]).size(); j++) {
					Frame frame = (Frame) glyphCache[currentCharID]
							.elementAt(j);
					// Plain mode has a single colour, so it fills both key slots.
					if (frame.matches(renderMode, primaryColor,
							primaryColor)) {
						// A cached bitmap was found and drawn, so this is not a miss.
						cacheMiss = false;

						// Drawn outlineWidth up and left so that the glyph body, which starts
						// outlineWidth into the bitmap, lands at x + offX, y.
						GameUtil.Painter.drawImage(canvas, paint,
								frame.getBitmap(), (x - outlineWidth) + offX, y
								- outlineWidth, 5);

						// The advance must match measureTextWidth: spaceWidth below code 127,
						// charWidth from 127 up, plus charSpacing; 'A' with spaceWidth 5 and
						// charSpacing 1 moves 6 pixels.
						if (currentChar < 127) {
							offX += spaceWidth + charSpacing;
						} else {
							offX += charWidth + charSpacing;
						}
					}
				}
				// On a cache miss the glyph is rendered and stored here, and drawn after the switch.
				if (cacheMiss) {
					loadGlyphRow(currentCharID);
					// A new int array is all zeros, so pixels renderGlyph leaves untouched come
					// out transparent.
					int cachedPixels[] = new int[(charWidth + (outlineWidth * 2))
							* (charHeight + (outlineWidth * 2))];
					renderGlyph(cachedPixels);
					// ARGB_4444 keeps 4 bits per channel, so the 8-bit colours are reduced when
					// stored.
					Bitmap cachedGlyph = Bitmap
							.createBitmap(cachedPixels, charWidth
											+ (outlineWidth * 2), charHeight
											+ (outlineWidth * 2),
									Bitmap.Config.ARGB_4444);
					// Appended at the end, which is the frame lastElement returns after the
					// switch.
					glyphCache[currentCharID].addElement(new Frame(this, renderMode,
							cachedGlyph, primaryColor, primaryColor));
				}
				break;

			case 3:
				for (int j = 0; j < (glyphCache[currentCharID]).size(); j++) {
					Frame frame = (Frame) glyphCache[currentCharID]
							.elementAt(j);
					if (frame.matches(renderMode, primaryColor,
							secondaryColor)) {
						cacheMiss = false;
						GameUtil.Painter.drawImage(canvas, paint,
								frame.getBitmap(), (x - outlineWidth) + offX, y
								- outlineWidth, 5);
						if (currentChar < 127) {
							offX += spaceWidth + charSpacing;
						} else {
							offX += charWidth + charSpacing;
						}
					}
				}
				if (cacheMiss) {
					loadGlyphRow(currentCharID);
					int cachedPixels[] = new int[(charWidth + (outlineWidth * 2))
							* (charHeight + (outlineWidth * 2))];
					renderGlyph(cachedPixels);
					Bitmap cachedGlyph = Bitmap
							.createBitmap(cachedPixels, charWidth
											+ (outlineWidth * 2), charHeight
											+ (outlineWidth * 2),
									Bitmap.Config.ARGB_4444);
					glyphCache[currentCharID].addElement(new Frame(this, renderMode,
							cachedGlyph, primaryColor, secondaryColor));
				}
				break;

			case 1:
			case 2:
				for (int j = 0; j < (glyphCache[currentCharID]).size(); j++) {
					Frame frame = (Frame) glyphCache[currentCharID]
							.elementAt(j);
					// A null gradient array in these modes throws in gradientKey, and an empty one
					// throws here.
					if (frame.matches(renderMode, gradient,
							gradientColors[gradientColors.length - 1])) {
						cacheMiss = false;
						GameUtil.Painter.drawImage(canvas, paint,
								frame.getBitmap(), (x - outlineWidth) + offX, y
								- outlineWidth, 5);
						if (currentChar < 127) {
							offX += spaceWidth + charSpacing;
						} else {
							offX += charWidth + charSpacing;
						}
					}
				}
				if (cacheMiss) {
					loadGlyphRow(currentCharID);
					int cachedPixels[] = new int[(charWidth + (outlineWidth * 2))
							* (charHeight + (outlineWidth * 2))];
					renderGlyph(cachedPixels);
					Bitmap cachedGlyph = Bitmap
							.createBitmap(cachedPixels, charWidth
											+ (outlineWidth * 2), charHeight
											+ (outlineWidth * 2),
									Bitmap.Config.ARGB_4444);
					// The whole gradient is already in the first key; its last colour fills the
					// second slot.
					glyphCache[currentCharID].addElement(new Frame(this, renderMode,
							cachedGlyph, gradient, gradientColors[gradientColors.length - 1]));
				}
				break;

			case 4:
			case 5:
				for (int j = 0; j < (glyphCache[currentCharID]).size(); j++) {
					Frame frame = (Frame) glyphCache[currentCharID]
							.elementAt(j);
					if (frame.matches(renderMode, gradient,
							secondaryColor)) {
						cacheMiss = false;
						GameUtil.Painter.drawImage(canvas, paint,
								frame.getBitmap(), (x - outlineWidth) + offX, y
								- outlineWidth, 5);
						if (currentChar < 127) {
							offX += spaceWidth + charSpacing;
						} else {
							offX += charWidth + charSpacing;
						}
					}
				}
				if (cacheMiss) {
					loadGlyphRow(currentCharID);
					int cachedPixels[] = new int[(charWidth + (outlineWidth * 2))
							* (charHeight + (outlineWidth * 2))];
					renderGlyph(cachedPixels);
					Bitmap cachedGlyph = Bitmap
							.createBitmap(cachedPixels, charWidth
											+ (outlineWidth * 2), charHeight
											+ (outlineWidth * 2),
									Bitmap.Config.ARGB_4444);
					glyphCache[currentCharID].addElement(new Frame(this, renderMode,
							cachedGlyph, gradient, secondaryColor));
				}
				break;
			}
			// A glyph rendered just now is drawn at once and advances offX like a cached one.
			if (cacheMiss) {
				GameUtil.Painter.drawImage(canvas, paint,
						((Frame) glyphCache[currentCharID].lastElement()).getBitmap(),
						(x - outlineWidth) + offX, y - outlineWidth, 5);
				offX += (currentChar < 127 ? spaceWidth : charWidth) + charSpacing;
			}
		}
	}

	/** Every colour of the gradient, in order, as one cache key. */
	private int[] gradientKey() {
		// Three slots per colour, taken from components 0 to 2 of each entry, so
		// {{255,0,0},{0,0,255}} becomes {255,0,0,0,0,255}. An entry with fewer than three
		// components makes arraycopy throw.
		int[] key = new int[gradientColors.length * 3];
		for (int i = 0; i < gradientColors.length; i++)
			System.arraycopy(gradientColors[i], 0, key, i * 3, 3);
		return key;
	}

	/**
	 * A bitmap font uses charHeight + lineSpacing, for example 12 + 2 = 14. The Paint path uses
	 * ascent, which is negative, and descent, so descent - ascent is the full font height, rounded
	 * up before lineSpacing is added.
	 */
	public int getLineHeight(Paint paint) {
		int height;
		if (loaded) {
			height = charHeight + lineSpacing;
		} else {
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			height = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent)
					+ lineSpacing;
		}
		return height;
	}

	/**
	 * A loaded font sums a fixed advance per character and counts the trailing charSpacing too, so
	 * "Hi" with spaceWidth 5 and charSpacing 1 gives 12. Empty text gives 0 on both paths. The
	 * Paint width is truncated to an int.
	 */
	public int measureTextWidth(Paint paint, String text) {
		int textWidth = 0;

		if (loaded) {
			int l = text.length();
			for (int i = 0; i < l; i++) {
				if (text.charAt(i) < 127) {
					textWidth += spaceWidth + charSpacing;
				} else {
					textWidth += charWidth + charSpacing;
				}
			}
		} else {
			textWidth = (int) paint.measureText(text);
		}
		return textWidth;
	}

	/**
	 * Use this method to start using font.fbf from assets/font folder. This
	 * method will call loadFont() function.
	 */
	public void loadDefault() {
		// loadFont appends the file name to this folder, so the asset read is font/font.fbf; the
		// folder path must end with a slash.
		loadFont("font/");
	}

	/**
	 * The bitmap path uses plain mode 0 in the paint's current colour, and renderGlyph writes
	 * every glyph pixel with full alpha whatever the paint's alpha is.
	 */
	public void drawText(Canvas canvas, Paint paint, String text, int x, int y,
						 int alignment) {
		if (loaded) {
			// Mode and colour must be stored before drawCachedText, which reads them both to
			// render and to look up the cache.
			renderMode = 0;
			primaryColor = GameUtil.colors.splitRgb(paint.getColor());
			drawCachedText(canvas, paint, text, x, y, alignment);
		} else {
			drawAligned(canvas, paint, text, x, y, alignment);
		}
	}

	/**
	 * Mode 3 on the bitmap path. The fallback draws the text five times in the secondary colour,
	 * at the anchor and shifted outlineWidth each way, then once in the primary colour on top, and
	 * leaves the paint set to the primary colour.
	 */
	public void drawOutlinedText(Canvas canvas, Paint paint, String text, int x,
								 int y, int alignment, int primaryColor[], int secondaryColor[]) {
		if (loaded) {
			renderMode = 3;
			this.primaryColor = primaryColor;
			this.secondaryColor = secondaryColor;
			drawCachedText(canvas, paint, text, x, y, alignment);
		} else {
			paint.setColor(Color.rgb(secondaryColor[0], secondaryColor[1],
					secondaryColor[2]));
			drawAligned(canvas, paint, text, x, y, alignment);
			drawAligned(canvas, paint, text, x, y - outlineWidth, alignment);
			drawAligned(canvas, paint, text, x + outlineWidth, y, alignment);
			drawAligned(canvas, paint, text, x, y + outlineWidth, alignment);
			drawAligned(canvas, paint, text, x - outlineWidth, y, alignment);
			paint.setColor(Color.rgb(primaryColor[0], primaryColor[1],
					primaryColor[2]));
			drawAligned(canvas, paint, text, x, y, alignment);
		}
	}

	/**
	 * Row gradient in mode 1. A null gradient switches to plain mode 0, which draws with whatever
	 * primaryColor an earlier call left. The fallback uses a single colour, the entry at index
	 * length / 2, so both 4 and 5 colours pick index 2.
	 */
	public void drawGradientText(Canvas canvas, Paint paint, String text, int x,
								 int y, int alignment, int gradientColors[][]) {
		if (loaded) {
			renderMode = 1;
			this.gradientColors = gradientColors;
			if (this.gradientColors == null) {
				renderMode = 0;
			}
			drawCachedText(canvas, paint, text, x, y, alignment);
		} else {
			paint.setColor(Color.rgb(gradientColors[gradientColors.length / 2][0],
					gradientColors[gradientColors.length / 2][1],
					gradientColors[gradientColors.length / 2][2]));
			drawAligned(canvas, paint, text, x, y, alignment);
		}
	}

	/**
	 * use this method to draw gradient outlined text on canvas.
	 *
	 * @param canvas
	 *            game canvas
	 * @param paint
	 *            paint object
	 * @param text
	 *            string to be rendered
	 * @param x
	 *            x coord of text anchor
	 * @param y
	 *            y coord of text anchor
	 * @param alignment
	 *            text alignment around anchor
	 * @param gradientColors
	 *            array of RGB color gradient
	 * @param secondaryColor
	 *            RGB secondary color
	 */
	public void drawGradientOutlinedText(Canvas canvas, Paint paint, String text,
										 int x, int y, int alignment, int gradientColors[][],
										 int secondaryColor[]) {
		// Mode 4 on the bitmap path. The fallback is the same five-pass draw as drawOutlinedText,
		// with the middle gradient colour as the top layer.
		if (loaded) {
			renderMode = 4;
			this.gradientColors = gradientColors;
			this.secondaryColor = secondaryColor;
			drawCachedText(canvas, paint, text, x, y, alignment);
		} else {
			paint.setColor(Color.rgb(secondaryColor[0], secondaryColor[1],
					secondaryColor[2]));
			drawAligned(canvas, paint, text, x, y, alignment);
			drawAligned(canvas, paint, text, x, y - outlineWidth, alignment);
			drawAligned(canvas, paint, text, x + outlineWidth, y, alignment);
			drawAligned(canvas, paint, text, x, y + outlineWidth, alignment);
			drawAligned(canvas, paint, text, x - outlineWidth, y, alignment);
			paint.setColor(Color.rgb(gradientColors[gradientColors.length / 2][0],
					gradientColors[gradientColors.length / 2][1],
					gradientColors[gradientColors.length / 2][2]));
			drawAligned(canvas, paint, text, x, y, alignment);
		}
	}

	/**
	 * This method loads a bitmap font (font.fbf) from the specified asset
	 * path.
	 */
	public void loadFont(String path) {
		// Layout read below: version byte, width, height and bytes per row, then a two-byte
		// big-endian glyph count and that many characters via readChar. After them come the glyph
		// bytes, glyph by glyph and row by row, and a final space-width byte.
		try {
			InputStream fileInputStream = GameUtil.resources.getAssets().open(path
					+ "font.fbf");
			DataInputStream dataInput = new DataInputStream(fileInputStream);
			fileVersion = dataInput.read();
			// A version mismatch returns with loaded still false, so all drawing uses the Paint
			// fallback.
			if (fileVersion != expectedVersion) {
				dataInput.close();
				return;
			}
			charWidth = dataInput.read();
			charHeight = dataInput.read();
			bytesPerRow = dataInput.read();

			charCount = dataInput.read();
			// High byte first: bytes 1 and 44 give (1 << 8) + 44 = 300 glyphs.
			charCount = (charCount << 8) + dataInput.read();
			charset = "";

			for (int i = 0; i < charCount; i++) {
				// readChar consumes two bytes per character, high byte first.
				charset += dataInput.readChar();
			}

			// Sized from the header, so the glyph section must hold exactly charCount * charHeight
			// * bytesPerRow bytes for spaceWidth to be read from the right offset.
			glyphData = new int[charCount * charHeight * bytesPerRow];
			rowBuffer = new int[charHeight * bytesPerRow];

			// A new load replaces the cache with one empty list per glyph, so bitmaps from an
			// earlier font are never reused.
			glyphCache = new Vector[charCount];

			int index = 0;
			for (int i = 0; i < charCount; i++) {
				glyphCache[i] = new Vector();
				for (int j = 0; j < charHeight; j++) {
					for (int k = 0; k < bytesPerRow; k++) {
						glyphData[index] = dataInput.read();
						index++;
					}
				}
			}
			spaceWidth = dataInput.read();

			// Reached only after every read succeeds; an exception before this point skips it and
			// is logged by the catch below.
			loaded = true;

			dataInput.close();
			fileInputStream.close();
		} catch (Exception e) {
			GameUtil.logDebug("FontG loading error : " + e.getMessage());
		}
	}

	/**
	 * Use this function to clear the allocated memory used in caching model.
	 * But generally this should be called when you sure that font may not be
	 * used further.
	 */
	public void clearCache() {
		// The loaded check guards glyphCache, which stays null until loadFont allocates it. The
		// lists are emptied rather than dropped, so later drawing still works and renders the
		// glyphs again.
		if (loaded && glyphCache.length > 0) {
			for (int i = 0; i < glyphCache.length; i++) {
				glyphCache[i].removeAllElements();
			}
		}
	}

	/**
	 * use this method to draw gradient colored text on game canvas. The
	 * gradient direction will be horizontal going by character width of font.
	 *
	 * @param canvas
	 *            canvas object
	 * @param paint
	 *            paint object
	 * @param text
	 *            string to be rendered
	 * @param x
	 *            x coord of text anchor
	 * @param y
	 *            y coord of text anchor
	 * @param gradientColors
	 *            array of RGB color gradient. This should have size equal to
	 *            character width of your fbf font or more. Extra numbers will
	 *            be ignored.
	 */
	public void drawGradientTextBottom(Canvas canvas, Paint paint, String text,
									   int x, int y, int alignment, int gradientColors[][]) {
		// Mode 2, with the gradient running across each glyph's columns; an array shorter than
		// charWidth repeats its last colour on the remaining columns. A null gradient falls back
		// to mode 0 as in drawGradientText.
		if (loaded) {
			renderMode = 2;
			this.gradientColors = gradientColors;
			if (this.gradientColors == null) {
				renderMode = 0;
			}
			drawCachedText(canvas, paint, text, x, y, alignment);
		} else {
			paint.setColor(Color.rgb(gradientColors[gradientColors.length / 2][0],
					gradientColors[gradientColors.length / 2][1],
					gradientColors[gradientColors.length / 2][2]));
			drawAligned(canvas, paint, text, x, y, alignment);
		}
	}

	/**
	 * use this method to draw gradient outlined text on canvas. The gradient
	 * direction will be horizontal going by character width of font.
	 *
	 * @param canvas
	 *            game canvas
	 * @param paint
	 *            paint object
	 * @param text
	 *            string to be rendered
	 * @param x
	 *            x coord of text anchor
	 * @param y
	 *            y coord of text anchor
	 * @param alignment
	 *            text alignment around anchor
	 * @param gradientColors
	 *            array of RGB color gradient. This should have size equal to
	 *            character width of your fbf font or more. Extra numbers will
	 *            be ignored.
	 * @param secondaryColor
	 *            RGB secondary color
	 */
	public void drawGradientOutlinedBottom(Canvas canvas, Paint paint,
										   String text, int x, int y, int alignment, int gradientColors[][],
										   int secondaryColor[]) {
		// Mode 5: an outline in secondaryColor around a column gradient; the fallback is the same
		// five-pass draw as drawGradientOutlinedText.
		if (loaded) {
			renderMode = 5;
			this.gradientColors = gradientColors;
			this.secondaryColor = secondaryColor;
			drawCachedText(canvas, paint, text, x, y, alignment);
		} else {
			paint.setColor(Color.rgb(secondaryColor[0], secondaryColor[1],
					secondaryColor[2]));
			drawAligned(canvas, paint, text, x, y, alignment);
			drawAligned(canvas, paint, text, x, y - outlineWidth, alignment);
			drawAligned(canvas, paint, text, x + outlineWidth, y, alignment);
			drawAligned(canvas, paint, text, x, y + outlineWidth, alignment);
			drawAligned(canvas, paint, text, x - outlineWidth, y, alignment);
			paint.setColor(Color.rgb(gradientColors[gradientColors.length / 2][0],
					gradientColors[gradientColors.length / 2][1],
					gradientColors[gradientColors.length / 2][2]));
			drawAligned(canvas, paint, text, x, y, alignment);
		}
	}

	/**
	 * Called by BFFAActivity.renderAdTask, which nothing runs; the font keeps no per-tick state.
	 */
	public void tick() {
	}
}
