/*
 * Draws several full-screen sequences: an animated intro (zoom in, shrink, rise, then scrolling or
 * fixed text), two looping background copies, a choice screen, a story page with growing dim bars
 * and a caption fill, and a bubble shrink transition. Each draw method paints one frame and then
 * advances its own state, so it is called once per frame after its setup method: start for
 * drawAnimated, initScroll for drawScrolling, reset for drawStory or drawStoryAlt, and initBubbles
 * for drawBubbles or drawBubblesAlt. Screens at least 800 wide, as reported by BFFAActivity, use
 * one set of bitmap ids and fixed coordinates, and narrower screens use another. Callers poll
 * isFadeDone, isTextDone and isAllDone to learn when a sequence has finished.
 */
package com.bf.areas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.display.Layer;
import com.jalnotia.bftool.image.BitmapCache;
import com.bf.aaaz_qssst_blend.BFFAActivity;

public class StoryScreen {
	/**
	 * Created when the class loads; the constructor then points this field at the newest instance.
	 */
	public static StoryScreen instance = new StoryScreen();

    /**
     * Scale in tenths for the frame and corner bitmaps: 0 hides them, 5 is half size, 10 is full
     * size.
     */
    private int zoom;
    /**
     * Scale in tenths for the mode bitmap; it starts at 80 (eight times size) and falls to 10 in
     * stage 2.
     */
    private int shrinkScale;
    /**
     * Row of LevelData.offsets added to the frame and corner positions as a jitter; it only
     * advances while animating is 1.
     */
    private int frameIndex;
    private int centerX;
    private int centerY;
    /**
     * Stage 3 moves centerY up with velocity growing by acceleration each frame until it reaches
     * targetY.
     */
    private int targetY;
    private int velocity;
    private int acceleration;
    /**
     * Set to 1 when stage 2 ends; it returns to 0 after one pass through LevelData.offsets.
     */
    private int animating;
    private int mode;
    /**
     * 1 zooms in, 2 shrinks the mode bitmap, 3 raises it, 4 scrolls text; stage 4 never advances,
     * so the sequence stays there.
     */
    private int stage;
    /**
     * Centre y of the scrolling image in modes 0 and 2; it moves up by step each frame and wraps.
     */
    private int textY;
    private int step;
    
    
    /**
     * Each row holds x, y, scale in tenths, and state (0 waiting, 1 shrinking, 2 gone).
     */
    private int[][] bubbles = new int[20][4];
	private int sceneId;
	private int scrollSpeed;
	/**
	 * Two copies of one background, each with x and y, kept one screen width apart.
	 */
	private int[][] scrollItems = new int[2][2];
	/**
	 * 0 shrinks bubble height along with width; any other value keeps full height, so bubbles only
	 * narrow.
	 */
	private int useSimpleSize;
	/**
	 * Screen size is read from Layer once, in the constructor, and is not refreshed afterwards.
	 */
	private int screenWidth;
	private int screenHeight;
	private boolean allDone;
	/**
	 * 0 while drawBars grows the bars, 1 once they reach full height; story text waits for 1.
	 */
	private int fadeState; // 消屏渐变//
	private int barHeight;
	/**
	 * 0 or 1; it also offsets the title bitmap id, so the title image switches when the caption
	 * fills.
	 */
	private int textDone;
	private int textLength;
	/**
	 * The caption fill shows textProgress/textLength of its width.
	 */
	private int textProgress;
	/**
	 * x and y are the centre; the clip and draw code offset them by half the width and height.
	 */
	private int[] captionRect = new int[4]; // x,y,width,height//

	/**
	 * Left, top, right, bottom, as passed to clipRect; drawTextBox gets right minus left as width
	 * and bottom minus top as height.
	 */
	private int textRect[] = new int[4];
    /**
     * Indexes groupC or groupD in drawChoices.
     */
    private int choice;
    
    public StoryScreen() {
        screenWidth = Layer.canvasWidth;
        screenHeight = Layer.canvasHeight;
        instance=this;
    }
    
    
    public void recycle() {
    }
    
    public void pause() {
    }
    
    public void onResume() {
    }
    
    public void release() {
    }
    
    /**
     * There is no range check, so newChoice must be a valid index into groupC and groupD.
     */
    public void setChoice(int newChoice) {
        choice = newChoice;
    }

