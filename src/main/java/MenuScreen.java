/*
 * Runs the main menu and its help pages. In phase 0 it draws the background, twinkling stars, the
 * title, four menu rows and a blinking marker; in phase 3 it pages through helpLines five at a
 * time over a tiled grid. Row 0 or 1 sets up the game screen's phase and loads it through the
 * loading screen, row 2 opens help, and row 3 ends the app after the next drawn frame. attach
 * claims the images in the same order the constructor lists them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 负责画主菜单与辅助画面. 使用的图片有menu_main,title_main, menu_options1所get到的图片.
 */
public class MenuScreen extends GameScreen {
	private byte selected;
	private int blinkFrame, starTick;
	private int scrollOffset = 0;

	private String[] menuTitles = { "【遊戲簡介】", "【操作說明】", "【版權所屬】" };

	private String[] helpLines = new String[] {
			"在12星座中，總有",
			"一個屬於你的，",
			"就像是生命的見",
			"證。當你徘徊不前",
			"時，何不看看",
			"星座之神給你什麼",
			"意見呢？",
			"（此應用程式僅供",
			"娛樂)",
			"  ",
			"數字鍵輸入生日。",
			"上下方向鍵，或數",
			"字鍵2、8翻頁。",
			"進入遊戲後，轉動",
			"水晶球（功能左鍵",
			"“開始”“停止”）,",
			"得到預測結果。",
			"功能左鍵查看下一",
			"項內容。",
			"功能右鍵退出。",
			"星樣工作室",
			"開發製作",
			"若需更多協助請至：",
			"www.studio.example",
			"遊戲版本：" + GameCanvas.versionText };

	/**
	 * Top-left positions of star sprites, each set drawn by drawTitleAnimation at its own ticks.
	 */
	private int[][] _horizontalPoints = new int[][] { { 21, 30}, { 65, 68},
			{ 74, 23}, { 98,  -3}, {115, 45}, { 47, 25} };

	private int[][] _verticalPoints = new int[][] { { 23, 58}, { 64, 10},
			{ 83, 37}, { 80,  -2}, {114, 10} };

	private int[][] _smallPoints = new int[][] { {15,  0}, // x=15,y=0
			{ 39, 37}, {113, 26} };

	private int[][] _slashPointsA = new int[][] {	{ 12, 52},
			{ 28, 26}, { 60,  3}, { 79, 65}, { 87, 12}, {118,  3} };

	private int[][] _slashPointsB = new int[][] {	{  8,  4},
			{ 18, 44}, { 46,  6}, { 48, 52}, { 67, 31}, {104, 23} };


  private int tickCount;

	private Picture _menu = null;
	private Picture _title = null;
	private Picture _backSprite = null;
	private Picture _marker = null;
	private Picture _star = null;
	private Picture _grid = null;
	String saveName = "QiYuan"; //存储RecordName

	public MenuScreen() {
		items = new Vector();
		items.addElement("/menu_main.png");
    items.addElement("/title_main.png");
    items.addElement("/menu_options1.png");
		items.addElement("/star.png");
		items.addElement("/grid2.png");


	}

	public void attach(GameCanvas aCanvas) {
		canvas = aCanvas;
		graphics = canvas.graphics;
		centerX = canvas.screenWidth / 2;
		centerY = canvas.screenHeight / 2;
		// Claims follow the items order, so menu_main, title_main, menu_options1, star and grid2
		// go to _menu, _title, _marker, _star and _grid; the background comes from the canvas
		// instead.
		_menu = canvas.claimSlot();
		_title = canvas.claimSlot();
		_backSprite = canvas.background;
		_marker = canvas.claimSlot();
		_star = canvas.claimSlot();
		_grid = canvas.claimSlot();
	}

	/**
	 * LoadingScreen.startLoad calls this when leaving the menu, so the next screen loads from slot
	 * 0.
	 */
	public void reset() {
		if (canvas != null) {
			canvas.clearSlots();
		}
	}

	public void onKeyPressed(int keyCode) {
		// Keys are ignored in phases other than 0 and 3.
		switch (phase) {
		case 0:
			handleMainKey(keyCode);
			break;
		case 3:
			handleHelpKey(keyCode);
			break;
		}

	}


	public void onKeyReleased(int keyCode) {
	}

