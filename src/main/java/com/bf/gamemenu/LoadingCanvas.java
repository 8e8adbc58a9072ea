/*
 * Shows a loading screen with a background, a bar image, a spinner and a scrolling tip while the
 * activity is transitioning. Each lateUpdate raises a target in small random steps, and each draw
 * moves the displayed progress toward that target. When the transition ends, the target jumps to
 * the maximum. Once the displayed progress catches up, the scene selected by the static mode is
 * refreshed. register zeroes both values, so a reused instance starts again from empty.
 */
package com.bf.gamemenu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.image.BitmapCache;
import com.bf.aaaz_qssst_blend.BFFAActivity;
import com.bf.aaaz_qssst_blend.CanvasScene;
import com.bf.areas.GameTexts;
import com.bf.areas.ResourceTables;

import java.util.ArrayList;

/**
 * Loading scene with an eased progress bar, a spinner and a scrolling tip; when progress reaches
 * the maximum it refreshes the scene chosen by mode.
 */
public class LoadingCanvas extends CanvasScene
{
	/**
	 * Static and shared by every instance; the constructor sets it back to 0, so a caller must set
	 * it after construction. Values 1, 2 and 3 choose the logo, menu or game refresh.
	 */
	public static int mode=0;
	
	public final String tag="LoadingCanvas";
	
	private int targetProgress=0;
	/**
	 * Displayed value that chases targetProgress one draw at a time and never passes it.
	 */
	private int progress=0;
	private int maxProgress=100;
	private long currentTime;
	/**
	 * Starts at 0, so the first interval check passes at once and the first increment happens on
	 * the first lateUpdate.
	 */
	private long lastSpawnTime;
	private int spawnIntervalMs=1500;
	
	private int spinAngle;
	
	private int[] baseIds={
			2,3,4,
	};
	private int[] extraIds={
			1,
	};
	
	private int textIndex=GameUtil.randomBelow(GameTexts.tips.length);
	/**
	 * The tip starts at the right edge and moves left 5 pixels per frame.
	 */
	private int textX=canvasWidth;
	private int textY=20;
	
	private ArrayList loadIds=new ArrayList();
	private ArrayList extraLoadIds=new ArrayList();
	
	public LoadingCanvas()
	{
		rebuildResources();
		resetAngle();
		mode=0;
	}
	
	private void resetAngle()
	{
		spinAngle=0;
	}
	
	private void drawLoadingScreen(Canvas canvas, Paint paint)
	{
		if(progress<targetProgress)
		{
			// Steps of 5 apply only when the gap is at least 5 and the target is the maximum. For
			// example, 80 toward 100 goes 85, 90, 95, 100, and any other gap closes by 1 per
			// frame.
			if(targetProgress-progress>=5)
			{
				if(targetProgress==maxProgress)
				{
					progress+=5;
				}
				else
				{
					progress++;
				}
			}
			else
			{
				progress++;
			}
		}
		GameUtil.Painter.drawImage(canvas, paint,BitmapCache.getBitmap(1),canvasWidth/2,canvasHeight/2,0);
		
		GameUtil.Painter.drawImage(canvas, paint,BitmapCache.getBitmap(2),canvasWidth/2,canvasHeight/2,0);
		
		GameUtil.Painter.drawRotated(canvas, paint,BitmapCache.getBitmap(3),BitmapCache.getBitmap(3).getWidth(),BitmapCache.getBitmap(3).getHeight()/2,spinAngle,canvasWidth/2,canvasHeight/2);
		
		GameUtil.Painter.drawImage(canvas, paint,BitmapCache.getBitmap(4),canvasWidth/2,410,0);
		
		GameUtil.renderer.drawOutlinedText(canvas, paint,GameTexts.tipPrefix+GameTexts.tips[textIndex],textX,textY,5,ResourceTables.orangeYellow,ResourceTables.tripletA);
		textX-=5;
		// Once the tip's right end has passed the left edge, it restarts at the right with a new
		// random tip, which may be the same one.
		if(textX<=-GameUtil.renderer.measureTextWidth(paint,GameTexts.tipPrefix+GameTexts.tips[textIndex]))
		{
			textX=canvasWidth;
			textIndex=GameUtil.randomBelow(GameTexts.tips.length);
		}
		
		// 10 degrees per frame wraps at 360, giving one full turn every 36 frames.
		spinAngle+=10;
		if(spinAngle>=360)
		{
			spinAngle=0;
		}
		
		paint.setColor(Color.rgb(0,255,0));
		switch (mode)
		{
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		}
	}
	
	private void resetProgress()
	{
		targetProgress=0;
		progress=0;
	}
	
	private void updateProgress()
	{
		// Because the target reaches the maximum only in the branch below, the refresh happens on
		// a later frame, after progress has caught up.
		if(!BFFAActivity.instance.transitioning&&progress==maxProgress)
		{
			// Mode 0 refreshes nothing, so the scene stays at 100 until mode is set.
			switch (mode)
			{
			case 0:
				break;
			case 1:
				BFFAActivity.instance.refreshLogoScene();
				break;
			case 2:
				BFFAActivity.instance.refreshMenuScene();
				break;
			case 3:
				BFFAActivity.instance.refreshGameScene();
				break;
			}
		}
		if(!BFFAActivity.instance.transitioning)
		{
			targetProgress=maxProgress;
		}
		else
		{
			// while still loading, raise the target by 9-10 every interval, stopping short of the maximum
			if(targetProgress<=maxProgress-10)
			{
				currentTime=System.currentTimeMillis();
				if(currentTime-lastSpawnTime>=spawnIntervalMs)
				{
					lastSpawnTime=currentTime;
					targetProgress+=(GameUtil.randomBelow(2)+9);
				}
			}
		}
	}
	
	private void rebuildResources()
	{
		loadIds.clear();
		extraLoadIds.clear();
		// The ids match bitmaps 1 to 4 drawn above; this runs only from the constructor.
		for(int i=0;i<baseIds.length;i++)
		{
			loadIds.add(new Integer(baseIds[i]));
		}
		for(int id:extraIds)
		{
			extraLoadIds.add(new Integer(id));
		}
		BitmapCache.preload(loadIds,extraLoadIds);
	}
	
	/**
	 * Empty hook drawn after the loading screen, so an override paints on top of it.
	 */
	public void drawExtras(Canvas canvas, Paint paint)
	{
		
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		drawLoadingScreen(canvas, paint);
		drawExtras(canvas, paint);
	}

	@Override
	public void update()
	{
		;
	}

	@Override
	public void idle()
	{
		
	}

	@Override
	public void lateUpdate()
	{
		updateProgress();
	}
	
	@Override
	public void register()
	{
		// Progress is reset before the base registration runs.
		resetProgress();
		super.register();
	}
}
