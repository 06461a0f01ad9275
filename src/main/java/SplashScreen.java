/*
 * Plays the opening sequence, then loads the menu. Demo builds start with phase 0, a slogan
 * revealed left to right, then phase 1, a logo with fading credits, and end with phase 2, a banner
 * whose rows slide in from both sides, followed by fading info text. Other builds start at phase
 * 2, since only demo builds set up the phase 0 and 1 text and logo. Each draw call advances timer
 * by one frame.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 用来显示开场画面共有三个状态. 0.白底的标语. 1. 发行商的logo与资料. 2. 游戏logo跟版权讯息.
 */
public class SplashScreen extends GameScreen {
	private Picture logoImage = null;
	private Picture bannerImage = null;

	String titleText = null;
	String brandText = null;
	String[] creditLines = null;
	String[] infoLines = { "星樣工作室", "開發製作", "版 權 所 有", "www.studio.example" };
	int textWidth = 0;

	public SplashScreen() {
		items = new Vector();
		items.addElement("/LOGO_S40.png");

		if (GameCanvas.isDemo) {
			items.addElement("/bbox50.png");

			titleText = "移 动 互 连  无 限 可 能";
			brandText = "Moonbay";
			creditLines = new String[] { "月湾游戏", "精品发行", "www.moonbay.example" };
		}
	}

	public void attach(GameCanvas aCanvas) {
		canvas = aCanvas;
		screenWidth = canvas.screenWidth;
		screenHeight = canvas.screenHeight;
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;

		// Claims follow the items order, so bannerImage gets the first listed image and logoImage
		// the second, which only demo builds load.
		bannerImage = canvas.claimSlot();
		if (GameCanvas.isDemo) {
			logoImage = canvas.claimSlot();
		}
	}

	public void reset() {
		if (canvas != null) {
			canvas.clearSlots();
		}
	}

	/**
	 * 设定开始的状态.
	 */
	public void setPhase(byte aPhase) {
		switch (aPhase) {
		case 2: // right away go to phase 2 to show game logo
			phase = 2;
			// Starting at -8 gives eight frames of slide-in before the banner settles at timer 0.
			timer = -8;
			break;
		default:
			phase = 0;
			timer = 0;
		}
	}

	/**
	 * 一个框架的绘图函数.
	 */
	public void draw() {
		switch (phase) {
		case 0:
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(255, 0, 0);
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			textWidth = graphics.getFont().stringWidth(titleText);
			// Clip width grows with timer: for textWidth 100 at timer 10 it is 10 * 100 / 25 = 40
			// px, so the slogan is revealed from left to right.
			graphics.setClip(centerX - textWidth / 2, 0, timer * textWidth / 25, screenHeight);
			graphics.drawString(titleText, centerX, centerY, Graphics.HCENTER | Graphics.TOP);
			graphics.setClip(0, 0, screenWidth, screenHeight);

			timer++;
			if (timer == 35) {
				titleText = null;
				phase = 1;
				timer = -25;
			}
			break;
		case 1:
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			canvas.drawImage(0, 0, logoImage.width, logoImage.height, 0, 0, logoImage);
			// Gray level |timer| * 10 runs from 250 at timer -25 down to 0 at timer 0 and back to
			// 240 at 24, so on the white background the text fades in and then out over 50 frames.
			int tw = Math.min(255, Math.abs(timer) * 10);
			graphics.setColor(tw, tw, tw);
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			graphics.drawString(brandText, centerX, 60, Graphics.HCENTER | Graphics.TOP);

			for (int i = creditLines.length - 1; i >= 0; i--) {
				graphics.drawString(creditLines[i], centerX, 82 + i * 14, Graphics.HCENTER | Graphics.TOP);
			}

			timer++;
			if (timer == 25) {
				creditLines = null;
				phase = 2;
				timer = -8;
			}
			break;
		case 2:
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			if (timer < 0) {
				for (int i = bannerImage.height - 1; i >= 0; i--) {
					if (i % 2 == 0) {
						// Even rows shift by timer * centerX / 8 and odd rows by the opposite
						// amount; e.g. with centerX 64 at timer -8 they sit 64 px left and right,
						// and they meet at timer 0.
						canvas.drawImage(centerX - bannerImage.getWidth() / 2 + timer * centerX / 8, 30 + i,
								bannerImage.width, 1, 0, i, bannerImage);
					} else {
						canvas.drawImage(centerX - bannerImage.getWidth() / 2 - timer * centerX / 8, 30 + i,
								bannerImage.width, 1, 0, i, bannerImage);
					}
				}
			} else {
				// On black the text brightens by 10 per frame, reaching full white at timer 26.
				int fade = Math.min(255, Math.abs(timer) * 10);
				canvas.drawImage(centerX - bannerImage.getWidth() / 2, 30, bannerImage.getWidth(),
						bannerImage.getHeight(), 0, 0, bannerImage);
				canvas.graphics.setColor(fade, fade, fade);
				canvas.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				for (int i = infoLines.length - 1; i >= 0; i--) {
					canvas.graphics.drawString(infoLines[i], centerX, 70 + i * 14, Graphics.HCENTER | Graphics.TOP);
				}
			}
			timer++;
			// After 42 settled frames the menu is reset to row 0 and loaded; startLoad also clears
			// the slots through this screen's reset.
			if (timer == 42) {
				infoLines = null;
				canvas.menuScreen.resetState();
				canvas.loadingScreen.startLoad(this, canvas.menuScreen);
			}
			break;
		}
	}

	public void onKeyPressed(int keyCode) {

	}

	public void onKeyReleased(int keyCode) {
	}
}