	private void handleHelpKey(int keyCode) {
		// helpLines has 25 entries, so scrollOffset steps through 0, 5, 10, 15 and 20; going up
		// from 0 wraps to 20 and going down from 20 wraps to 0.
		switch (keyCode) {
		case -1:
		case Canvas.KEY_NUM2:
			scrollOffset -= 5;
			if (scrollOffset < 0) {
				scrollOffset = helpLines.length - 5;
			}
			break;
		case -2:
		case Canvas.KEY_NUM8:
			scrollOffset += 5;
			if (scrollOffset > helpLines.length - 5) {
				scrollOffset = 0;
			}
			break;
		// Leaves help and rewinds to the first page.
		case -7:
			if (phase == 3) {
				scrollOffset = 0;
				phase = 0;
			}
			break;
		case -6:
		case Canvas.KEY_NUM5:
			scrollOffset += 5;
			if (scrollOffset > helpLines.length - 5) {
				scrollOffset = 0;
			}
			break;
		}

	}

	private void handleMainKey(int keyCode) {
		// Rows 0 to 3, wrapping at both ends.
		switch (keyCode) {
		case -1:
		case Canvas.KEY_NUM2:
			// up
			if (selected == 0) {
				selected = 3;
			} else {
				selected--;
			}
			if (selected == 2) {
			}
			break;
		case -2:
		case Canvas.KEY_NUM8:
			// down
			if (selected == 3) {
				selected = 0;
			} else {
				selected++;
			}
			if (selected == 2) {
			}
			break;
		case -6:
		case Canvas.KEY_NUM5:
			switch (selected) {
			case 0:
				// checkSave sets phase to 21 if saved records exist and 20 if not. If the
				// store can't be opened, the previous value stays.
				checkSave(); //判断存数有无
				openGame();
				scrollOffset = 0;
				break;
			case 1:
				// Unlike row 0, this sets phase 20 directly and turns on deleteMode before loading
				// the game screen.
				canvas.gameScreen.phase = 20;
				canvas.gameScreen.deleteMode = true;
				openGame();
				scrollOffset = 0;
				break;
			case 2:
				// 进入帮助画面
				phase = 3;
				break;
			case 3:
				// draw sees timer -1 in phase 0 and sets canvas.quit, so the app ends after that
				// frame is shown.
				timer = -1;
				break;
			}
			break;
		}

	}

  /**
   * Draws text in outlineColor at (x, y), then in color at (x + 1, y + 1) on top, so the
   * first color shows as an outline.
   */
  private void drawOutlinedText(String text, int outlineColor, int color, int x,
      int y, int anchor) {
//adds outline to simplify adding text to backgrounds
	   	graphics.setColor(outlineColor);
  	 	graphics.drawString(text, x, y, anchor);
    	graphics.setColor(color);
    	graphics.drawString(text, x+1, y+1, anchor);
        }

	private void drawHelpText() {
	  graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
	                                Font.SIZE_SMALL));
		// The heading follows the page: offsets 0 and 5 show the first title, 10 and 15 the
		// second, and 20 the third.
		if (scrollOffset<10)
   	   drawOutlinedText(menuTitles[0],0x000000,0xffffff,30,8,
   	                                                 Graphics.LEFT | Graphics.TOP);
		if (scrollOffset>=10 && scrollOffset<20)
   	   drawOutlinedText(menuTitles[1],0x000000,0xffffff,30,8,
                                                      Graphics.LEFT | Graphics.TOP);
		if (scrollOffset>=20 && scrollOffset<25)
   	   drawOutlinedText(menuTitles[2],0x000000,0xffffff,30,8,
                                                     Graphics.LEFT | Graphics.TOP);
    drawOutlinedText("退出",0x000000,0xfffd7d,104,115, Graphics.LEFT | Graphics.TOP );
    drawOutlinedText("翻頁",0x000000,0xfffd7d,0,115, Graphics.LEFT | Graphics.TOP );
    // The page number is scrollOffset / 5 + 1, e.g. offset 15 gives 4/5.
    drawOutlinedText(scrollOffset/5+1+"/5",0x000000,0xffffff,60,115,
                                                     Graphics.LEFT | Graphics.TOP );
		for (int i = 0; i < 5; i++) {
      // Restricts text to the panel; this clip stays until a later drawImage resets it to the full
      // screen.
      graphics.setClip( 9, 22, 118, 95 );
      graphics.setColor(0xffffff);
    	// Lines land at y 28, 46, 64, 82 and 100.
    	drawOutlinedText(helpLines[i+scrollOffset], 0x000000,0xffffff,16, 28+18*i,
                                            Graphics.LEFT | Graphics.TOP );
		}
	}

	public void openGame() {
    canvas.loadingScreen.startLoad(this, canvas.gameScreen);
	}

	private void drawStarGrid() {

		// x and y each take 4, 28, 52, 76 and 100, giving a 5 by 5 grid of tiles.
		for (int x = 4; x <= 120; x = x + 24) {
			for (int y = 4; y <= 120; y = y + 24) {
				canvas.drawImage(x, y, _grid.width, _grid.height, 0, 0, _grid);
			}
		}
	}

	public void resetState() {
		timer = 0;
		selected = 0;
		phase = 0;
	}

	public void draw() {
		switch (phase) {
		case 0:
			drawBackground();
			drawTitleAnimation();
			drawMenu();			
			drawOutlinedText(canvas.versionText, 0x000000,0xffffff,canvas.screenWidth,
                             canvas.screenHeight, Graphics.RIGHT | Graphics.BOTTOM );
			// Checked after drawing, so the exit frame is painted; tick then stops the timer and
			// ends the app.
			if (timer == -1) {
				canvas.quit = true;
			}
			break;
		case 3:
			drawBackground();
			drawStarGrid();
			drawHelpText();
			break;
		}
	}

