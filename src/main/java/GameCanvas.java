/*
 * Full-screen canvas that owns the shared image slots, a 100 ms repaint timer and key dispatch,
 * and hands each frame and key to whichever GameScreen is in screen. The constructor reads JAD
 * flags, builds the screens and starts the loading screen on the splash screen. tick then sets
 * needsPaint and forces a synchronous repaint, and paint draws only while that flag is set.
 * Screens fill slots through loadSlot and take them back in the same order with claimSlot, and
 * setting quit ends the app after the current frame.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏主画面，包含通用的圖片管理，基本的时间/键盘响应,配合状态的自动切换，响应各个画面自己的子函数,
 * 以后如果要增加新的内容需要配合在这里增加新的状态及画面称，调整自动切换部分
 */
class GameCanvas extends FullCanvas {
	GameAppBase app;

	static boolean isDemo = false;
	static String versionText = "Ver 1.0";

	public Image buffer = null;
	public Graphics graphics = null;
	short nextSlot = 0, cycleIndex = 0;

	Picture[] slots;
	static Picture background;

	// 目前的画面状态以及响应函数
	public GameScreen screen = null;

	boolean needsPaint;
	Timer repaintTimer;

	static int screenHeight, screenWidth;

	// 不同的画面， 程序会自动根据目前的状态切换到各个画面的draw()来绘制目前的画面
	FortuneCanvas gameScreen = null;
	MenuScreen menuScreen = null;
	LoadingScreen loadingScreen = null;
	SplashScreen introScreen = null;

	// 现在是不是暂停画面
	boolean hidden = false;

	private Random random = new Random();

	/**
	 * Returns a value from from to to inclusive: the random value made non-negative, modulo the
	 * range size, is added to from; e.g. from 1, to 6 and r 17 give 1 + 17 % 6 = 6.
	 */
	public int randomInRange(int from, int to) {
		int r = random.nextInt();

		if (r < 0) {
			r = -r;
		}

		return from + r % (to + 1 - from);
	}

	/**
	 * 游戏初始化设定.
	 */
	protected GameCanvas(GameAppBase aApp) {
		app = aApp;
		try {
			// A missing property gives null, whose equals call throws and is caught, leaving demo
			// off; isDemo must be set before the SplashScreen below is built, since its
			// constructor reads it.
			if ( app.getAppProperty("DigitalRed-Define-1").equals("1") ) {
				isDemo = true;
			}
		} catch(Exception e) {
			isDemo = false;
		}

		try {
			// JAD属性"MIDlet-Version"
			String version = app.getAppProperty("MIDlet-Version");
			if ( version != null ) {
				// Keeps the first three characters, e.g. 1.2.5 gives Ver 1.2; a shorter version
				// throws and falls back to Ver 1.0.
				versionText = "Ver " + version.substring(0, 3);
			}
		} catch(Exception e) {
			versionText = "Ver 1.0";
		}

		// Set before any screen is built, because GameScreen copies these static sizes when its
		// class initializes.
		screenHeight = getHeight();
		screenWidth = getWidth();
		needsPaint = true;

		slots = new Picture[18];
		for (int i = slots.length - 1; i >= 0; i--) {
			slots[i] = new Picture();
		}
		gameScreen = new FortuneCanvas();
		menuScreen = new MenuScreen();
		loadingScreen = new LoadingScreen();
		introScreen = new SplashScreen();

		background = new Picture("/background.png");

		loadingScreen.attach(this);
		if (isDemo) {
			introScreen.setPhase((byte) 0);
		} else {
			introScreen.setPhase((byte) 2);
		}
		loadingScreen.startLoad(null, introScreen);
	}

	/**
	 * 清除循环区的资料.
	 */
	protected void clearSlots() {
		for (int i = slots.length - 1; i >= 0; i--) {
			slots[i].clear();
		}
		nextSlot = 0;
		cycleIndex = 0;
	}

	/**
	 * 从固定区取得图片资料. 需先确定哪些图片的读取数目是多少.
	 */
	protected Picture loadSlot(String aImage) {
		slots[nextSlot].loadImage(aImage);
		nextSlot++;
		return slots[nextSlot - 1];
	}

	/**
	 * 从循环区取得图片资料.
	 */
	protected Picture claimSlot() {
		cycleIndex++;
		// 如果要用到超过循环区大小的资料，会直接从0开始.
		if (cycleIndex > nextSlot + 1) {
			cycleIndex = 1;
		}
		return slots[cycleIndex - 1];
	}

	protected void showNotify() {
		needsPaint = false;
		if (hidden) {
			hidden = false;
			startTimer();
		}
	}

	protected void hideNotify() {
		hidden = true;
		stopTimer();
	}

	protected void paint(Graphics g) {
		// System repaints outside tick are ignored, so frames advance only at the timer rate;
		// graphics is non-null only during this call, which drawImage relies on.
		if (!needsPaint)
			return;
		graphics = g;
		screen.graphics = graphics;
		screen.draw();
		graphics = null;
		screen.graphics = null;
		needsPaint = false;
	}

	/**
	 * 以下三个函数用来控制画面的更新，固定每1/10秒更新一次游戏画面
	 */
	public void startTimer() {
		// timer, the period is in millisecond
		TimerTask aTask = new TimerTask() {
			public void run() {
				tick();
			}
		};
		repaintTimer = new Timer();
		repaintTimer.schedule(aTask, 0, 100);
	}

	public void stopTimer() {
		if (repaintTimer == null)
			return;
		repaintTimer.cancel();
		repaintTimer = null;
	}

	/**
	 * Ends the app as the menu's Exit row does: tick sees quit after this frame is drawn.
	 */
	public void exit() {
		quit = true;
	}

	public void tick() {
		if (needsPaint || screen == null)
			return;

		needsPaint = true;
		repaint(0, 0, screenWidth, screenHeight);
		serviceRepaints();
		if (quit) {
			stopTimer();
			app.notifyDestroyed();
		}
	}

	/**
	 * 绘图函数
	 */
	public void drawImage(int x, int y, int w, int h, int sx, int sy, Picture aPic) {
		if (aPic.image == null)
			return;
		if (graphics == null)
			return;

		// Clips to the destination box and shifts the image by (sx, sy), so the source region
		// starting at (sx, sy) appears at (x, y); the clip is then reset to the full screen.
		graphics.clipRect(x, y, w, h);
		graphics.drawImage(aPic.image, x - sx, y - sy, Graphics.LEFT | Graphics.TOP);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	// 以下两个是系统的回报函数，程序自动会配合current screen调用这两个函数来更新游戏状态.
	protected void keyPressed(int keyCode) {
		screen.onKeyPressed(mapKey(keyCode));
	}

	protected void keyReleased(int keyCode) {
		screen.onKeyReleased(mapKey(keyCode));
	}

	private int mapKey(int keyCode) {
		switch (keyCode) {
		case 6:
			return -2;
		case 2:
			return -3;
		case 5:
			return -4;
		case 1:
			return -1;
		case -7:
			return -7;
		case -6:
			return -6;
		default:
			return keyCode;
		}
	}

	boolean quit = false;
}