    /**
     * Resets the intro sequence for mode newMode. Mode indexes the pair tables and picks the text
     * variant: modes 0 and 2 scroll an image inside textRect, and mode 1 draws a fixed text box.
     * The two branches differ only in layout numbers and bitmap ids for wide (800 and up) and
     * narrow screens.
     */
    public void start(int newMode) {
        if (BFFAActivity.instance.screenWidth>=800) {
            stage = 1;
            mode = newMode;
            zoom = 0;
            shrinkScale = 80;
            frameIndex = 0;
            centerX = (screenWidth / 2);
            centerY = (screenHeight / 2);
            targetY = 50;
            velocity = 2;
            acceleration = 2;
            animating = 0;
            textRect[0]=255;
            textRect[1]=75;
            textRect[2]=548;
            textRect[3]=417;
            // Puts the image's top edge at the clip bottom, so it starts hidden and scrolls up
            // into view; with bottom 417 and a 100-pixel image, textY is 467.
            textY = textRect[3] + BitmapCache.getBitmap(24).getHeight() / 2;
        } else {
            stage = 1;
            mode = newMode;
            zoom = 0;
            shrinkScale = 80;
            frameIndex = 0;
            centerX = (screenWidth / 2);
            centerY = (screenHeight / 2);
            targetY = 30;
            velocity = 2;
            acceleration = 2;
            animating = 0;
            textRect[0]=88;
            textRect[1]=39;
            textRect[2]=234;
            textRect[3]=210;
            textY = textRect[3] + BitmapCache.getBitmap(324).getHeight() / 2;
        }
        // Pixels the text image moves per frame in stage 4.
        step = 1;
    }
    
    /**
     * Restarts the story page: empty caption, bars at zero height, and the caption centred 18
     * pixels above the bottom.
     */
    public void reset() {
        textDone=0;
        textProgress=0;
        textLength=100;
        resetFade();
        captionRect[0]=(screenWidth/2);
        captionRect[1]=(screenHeight-18);
        if (BFFAActivity.instance.screenWidth>=800) {
            // The caption size comes from the fill bitmap, so the clip in drawStory spans exactly
            // that image.
            captionRect[2] = BitmapCache.getBitmap(65).getWidth();
            captionRect[3] = BitmapCache.getBitmap(65).getHeight();
        } else {
            captionRect[2] = BitmapCache.getBitmap(365).getWidth();
            captionRect[3] = BitmapCache.getBitmap(365).getHeight();
        }
    }