//画背景
	private void drawBackground() {
		// The gray fill shows wherever the background image doesn't cover the screen or failed to
		// load.
		graphics.setColor(62, 62, 62);
		graphics.fillRect(0, 0, canvas.screenWidth, canvas.screenHeight);
		canvas.drawImage(0, 0, canvas.screenWidth,
				canvas.screenHeight, 0, 0 ,
				_backSprite);
		// Sets the font used by the text drawn after this.
		graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
		                              Font.SIZE_SMALL) );
	}
//画出菜单
	private void drawMenu() {
		// 显示标题动画
		blinkFrame++;
		// Alternates 0 and 1 each frame, moving the marker's source x by 17 px between its two
		// frames.
		blinkFrame %= 2;

		canvas.drawImage(3, 16, _title.width , _title.height, 0,
				0, _title);
		// The menu image is cut into four equal strips, one per row, drawn 16 px apart from y 60;
		// the marker sits on the selected row.
		for (int i = 0; i < 4; i++) {
			canvas.drawImage(38, 60 + i * 16, _menu.width,
					_menu.height / 4, 0, i * _menu.height / 4, _menu);
		}
// 画选择标记
		canvas.drawImage(13, 60 + selected * 16, _marker.width / 2,
				_marker.height, blinkFrame * 17, 0, _marker);
	}
//画出星星
	private void drawTitleAnimation() {
		// tickCount cycles 0..19 and starTick 0..30. At 100 ms per frame the horizontal stars flash
		// every 2 s at tick 0, and the vertical ones at tick 10.
		tickCount++;
		starTick++;
		starTick %= 31;
		tickCount %= 20;

		if (tickCount == 0) {
			for (int i = 0; i < 6; i++) {
				canvas.drawImage(_horizontalPoints[i][0],
						_horizontalPoints[i][1], _star.width / 3,
						_star.height, 0, 0, _star);
			}
		}

		if (tickCount == 10) {
			for (int i = 0; i < 5; i++) {
				canvas.drawImage(_verticalPoints[i][0],
						_verticalPoints[i][1], _star.width / 3,
						_star.height, 0, 0, _star);
			}
		}

		// Uses frame starTick / 4 of three side-by-side frames: starTick 0-3 gives frame 0, 4-7 frame 1,
		// 8-11 frame 2.
		if (starTick < 12) {
			for (int i = 0; i < 3; i++) {
				canvas.drawImage(_smallPoints[i][0], _smallPoints[i][1],
						_star.width / 3, _star.height,
						_star.width / 3 * (starTick / 4), 0,
						_star);
			}
		}

		// Frame is starTick / 4 - 2; e.g. starTick 9 gives frame 0 and starTick 12 gives frame 1.
		if (starTick >= 9 && starTick < 20) {
			for (int i = 0; i < 6; i++) {
				canvas.drawImage(
						_slashPointsA[i][0] - 1,
						_slashPointsA[i][1] - 1,
						_star.width / 3,
						_star.height,
						_star.width / 3 * (starTick / 4 - 2),
						0, _star);
			}
		}

		// Frame is starTick / 4 - 4; e.g. starTick 21 gives frame 1 and starTick 24 gives frame 2.
		if (starTick >= 21 && starTick < 28) {
			for (int i = 0; i < 6; i++) {
				canvas.drawImage(
						_slashPointsB[i][0] - 2,
						_slashPointsB[i][1] - 2,
						_star.width / 3,
						_star.height,
						_star.width / 3 * (starTick / 4 - 4),
						0, _star);
			}
		}
	}
///////////////检查记录////////////
	public void checkSave() {
		// Opening without creating means a missing store throws, so only a store with records sets
		// phase 21 and an empty store sets 20.
		RecordStore saveRecord;
		 try {
	        saveRecord = RecordStore.openRecordStore(saveName, false);

	        if (saveRecord.getNumRecords() == 0) {
			   //没有档案 读新档
	        	canvas.gameScreen.phase = 20;
	        } else {
	        	//有档案 读旧档
	        	canvas.gameScreen.phase = 21;
	        }

	        saveRecord.closeRecordStore();
         } catch (RecordStoreException e) {

         }
	}


}
