/*
 * Base for the screens the canvas draws: LoadingScreen loads the paths in items into canvas slots,
 * attach then claims them, and draw runs once per frame with graphics set only during paint.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏的所有画面都需要继承此类, 每个画面需要按照此类写出的属性和函数. 可以透过GameCanvas的screen来设定现在使用的画面为何.
 */
abstract class GameScreen {
	GameCanvas canvas;
	Graphics graphics;
	byte phase;
	int timer;

	static int screenWidth = GameCanvas.screenWidth;
	static int screenHeight = GameCanvas.screenHeight;
	static int centerX = GameScreen.screenWidth / 2, centerY = GameScreen.screenHeight / 2;
	Vector items; // 需要读取的资料放在这里

	// 以下函数都一定要实作，因为系统会去调用他们.
	public abstract void attach(GameCanvas aCanvas);

	public abstract void reset();

	public abstract void onKeyPressed(int keyCode);

	public abstract void onKeyReleased(int keyCode);

	public abstract void draw();
}
