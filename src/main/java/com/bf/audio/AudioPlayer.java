/*
 * Plays a looping background track through a MediaPlayer and short effects through a SoundPool,
 * gated by a load state. loadSounds must run first, because until the state is LOADED the play and
 * stop methods and release do nothing. release stops playback, frees both players and returns to
 * UNLOADED, so loadSounds can build them again. Each constructor call replaces the static
 * instance.
 */
package com.bf.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.bf.aaaz_qssst_blend.BFFAActivity;
import com.bf.aaaz_qssst_blend.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AudioPlayer 
{
	public static AudioPlayer instance = new AudioPlayer();
	
	public final String tag = "MuAuPlayer";
	
	private int state = SoundIds.UNLOADED;
	
	SoundPool soundPool;
	/**
	 * Maps SoundIds keys to the sample ids returned by SoundPool.load.
	 */
	HashMap soundIds;
	MediaPlayer musicPlayer;
	
	public AudioPlayer()
	{
		instance = this;
	}
	
	public void startMusic()
	{
		if( state == SoundIds.LOADED && musicPlayer != null && !musicPlayer.isPlaying() )
			musicPlayer.start();
	}
	public void playSound( int soundId )
	{
		if( state == SoundIds.LOADED && soundPool != null )
		{
			//scale the sound volume to the current music stream volume
			
			AudioManager audioManager = (AudioManager) BFFAActivity.instance.getSystemService(Context.AUDIO_SERVICE);

		    // Effects follow the music stream's volume fraction, e.g. level 6 of max 15 gives 0.4
		    // on both channels.
		    float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		    float volume = actualVolume / maxVolume;
			
			// soundId must be a key added in loadSounds; an unknown key makes get return null, and
			// unboxing it throws.
			soundPool.play( (Integer)soundIds.get(soundId), volume, volume, 1, 0, 1.0f );
		}
	}
	public void stopMusic()
	{
		if( state == SoundIds.LOADED && musicPlayer != null && musicPlayer.isPlaying() )
			musicPlayer.stop();
	}
	public void stopSounds()
	{
		if( state == SoundIds.LOADED )
		{
			Iterator iter = soundIds.entrySet().iterator();
			while( iter.hasNext() )
			{
				Map.Entry mapEntry = (Map.Entry) iter.next();
				soundPool.stop( (Integer)mapEntry.getValue() );
			}
		}
	}
	
	public void loadSounds()
	{
		if( state == SoundIds.UNLOADED )
		{
			musicPlayer = MediaPlayer.create( BFFAActivity.instance, R.raw.mu0 );
			musicPlayer.setLooping(true);
			
			
			// At most 6 effect streams play at once on the music stream.
			soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 10);
			//sounds
			soundIds = new HashMap();
			// load returns a sample id at once while decoding continues in the background, so a
			// sound played right after loading may not be ready yet.
			soundIds.put( SoundIds.AU0, soundPool.load(BFFAActivity.instance, R.raw.au0, 1));
			soundIds.put( SoundIds.AU1, soundPool.load(BFFAActivity.instance, R.raw.au1, 1));
			soundIds.put( SoundIds.AU2, soundPool.load(BFFAActivity.instance, R.raw.au2, 1));
			soundIds.put( SoundIds.AU3, soundPool.load(BFFAActivity.instance, R.raw.au3, 1));
			soundIds.put( SoundIds.AU4, soundPool.load(BFFAActivity.instance, R.raw.au4, 1));
			soundIds.put( SoundIds.AU5, soundPool.load(BFFAActivity.instance, R.raw.au5, 1));
			soundIds.put( SoundIds.AU6, soundPool.load(BFFAActivity.instance, R.raw.au6, 1));
			soundIds.put( SoundIds.AU7, soundPool.load(BFFAActivity.instance, R.raw.au7, 1));
			soundIds.put( SoundIds.AU8, soundPool.load(BFFAActivity.instance, R.raw.au8, 1));
			soundIds.put( SoundIds.AU9, soundPool.load(BFFAActivity.instance, R.raw.au9, 1));
			soundIds.put( SoundIds.AU10, soundPool.load(BFFAActivity.instance, R.raw.au10, 1));
			soundIds.put( SoundIds.AU11, soundPool.load(BFFAActivity.instance, R.raw.au11, 1));
			soundIds.put( SoundIds.AU12, soundPool.load(BFFAActivity.instance, R.raw.au12, 1));
			soundIds.put( SoundIds.AU13, soundPool.load(BFFAActivity.instance, R.raw.au13, 1));
			soundIds.put( SoundIds.AU14, soundPool.load(BFFAActivity.instance, R.raw.au14, 1));
			soundIds.put( SoundIds.AU15, soundPool.load(BFFAActivity.instance, R.raw.au15, 1));
			soundIds.put( SoundIds.AU16, soundPool.load(BFFAActivity.instance, R.raw.au16, 1));
			soundIds.put( SoundIds.AU17, soundPool.load(BFFAActivity.instance, R.raw.au17, 1));
			soundIds.put( SoundIds.AU18, soundPool.load(BFFAActivity.instance, R.raw.au18, 1));
			soundIds.put( SoundIds.AU19, soundPool.load(BFFAActivity.instance, R.raw.au19, 1));
			soundIds.put( SoundIds.AU20, soundPool.load(BFFAActivity.instance, R.raw.au20, 1));
			soundIds.put( SoundIds.AU21, soundPool.load(BFFAActivity.instance, R.raw.au21, 1));
			
			
			// Set only after every object exists, which opens the gate for the playback methods.
			state = SoundIds.LOADED;
		}
	}
	
	public void release()
	{
		if( state == SoundIds.LOADED )
		{
			stopMusic();
			stopSounds();
			// The player and pool give back their native resources before the references go.
			musicPlayer.release();
			soundPool.release();
			musicPlayer = null;
			soundPool = null;
			soundIds.clear();
			soundIds = null;
			// Back to UNLOADED, so a later loadSounds call rebuilds everything.
			state = SoundIds.UNLOADED;
		}
	}
	
}
