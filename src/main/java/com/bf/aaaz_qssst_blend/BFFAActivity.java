/*
 * Hosts the game and sequences its scenes. onCreate measures the display, turns it to landscape
 * with the width capped at 800, creates the shared CanvasView and registers an accelerometer
 * listener. The first onStart sets the view, global drawing settings, the 30 fps frame engine and
 * the scenes, then starts phase one. Each startPhase method stores a mode in the static
 * LoadingCanvas.mode, registers the loading scene and runs updateScenes on a new thread; that
 * thread clears transitioning when it finishes, which lets the loading scene register the target
 * scene.
 */
package com.bf.aaaz_qssst_blend;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.display.FrameEngine;
import com.jalnotia.bftool.display.Layer;
import com.jalnotia.bftool.image.BitmapCache;
import com.jalnotia.bftool.plugin.CanvasView;
import com.jalnotia.bftool.sprite.SpriteLoader;
import com.bf.assets.AssetIndex;
import com.bf.audio.AudioPlayer;

public class BFFAActivity extends Activity {
	public final String logTag = "BFFAActivity";
	/**
	 * Set by the constructor; scenes reach back through it, for example GameLogoCanvas calls
	 * startPhaseTwo and LoadingCanvas reads transitioning.
	 */
	public static BFFAActivity instance;
	public int screenWidth;
	public int screenHeight;
	public CanvasScene loadingScene;
	public CanvasScene logoScene;
	public CanvasScene menuScene;
	public CanvasScene gameScene;

	/**
	 * True from a startPhase call until that phase's runnable has finished updateScenes; while it
	 * is set, LoadingCanvas keeps its bar going and does not register the next scene.
	 */
	public boolean transitioning = false;
	/**
	 * Makes onStart run setupContent once per activity instance, so a stop and restart does not
	 * rebuild the view and scenes.
	 */
	private boolean contentSet;
	/**
	 * Passed to menuScene.setSlot each time refreshMenuScene runs, until clearPendingValue drops
	 * the flag.
	 */
	private boolean hasPendingValue;
	private int pendingValue;

	private SensorEventListener sensorListener = null;
	private SensorManager sensorManager = null;

	public Runnable phaseOneTask = new PhaseOneRunnable(this);

	public Runnable phaseTwoTask = new PhaseTwoRunnable(this);

	public Runnable phaseThreeTask = new PhaseThreeRunnable(this);

	public Runnable renderAdTask = new RenderAdRunnable(this);

	/**
	 * Written from two threads: KeyguardCheckRunnable sets it before waiting and onPause clears it
	 * to end the wait loop. Being volatile lets the loop see the change.
	 */
	volatile boolean waitingForUnlock;

	public Runnable keyguardTask = new KeyguardCheckRunnable(this);

	public BFFAActivity() {
		this.contentSet = false;
		instance = this;
		resetState();
		GameUtil.logError("BFFAActivity", "构造函数");
	}

	private void resetState() {
		this.hasPendingValue = false;
		this.pendingValue = 0;
	}

