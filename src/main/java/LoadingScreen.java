/*
 * Loads a target screen's images one per frame, drawing a progress bar when coming from another
 * screen, then attaches the target and makes it the canvas's current screen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 主要是用来读别的画面所需要的资料. 用法 透过startLoad 来决定需要转换到哪个画面.
 */
public class LoadingScreen extends GameScreen {
	int viewWidth, viewHeight;
	GameScreen fromScreen, toScreen;
	int totalItems;

	/**
	 * 绑定画布并记录荧幕大小.
	 */
	public void attach(GameCanvas aCanvas) {
		canvas = aCanvas;
		viewWidth = canvas.screenWidth;
		viewHeight = canvas.screenHeight;
	}

	/**
	 * 透过此函数设定读取哪个画面所需的图，与转到的画面.
	 */
	public boolean startLoad(GameScreen aFrom, GameScreen aTo) {
		// Resetting fromScreen clears the canvas slots, so the target's images load from slot 0.
		// With no items the switch happens at once; otherwise this screen draws next, with timer
		// indexing the next item.
		if (aTo == null)
			return false;

		fromScreen = aFrom;
		toScreen = aTo;
		if (fromScreen != null) {
			fromScreen.reset();
		}
		totalItems = toScreen.items.size();
		if (totalItems <= 0) {
			switchToTarget();

		} else {
			canvas.screen = this;
			timer = 0;
		}
		return true;
	}

	private boolean loadNextItem() {
		if (timer < totalItems) {
			canvas.loadSlot((String) toScreen.items.elementAt(timer));
			timer++;
			return true;
		}
		return false;
	}

	/**
	 * 每一次画的时候读取多一个图.
	 */
	public void draw() {
		if (fromScreen != null) {
			drawProgress(timer, totalItems);
		}

		// Progress is drawn before loading, so with 5 items frames 1 to 5 load one image each and
		// frame 6 switches.
		if (!loadNextItem()) {
			switchToTarget();
		}
	}

	public void reset() {

	}

	public void onKeyPressed(int keyCode) {

	}

	public void onKeyReleased(int keyCode) {
	}

	/**
	 * 读取时画出进度条.
	 */
	private void drawProgress(int sofar, int maximum) {
		canvas.drawImage(0, 0, canvas.screenWidth, canvas.screenHeight, 0, 0, canvas.background);

		// 画讯息文字与进度条
		canvas.graphics.setColor(200, 200, 200);
		canvas.graphics.setFont(Font.getDefaultFont());

		canvas.graphics.drawString("讀取中...", viewWidth / 5, viewHeight / 2 - 4, Graphics.LEFT | Graphics.BASELINE);
		canvas.graphics.drawRoundRect(viewWidth / 5, viewHeight / 2 + 10, viewWidth * 3 / 5, 20, 8, 8);
		// On a 128 px wide screen, 2 of 5 loaded gives (76 - 3) * 2 / 5 = 29 px. maximum is
		// positive because this screen only becomes current when items were found.
		canvas.graphics.fillRoundRect(2 + viewWidth / 5, 2 + viewHeight / 2 + 10, (viewWidth * 3 / 5 - 3) * sofar
				/ maximum, 17, 8, 8);
	}

	/**
	 * 切换画面到目标画面，把需要读的图片根据数据资料装到目标画面的slots.
	 */
	private void switchToTarget() {
		if (toScreen != null) {
			toScreen.attach(canvas);
			canvas.screen = toScreen;

		}
	}
}
