/*
 * Runs a logo scene in two phases. In the idle phase, lateUpdate shows bitmap 250 and then bitmap
 * 251 for one step each, then switches to the play phase. The play phase draws the story choices
 * and two buttons. Every update sends touch state to ShareController, and in the play phase it
 * tests the buttons. A left tap sets the interstitial flags and starts sound and music; a right
 * tap adds a mask and clears the flags. Either tap then starts phase two. prepare preloads the
 * bitmaps and resets the phase and areas, and release frees the same lists.
 */
package com.bf.gamemenu;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.image.BitmapCache;
import com.bf.aaaz_qssst_blend.BFFAActivity;
import com.bf.aaaz_qssst_blend.CanvasScene;
import com.bf.areas.AreaHolder;
import com.bf.areas.ResourceTables;
import com.bf.areas.ShareController;
import com.bf.areas.StoryScreen;
import com.bf.assets.AssetIndex;
import com.bf.audio.AudioPlayer;

import java.util.ArrayList;

public class LogoCanvas extends CanvasScene
{
	public final String tag="GameLogoCanvas";
	
	public final int PHASE_IDLE=0;
	public final int PHASE_PLAY=1;
		
	/**
	 * Changed only through setPhase, so entering the play phase also sets the story choice to 0.
	 */
	public int phase;
	
	/**
	 * Selects bitmap 250 plus stepIndex; stepCount of 2 covers both images.
	 */
	private int stepIndex=0;
	private int stepCount=2;
	/**
	 * tick rises to 60 and the next call advances the step, so each image stays for 61 lateUpdate
	 * calls.
	 */
	private int tick=0;
	private int ticksPerStep=60;
	
	private int[] baseIds={
			9,250,
	};
	private int[] overlayIds={
			251,
	};
	
	private ArrayList loadIds=new ArrayList();
	private ArrayList overlayLoadIds=new ArrayList();
	
	private void resetPhase()
	{
		setPhase(PHASE_IDLE);
	}
	
	private void drawScene(Canvas canvas, Paint paint)
	{
		drawBackground(canvas, paint);
		drawContent(canvas, paint);
	}
	
	private void setPhase(int nextPhase)
	{
		phase=nextPhase;
		switch (nextPhase)
		{
		case PHASE_IDLE:
			break;
		case PHASE_PLAY:
			StoryScreen.instance.setChoice(0);
			break;
		}
	}
	
	private void drawBackground(Canvas canvas, Paint paint)
	{
		switch (phase)
		{
		case PHASE_IDLE:
			break;
		case PHASE_PLAY:
			break;
		}
	}
	
	private void drawContent(Canvas canvas, Paint paint)
	{
		switch (phase)
		{
		case PHASE_IDLE:
			// Cases 0 and 1 share one draw, centering bitmap 250 and then bitmap 251.
			switch (stepIndex)
			{
			case 0:
			case 1:
				GameUtil.Painter.drawImage(canvas, paint,BitmapCache.getBitmap(stepIndex+250),canvasWidth/2,canvasHeight/2,0);
				break;
			}
			break;
		case PHASE_PLAY:
			StoryScreen.instance.drawChoices(canvas, paint);
			break;
		}
	}
	
	private void drawButtons(Canvas canvas, Paint paint)
	{
		switch (phase)
		{
		case PHASE_IDLE:
			break;
		case PHASE_PLAY:
			AreaHolder.instance.leftButton.draw(canvas, paint);
			AreaHolder.instance.rightButton.draw(canvas, paint);
			break;
		}
	}
	
	private void drawOverlay(Canvas canvas, Paint paint)
	{
		switch (phase)
		{
		case PHASE_IDLE:
			break;
		case PHASE_PLAY:
			break;
		}
	}
	
	private void rebuildResources()
	{
		loadIds.clear();
		overlayLoadIds.clear();
		for(int i=0;i<baseIds.length;i++)
		{
			loadIds.add(new Integer(baseIds[i]));
		}
		for(int i=0;i<overlayIds.length;i++)
		{
			overlayLoadIds.add(new Integer(overlayIds[i]));
		}
		for(int i=0;i<ResourceTables.shortRangeA.length;i++)
		{
			loadIds.add(new Integer(ResourceTables.shortRangeA[i]));
		}
		BitmapCache.preload(loadIds,overlayLoadIds);
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		drawScene(canvas, paint);
		drawButtons(canvas, paint);
		drawOverlay(canvas, paint);
	}

	@Override
	public void update()
	{
		// A non-null first scaled point marks ready for this frame; ShareController is updated
		// right after.
		if(scaledPoints.get(0)!=null)
		{
			ShareController.instance.ready=true;
		}
		else
		{
			ShareController.instance.ready=false;
		}
		ShareController.instance.update();
		
		switch (phase)
		{
		case PHASE_IDLE:
			break;
		case PHASE_PLAY:
			// Bounds are set before handleTouches on every frame, so the tap test always uses
			// these fixed rectangles.
			AreaHolder.instance.leftButton.setBounds(93,404,120,120);
			AreaHolder.instance.leftButton.handleTouches(scaledPoints);
			if(AreaHolder.instance.leftButton.wasTapped())
			{
				AssetIndex.interstitialPending=true;
				AssetIndex.interstitialShown=true;
				AudioPlayer.instance.loadSounds();
				AudioPlayer.instance.startMusic();
				BFFAActivity.instance.startPhaseTwo();
				// The break skips the right button on the frame the left one is tapped, so one
				// frame handles at most one choice.
				break;
			}
			AreaHolder.instance.rightButton.setBounds(708,404,120,120);
			AreaHolder.instance.rightButton.handleTouches(scaledPoints);
			if(AreaHolder.instance.rightButton.wasTapped())
			{
				// Unlike the left button, this path adds the mask and clears both interstitial
				// flags without starting audio.
				addMask(65536);
				AssetIndex.interstitialPending=false;
				AssetIndex.interstitialShown=false;
				BFFAActivity.instance.startPhaseTwo();
			}
			break;
		}
	}

	@Override
	public void idle()
	{
		
	}

	@Override
	public void lateUpdate()
	{
		switch (phase)
		{
		case PHASE_IDLE:
			if(tick<ticksPerStep)
			{
				tick++;
				break;
			}
			tick=0;
			stepIndex++;
			if(stepIndex>=stepCount)
			{
				// stepIndex and tick are both back at 0 on entering the play phase.
				stepIndex=0;
				setPhase(PHASE_PLAY);
			}
			break;
		case PHASE_PLAY:
			break;
		}
	}
	
	@Override
	public void prepare()
	{
		// Bitmaps are queued before the phase reset, and the shared areas are cleared last.
		rebuildResources();
		resetPhase();
		AreaHolder.instance.resetAreas();
	}

	@Override
	public void release()
	{
		// Frees exactly the two lists that rebuildResources filled in prepare.
		BitmapCache.release(loadIds, overlayLoadIds);
	}
}