	private void configure() {
		GameUtil.setResources(getResources());
		Layer.drawMode = 1;
		// Fixed logical canvas size for the large and the small layout
		if (screenWidth >= 800) {
			Layer.canvasWidth = 800;
			Layer.canvasHeight = 480;
		} else {
			Layer.canvasWidth = 320;
			Layer.canvasHeight = 240;
		}
		GameUtil.logEnabled = false;
		BitmapCache.keepIds = AssetIndex.stageIds;
		switch (2) {
		case 1:
		case 2:
			GameUtil.Painter.setPackTable(2, AssetIndex.assetNameAndSizes);
			break;
		}
		GameUtil.textSize = 25;
		GameUtil.renderer.outlineWidth = 1;
		GameUtil.renderer.charSpacing = 1;
		GameUtil.renderer.lineSpacing = 2;
		SpriteLoader.instance.loaded = false;
		GameUtil.useAssetFont = false;
		GameUtil.scaleTouches = true;
		// The back buffer matches the logical canvas, not the display. A 1280x720 screen gets
		// screenWidth 800 and so an 800x480 buffer, while 480x320 gets 320x240.
		BitmapCache.backBuffer = Bitmap.createBitmap(Layer.canvasWidth,
				Layer.canvasHeight, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Builds each scene only if it is still null, so a repeated call keeps existing scenes. The
	 * width threshold picks the layout package and matches the one used in updateScenes and the
	 * startPhase methods.
	 */
	private void createScenes() {
		if (screenWidth >= 800) {
			if (loadingScene == null) {
				loadingScene = new com.bf.gamemenu.LoadingCanvas();
			}
			if (logoScene == null) {
				logoScene = new com.bf.gamemenu.LogoCanvas();
			}
			if (menuScene == null) {
				menuScene = new com.bf.gamemenu.GameMenuCanvas();
			}
			if (gameScene == null) {
				gameScene = new com.bf.gamemenu.GameScreen();
			}
		} else {
			GameUtil
					.logError("BFFAActivity", "=================240*320==================");
			if (loadingScene == null) {
				loadingScene = new com.bf.canvas.LoadingCanvas();
			}
			if (logoScene == null) {
				logoScene = new com.bf.canvas.GameLogoCanvas();
			}
			if (menuScene == null) {
				menuScene = new com.bf.canvas.GameMenuCanvas();
			}
			if (gameScene == null) {
				gameScene = new com.bf.canvas.GameScene();
			}
		}
	}

	// Releases every scene, then prepares the one selected by the loading screen's mode
	final void updateScenes() {
		// The com.bf.canvas loading scene resets mode to 0 when it is built, and 0 matches no case
		// below, so nothing would be prepared until a startPhase call sets it.
		int mode = screenWidth >= 800 ? com.bf.gamemenu.LoadingCanvas.mode
				: com.bf.canvas.LoadingCanvas.mode;
		GameUtil.renderer.clearCache();
		logoScene.release();
		menuScene.release();
		gameScene.release();
		switch (mode) {
		case 1:
			logoScene.prepare();
			break;
		case 2:
			menuScene.prepare();
			break;
		case 3:
			gameScene.prepare();
			break;
		}
	}

	private void startSetup() {
		setupContent();
	}

	/**
	 * Order matters: configure needs screenWidth from onCreate, and createScenes must come before
	 * startPhaseOne uses loadingScene.
	 */
	private void setupContent() {
		setContentView(GameUtil.canvasView);
		contentSet = true;
		configure();
		FrameEngine.instance.start();
		FrameEngine.instance.setFps(30);
		createScenes();
		AssetIndex.prepare();
		startPhaseOne();
	}

	// Spins until the keyguard is dismissed, then restarts the audio if enabled
	final void waitForUnlock() {
		KeyguardManager kman = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// Besides the keyguard being dismissed, onPause clearing waitingForUnlock also ends this
		// loop.
		while (waitingForUnlock) {
			if (kman.inKeyguardRestrictedInputMode()) {
				continue;
			} else {
				// Audio restarts only when both flags are true, which the left button of
				// GameLogoCanvas sets; its right button clears both, so sound stays off after
				// unlocking.
				if (AssetIndex.interstitialShown
						&& AssetIndex.interstitialPending) {
					AudioPlayer.instance.loadSounds();
					AudioPlayer.instance.startMusic();
				}
				waitingForUnlock = false;
				break;
			}
		}
	}

	private void releaseResources() {
		AudioPlayer.instance.release();
		BitmapCache.backBuffer = null;
		BitmapCache.clear();
		GameUtil.canvasView.destroyDrawingCache();
		GameUtil.canvasView = null;
		GameUtil.logError("BFFAActivity", "释放");
	}

	private void exitApp() {
		GameUtil.running = false;
		System.exit(0);
	}

	/**
	 * Phase one leads to the logo scene. The mode is set after createScenes, whose LoadingCanvas
	 * constructor resets it to 0, and before the thread starts, so updateScenes reads 1.
	 */
	public void startPhaseOne() {
		transitioning = true;
		if (screenWidth >= 800) {
			com.bf.gamemenu.LoadingCanvas.mode = 1;
		} else {
			com.bf.canvas.LoadingCanvas.mode = 1;
		}
		refreshLoadingScene();
		new Thread(phaseOneTask).start();
	}

	public void setPendingValue(int value) {
		hasPendingValue = true;
		pendingValue = value;
	}

	public void refreshLogoScene() {
		logoScene.register();
	}

	public void startPhaseTwo() {
		transitioning = true;
		if (screenWidth >= 800) {
			com.bf.gamemenu.LoadingCanvas.mode = 2;
		} else {
			com.bf.canvas.LoadingCanvas.mode = 2;
		}
		refreshLoadingScene();
		new Thread(phaseTwoTask).start();
	}

	public void refreshMenuScene() {
		menuScene.register();
		if (hasPendingValue) {
			menuScene.setSlot(pendingValue);
		}
	}

	public void clearPendingValue() {
		hasPendingValue = false;
	}

	public void startPhaseThree() {
		transitioning = true;
		if (screenWidth >= 800) {
			com.bf.gamemenu.LoadingCanvas.mode = 3;
		} else {
			com.bf.canvas.LoadingCanvas.mode = 3;
		}
		refreshLoadingScene();
		new Thread(phaseThreeTask).start();
	}

	public void refreshGameScene() {
		gameScene.register();
	}

	public void refreshLoadingScene() {
		loadingScene.register();
	}

	public void openWebsite() {
		Uri uri = Uri.parse("http://wapgame.189.cn/hd/yx?CAF=YOUR_CAF_ID");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Always treat the longer side as the width (landscape)
		if (screenHeight > screenWidth) {
			int h = screenWidth;
			screenWidth = screenHeight;
			screenHeight = h;
		}
		// Only the width is capped: 1280x720 becomes 800 by 720, and the 800 threshold used
		// elsewhere then picks the large layout.
		if (screenWidth >= 800) {
			screenWidth = 800;
		}
		GameUtil.running = true;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GameUtil.canvasView = new CanvasView(this);
		GameUtil.canvasView.setFocusable(true);
		GameUtil.canvasView.setFocusableInTouchMode(true);
		if (sensorListener == null) {
			sensorListener = new AccelerometerListener(this);
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			sensorManager.registerListener(sensorListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		GameUtil.logError("BFFAActivity", "创建");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
		exitApp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag ends a running waitForUnlock loop, which would otherwise keep spinning
		// on its thread while the activity is paused.
		if (waitingForUnlock) {
			waitingForUnlock = false;
		}
		if (gameScene != null) {
			gameScene.pause();
		}
		AudioPlayer.instance.stopMusic();
		AudioPlayer.instance.stopSounds();
		AudioPlayer.instance.release();
		sensorManager.unregisterListener(sensorListener);
		GameUtil.logError("BFFAActivity", "暂停");
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(sensorListener, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		// A new thread starts on every resume; KeyguardCheckRunnable returns at once if a wait is
		// already under way.
		new Thread(keyguardTask).start();
		GameUtil.logError("BFFAActivity", "继续");
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!contentSet) {
			startSetup();
		}
		GameUtil.logError("BFFAActivity", "开始");
	}

	@Override
	protected void onStop() {
		super.onStop();
		GameUtil.logError("BFFAActivity", "停止");
	}
}