    /**
     * Draws the intro with the current state, then advances the state one frame. Mode also indexes
     * pairC and pairE, or pairD and pairF, so it must be within those arrays.
     */
    public void drawAnimated(Canvas canvas, Paint paint) {
        if (BFFAActivity.instance.screenWidth>=800) {
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(1), screenWidth/2, screenHeight/2, 0);
            // Integer scaling by zoom/10; with zoom 5, a 300-pixel-wide bitmap draws 150 wide.
            int frameWidth = BitmapCache.getBitmap(21).getWidth() * zoom / 10;
            int frameHeight = BitmapCache.getBitmap(21).getHeight() * zoom / 10;
            // Centred on screen, then shifted by the current jitter row.
            GameUtil.Painter.drawScaled(canvas, paint, BitmapCache.getBitmap(21), (screenWidth - frameWidth) / 2 + LevelData.offsets[frameIndex][0], (screenHeight - frameHeight) / 2 + LevelData.offsets[frameIndex][1],
                    frameWidth, frameHeight);
            // Text appears only once the rise in stage 3 is finished.
            if (stage > 3) {
                switch (mode) {
                case 2:
                case 0:
                    canvas.save();
                    // Limits the scrolling image to textRect, so parts above or below it are cut
                    // off.
                    canvas.clipRect(textRect[0],textRect[1],textRect[2],textRect[3]);
                    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(24), screenWidth/2, textY, 0);
                    canvas.restore();
                    break;
                case 1:
                    GameUtil.strings.drawTextBox(
                            canvas,
                            paint,
                            "游戏中文名称：求生13天*游戏类型：射击类*示例游戏工作室*客服电话：13800000000*免责声明：*本游戏的版权归示例游戏工作室所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场，中国电信对此不承担任何法律责任。*游戏版本：1.0*"
                            , textRect[0], textRect[1], textRect[2] - textRect[0], textRect[3] - textRect[1], ResourceTables.orangeYellow, ResourceTables.tripletA, 0);
                    break;
                default:
                    break;
                }
            }
            // The mode bitmap appears from stage 2, starting eight times too large and shrinking
            // to full size.
            if (stage > 1) {
                int modeWidth = BitmapCache.getBitmap(ResourceTables.pairC[mode]).getWidth() * shrinkScale / 10;
                int modeHeight = BitmapCache.getBitmap(ResourceTables.pairC[mode]).getHeight() * shrinkScale / 10;
                GameUtil.Painter.drawScaled(canvas, paint, BitmapCache.getBitmap(ResourceTables.pairC[mode]), centerX - modeWidth / 2, centerY - modeHeight / 2, modeWidth, modeHeight);
            }
            int cornerWidth = BitmapCache.getBitmap(ResourceTables.pairE[mode]).getWidth() * zoom / 10;
            int cornerHeight = BitmapCache.getBitmap(ResourceTables.pairE[mode]).getHeight() * zoom / 10;
            // The corner bitmap sits at a fixed point that does not depend on screen size, zooms
            // with the frame, and shares its jitter.
            GameUtil.Painter.drawScaled(canvas, paint, BitmapCache.getBitmap(ResourceTables.pairE[mode]), 738 - cornerWidth / 2 + LevelData.offsets[frameIndex][0], 449 - cornerHeight / 2 + LevelData.offsets[frameIndex][1],
                    cornerWidth, cornerHeight);
        } else {
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(301), screenWidth/2, screenHeight/2, 0);
            int frameWidth = BitmapCache.getBitmap(321).getWidth() * zoom / 10;
            int frameHeight = BitmapCache.getBitmap(321).getHeight() * zoom / 10;
            GameUtil.Painter.drawScaled(canvas, paint, BitmapCache.getBitmap(321), (screenWidth - frameWidth) / 2 + LevelData.offsets[frameIndex][0], (screenHeight - frameHeight) / 2 + LevelData.offsets[frameIndex][1],
                    frameWidth, frameHeight);
            if (stage > 3) {
                switch (mode) {
                case 2:
                case 0:
                    canvas.save();
                    canvas.clipRect(textRect[0],textRect[1],textRect[2],textRect[3]);
                    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(324), screenWidth/2, textY, 0);
                    canvas.restore();
                    break;
                case 1:
                    GameUtil.strings.drawTextBox(
                            canvas,
                            paint,
                            "游戏中文名称：求生13天*游戏类型：射击类*示例游戏工作室*客服电话：13800000000*免责声明：*本游戏的版权归示例游戏工作室所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场，中国电信对此不承担任何法律责任。*游戏版本：1.0*"
                            , textRect[0], textRect[1], textRect[2] - textRect[0], textRect[3] - textRect[1], ResourceTables.orangeYellow, ResourceTables.tripletA, 0);
                    break;
                default:
                    break;
                }
            }
            if (stage > 1) {
                int modeWidth = BitmapCache.getBitmap(ResourceTables.pairD[mode]).getWidth() * shrinkScale / 10;
                int modeHeight = BitmapCache.getBitmap(ResourceTables.pairD[mode]).getHeight() * shrinkScale / 10;
                GameUtil.Painter.drawScaled(canvas, paint, BitmapCache.getBitmap(ResourceTables.pairD[mode]), centerX - modeWidth / 2, centerY - modeHeight / 2 - 5, modeWidth, modeHeight);
            }
            int cornerWidth = BitmapCache.getBitmap(ResourceTables.pairF[mode]).getWidth() * zoom / 10;
            int cornerHeight = BitmapCache.getBitmap(ResourceTables.pairF[mode]).getHeight() * zoom / 10;
            // Narrow-screen counterpart of the corner bitmap, with its own fixed point.
            GameUtil.Painter.drawScaled(canvas, paint, BitmapCache.getBitmap(ResourceTables.pairF[mode]), 288 - cornerWidth / 2 + LevelData.offsets[frameIndex][0], 218 - cornerHeight / 2 + LevelData.offsets[frameIndex][1],
                    cornerWidth, cornerHeight);
        }
        switch (stage) {
        case 1:
            // Stage 1 takes 10 frames to reach full size.
            zoom++;
            if (zoom >= 10) {
                zoom = 10;
                stage++;
            }
            break;
        case 2:
            // From 80, seven frames bring the scale to 10; it is clamped there and the jitter
            // starts.
            shrinkScale -= 10;
            if (shrinkScale <= 10) {
                shrinkScale = 10;
                animating = 1;
                stage++;
            }
            break;
        case 3:
            // On a 480-pixel screen, centerY starts at 240 and the steps are 2, 4, 6 and so on;
            // after 13 frames it is 58, and the 14th frame passes 50, so it clamps to 50.
            centerY -= velocity;
            velocity += acceleration;
            if (centerY <= targetY) {
                centerY = targetY;
                stage++;
            }
            break;
        case 4:
            // Mode 1 shows a fixed text box, so only modes 0 and 2 scroll.
            if (mode != 1) {
                textY -= step;
                if (BFFAActivity.instance.screenWidth>=800) {
                    // Once the image's bottom edge has passed above the clip top, it jumps back to
                    // its start below the clip, which makes the scroll loop.
                    if (textY <= textRect[1] - BitmapCache.getBitmap(24).getHeight() / 2) {
                        textY = textRect[3] + BitmapCache.getBitmap(24).getHeight() / 2;
                    }
                } else {
                    if (textY <= textRect[1] - BitmapCache.getBitmap(324).getHeight() / 2) {
                        textY = textRect[3] + BitmapCache.getBitmap(324).getHeight() / 2;
                    }
                }
            }
            break;
        }
        // Jitter plays through the offsets once, then stops with frameIndex back at 0.
        if (animating == 1) {
            if (frameIndex < LevelData.offsets.length - 1) {
                frameIndex++;
            } else {
                frameIndex = 0;
                animating = 0;
            }
        }
    }
    /**
     * Places copy 0 at screen centre and copy 1 one screen width to its right.
     */
    public void initScroll(int sid) {
        sceneId = sid;
        scrollSpeed = 5;
        for (int i = 0; i < scrollItems.length; i++) {
            scrollItems[i][0] = (screenWidth / 2) + (screenWidth * i);
            scrollItems[i][1] = 0;
        }
    }
    public void drawScrolling(Canvas canvas, Paint paint) {
        if (BFFAActivity.instance.screenWidth>=800) {
            for (int i = 0; i < scrollItems.length; i++) {
                GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(ResourceTables.pairA[sceneId]), scrollItems[i][0], scrollItems[i][1], 01);
                // Positions move after drawing, so the first frame shows the start positions.
                scrollItems[i][0] -= scrollSpeed;
            }
            for (int i = 0; i < scrollItems.length; i++) {
                // When a copy's centre passes half a screen left of 0, it moves one width right of
                // the other copy. With width 800 and speed 5, after 160 frames copy 0 is at -400
                // and copy 1 at 400, so copy 0 goes to 1200.
                if (scrollItems[i][0] <= -(screenWidth / 2)) {
                    scrollItems[i][0] = scrollItems[1 - i][0] + screenWidth;
                }
            }
        } else {
            for (int i = 0; i < scrollItems.length; i++) {
                GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(ResourceTables.pairB[sceneId]), scrollItems[i][0], scrollItems[i][1], 01);
                scrollItems[i][0] -= scrollSpeed;
            }
            for (int i = 0; i < scrollItems.length; i++) {
                if (scrollItems[i][0] <= -(screenWidth / 2)) {
                    scrollItems[i][0] = scrollItems[1 - i][0] + screenWidth;
                }
            }
        }
    }
    public void resetFade() {
        fadeState=0;
        barHeight=0;
    }
    public void drawPlaceholder(Canvas canvas, Paint paint) {
    }
    /**
     * Black at alpha 100 of 255; alpha is set back to 255 afterwards, but the paint colour stays
     * black.
     */
    public void drawDimRect(Canvas canvas, Paint paint, int x0, int y0, int x1, int y1) {
        paint.setColor(Color.rgb(0, 0, 0));
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(100);
        canvas.drawRect(x0, y0, x1, y1, paint);
        paint.setAlpha(255);
    }
    /**
     * Bars are drawn before they grow, so the first call draws zero-height bars; at 10 pixels per
     * frame they reach 60 after six calls and set fadeState.
     */
    public void drawBars(Canvas canvas, Paint paint) {
        drawDimRect(canvas, paint, 0, 0, screenWidth, barHeight);
        drawDimRect(canvas, paint, 0, screenHeight - barHeight, screenWidth, screenHeight);
        if (fadeState==0) {
            barHeight+=10;
            if (barHeight>=60) {
                barHeight=60;
                fadeState=1;
            }
        }
    }
    /**
     * Bitmap 6 is drawn at two spots, covered by 7 on one side and 8 on the other, around the
     * image for the current choice.
     */
    public void drawChoices(Canvas canvas, Paint paint) {
        if (BFFAActivity.instance.screenWidth>=800) {
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(1), screenWidth/2, screenHeight/2, 0);//背景
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(5), screenWidth/2, 181, 0);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(ResourceTables.groupC[choice]), screenWidth/2, 191, 0);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(6), 93, 404, 0);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(7), 93, 404, 0);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(6), 708, 404, 0);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(8), 708, 404, 0);
        } else {
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(301), screenWidth/2, screenHeight/2, 0);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(305), screenWidth/2, screenHeight/2-30, 0);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(ResourceTables.groupD[choice]), screenWidth/2, screenHeight/2-25, 0);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(306), screenWidth/2-119, screenHeight/2+86, 0);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(307), screenWidth/2-119, screenHeight/2+86, 0);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(306), screenWidth/2+119, screenHeight/2+86, 0);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(308), screenWidth/2+119, screenHeight/2+86, 0);
        }
    }
    /**
     * Uses the wide-screen ids; drawStoryAlt is the narrow-screen version. Nothing beyond the
     * background and bars is drawn until the bars are full.
     */
    public void drawStory(Canvas canvas, Paint paint) {
        GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(1), screenWidth/2, screenHeight/2, 0);//背景
        drawBars(canvas, paint);
        if (isFadeDone()) {
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(textDone+66), screenWidth/2, 30, 0);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(64), captionRect[0], captionRect[1], 0);
            canvas.save();//画布剪切
            // The clip width is the caption width times progress over length, multiplied before
            // dividing; a 200-pixel caption at 25 of 100 shows 50 pixels.
            canvas.clipRect(captionRect[0] - captionRect[2] / 2,captionRect[1] - captionRect[3] / 2,
                    captionRect[0] - captionRect[2] / 2 + captionRect[2] * textProgress / textLength,captionRect[1] + captionRect[3] / 2);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(65), captionRect[0], captionRect[1], 0);
            canvas.restore();
            GameUtil.strings.drawTextBox(
                    canvas,
                    paint,
                    "20XX年,人类科技高速发展,在生物研究领域上更是达到了前所未有的高度.于是,某些财团开始将目光锁定在一个被称为“不死世界”的研究上,据这个项目的创始者哥伦比亚鹰巢生物科技实验室的负责人说,他们是为了创造一个永远没有死亡的国度!世界各国媒体闻声后蜂拥而至,而就在这时,该实验室却传来遭到恐怖袭击,导致大量化学物品泄漏的消息……"
                    , 171, 78, 458, 326, ResourceTables.orangeYellow, ResourceTables.tripletA, 0);
            // The caption fills in textLength frames (100 after reset), no matter how long the
            // text is.
            textProgress++;
            if (textProgress >= textLength) {
                textProgress = textLength;
                textDone = 1;
            }
        }
    }
    public void drawStoryAlt(Canvas canvas, Paint paint) {
        GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(301), screenWidth/2, screenHeight/2, 0);//背景
        drawBars(canvas, paint);
        if (isFadeDone()) {
            // Narrow layout: the title sits 18 pixels from the top, and the text box uses smaller
            // fixed bounds.
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(textDone+366), screenWidth/2, 18, 0);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(364), captionRect[0], captionRect[1], 0);
            canvas.save();//画布剪切
            canvas.clipRect(captionRect[0] - captionRect[2] / 2,captionRect[1] - captionRect[3] / 2,
                    captionRect[0] - captionRect[2] / 2 + captionRect[2] * textProgress / textLength,captionRect[1] + captionRect[3] / 2);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(365), captionRect[0], captionRect[1], 0);
            canvas.restore();
            GameUtil.strings.drawTextBox(
                    canvas,
                    paint,
                    "20XX年,人类科技高速发展,在生物研究领域上更是达到了前所未有的高度.于是,某些财团开始将目光锁定在一个被称为“不死世界”的研究上,据这个项目的创始者哥伦比亚鹰巢生物科技实验室的负责人说,他们是为了创造一个永远没有死亡的国度!世界各国媒体闻声后蜂拥而至,而就在这时,该实验室却传来遭到恐怖袭击,导致大量化学物品泄漏的消息……"
                    , 46, 40, 235, 165, ResourceTables.orangeYellow, ResourceTables.tripletA, 0);
            textProgress++;
            if (textProgress >= textLength) {
                textProgress = textLength;
                textDone = 1;
            }
        }
    }
    /**
     * Spreads the bubbles evenly across the screen width; at 800, the spacing is 40 and the
     * centres are 20, 60, ..., 780. Only the first starts active, and the height mode is picked at
     * random.
     */
    public void initBubbles() {
        useSimpleSize = GameUtil.randomBelow(2);//是否使用简单尺寸
        for (int i = 0; i < bubbles.length; i++) {
            bubbles[i][0] = (screenWidth/bubbles.length/2)+((screenWidth/bubbles.length) * i);
            bubbles[i][1] = (screenHeight/2);
            bubbles[i][2] = 10;
            if (i == 0) {
                bubbles[i][3] = 1;
            } else {
                bubbles[i][3] = 0;
            }
        }
        allDone = false;
    }

    /**
     * Draws every bubble that is not gone, then shrinks the active ones by 2. When a bubble
     * reaches 6 or less, it starts the next one, which shrinks in the same pass. Bubble i
     * therefore shrinks in calls i+1 through i+5, so allDone is set on the 24th call.
     */
    public void drawBubbles(Canvas canvas, Paint paint) {
        for (int i = 0; i < bubbles.length; i++) {
            if (bubbles[i][3] != 2) {
                int bubbleWidth = BitmapCache.getBitmap(140).getWidth() * bubbles[i][2] / 10;
                int bubbleHeight;

                if (useSimpleSize==0) {
                    bubbleHeight = BitmapCache.getBitmap(140).getHeight() * bubbles[i][2] / 10;
                } else {
                    bubbleHeight = BitmapCache.getBitmap(140).getHeight();
                }
                GameUtil.Painter.drawScaled(canvas, paint, BitmapCache.getBitmap(140), bubbles[i][0] - bubbleWidth / 2, bubbles[i][1] - bubbleHeight / 2, bubbleWidth, bubbleHeight);
            }
        }
        for (int i = 0; i < bubbles.length; i++) {
            if (bubbles[i][3] == 1) {
                bubbles[i][2] -= 2;
                if (bubbles[i][2] <= 7) {
                    if ((i < bubbles.length - 1) && (bubbles[i + 1][3] == 0)) {
                        bubbles[i + 1][3] = 1;
                    }
                }
                // A bubble at 0 is marked gone and is skipped from the next draw.
                if (bubbles[i][2] <= 0) {
                    bubbles[i][2] = 0;
                    bubbles[i][3] = 2;
                    if (i == bubbles.length - 1) {
                        allDone = true;
                    }
                }
            }
        }
    }

    /**
     * Same sequence as drawBubbles, using bitmap 440.
     */
    public void drawBubblesAlt(Canvas canvas, Paint paint) {
        for (int i = 0; i < bubbles.length; i++) {
            if (bubbles[i][3] != 2) {
                int bubbleWidth = BitmapCache.getBitmap(440).getWidth() * bubbles[i][2] / 10;
                int bubbleHeight;
                if (useSimpleSize==0) {
                    bubbleHeight = BitmapCache.getBitmap(440).getHeight() * bubbles[i][2] / 10;
                } else {
                    bubbleHeight = BitmapCache.getBitmap(440).getHeight();
                }
                GameUtil.Painter.drawScaled(canvas, paint, BitmapCache.getBitmap(440), bubbles[i][0] - bubbleWidth / 2, bubbles[i][1] - bubbleHeight / 2, bubbleWidth, bubbleHeight);
            }
        }
        for (int i = 0; i < bubbles.length; i++) {
            if (bubbles[i][3] == 1) {
                bubbles[i][2] -= 2;
                if (bubbles[i][2] <= 7) {
                    if ((i < bubbles.length - 1) && (bubbles[i + 1][3] == 0)) {
                        bubbles[i + 1][3] = 1;
                    }
                }
                if (bubbles[i][2] <= 0) {
                    bubbles[i][2] = 0;
                    bubbles[i][3] = 2;
                    if (i == bubbles.length - 1) {
                        allDone = true;
                    }
                }
            }
        }
    }

    /**
     * Dims the whole screen at alpha 100, then restores full alpha on the paint.
     */
    public void drawOverlay(Canvas canvas, Paint paint) {
        paint.setColor(Color.rgb(0, 0, 0));
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(100);
        canvas.drawRect(0, 0, screenWidth, screenHeight, paint);
        paint.setAlpha(255);
    }
    /**
     * True once drawBars has grown the bars to 60.
     */
    public boolean isFadeDone() {
        if (fadeState == 1) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * True once the caption has fully filled.
     */
    public boolean isTextDone() {
        if (textDone == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True once the last bubble has shrunk to 0.
     */
    public boolean isAllDone() {
        if (allDone) {
            return true;
        } else {
            return false;
        }
    }
}
