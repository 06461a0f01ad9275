import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Jobs 1, 4, 5 and 6: the start, the main menu, help and exit, with the loading hand-over and the
 * canvas's keys they rest on. Descriptor: MIDlet-Version 2.5.1, no DigitalRed attributes.
 */
public class MenuJobsTest {
	private Host h;

	@Before
	public void start() throws Exception {
		h = Host.start("plain");
	}

	private int markerY() {
		return h.frame.images(34, 16).get(0).y;
	}

	/** Job 1: the banner slides in, the studio lines fade in, then the menu opens on row 1. */
	@Test
	public void startShowsSplashThenMenuOnFirstRow() throws Exception {
		h.until(h.canvas.introScreen);
		h.frames(1);
		List<Frame.Op> rows = h.frame.images(100, 30);
		assertEquals(30, rows.size());
		assertTrue(rows.get(0).x != rows.get(1).x);
		h.untilText("星樣工作室");
		int grey = h.frame.text("星樣工作室").color;
		h.frames(5);
		assertTrue(h.frame.text("星樣工作室").color > grey);
		h.toMenu();
		assertNotNull(h.frame.text("Ver 2.5"));
		assertEquals(60, markerY());
		// no DigitalRed-Define-2: no trial unit is used
		assertNull(Host.record("DIGIRED_EVA_LIMIT"));
	}

	/** Job 4: up/down and 2/8 move the marker over four rows and wrap; 5 selects. */
	@Test
	public void menuMarkerMovesAndWraps() {
		h.toMenu();
		h.keys(-1);
		assertEquals(108, markerY());
		h.keys(56);
		assertEquals(60, markerY());
		h.keys(-2, -2, 50);
		assertEquals(76, markerY());
		h.keys(-2, 53);
		assertNotNull(h.frame.text("1/5"));
	}

	/** GameCanvas maps the game-action codes 6 and 1 to down and up. */
	@Test
	public void gameActionCodesMoveLikeArrows() {
		h.toMenu();
		h.keys(6);
		assertEquals(76, markerY());
		h.keys(1);
		assertEquals(60, markerY());
	}

	private void assertPage(String title, String page) {
		assertNotNull(title, h.frame.text(title));
		assertNotNull(page, h.frame.text(page));
	}

	/** Job 5: five help pages, turned both ways with wrapping; right soft returns. */
	@Test
	public void helpPagesTurnAndWrap() {
		h.toMenu();
		h.keys(-2, -2, -6);
		assertPage("【遊戲簡介】", "1/5");
		h.keys(-2);
		assertPage("【遊戲簡介】", "2/5");
		h.keys(53);
		assertPage("【操作說明】", "3/5");
		h.keys(-6, 56);
		assertPage("【版權所屬】", "5/5");
		h.keys(-2);
		assertPage("【遊戲簡介】", "1/5");
		h.keys(-1);
		assertPage("【版權所屬】", "5/5");
		h.keys(50);
		assertPage("【操作說明】", "4/5");
		h.keys(-7);
		assertNotNull(h.frame.text("Ver 2.5"));
	}

	/** Job 6: the exit row's frame is drawn, then the next tick ends the app. */
	@Test
	public void exitRowEndsTheAppAfterItsFrame() {
		h.toMenu();
		h.keys(-1, -6);
		assertNotNull(h.frame.text("Ver 2.5"));
		assertSame(h.app, MIDletBridge.getCurrentMIDlet());
		h.canvas.tick();
		assertNotSame(h.app, MIDletBridge.getCurrentMIDlet());
	}

	/**
	 * LoadingScreen: the menu's slots are cleared, one item loads per frame under the progress
	 * bar, then the crystal ball is attached to its ten pictures in order.
	 */
	@Test
	public void loadingHandsOverAfterOneItemPerFrame() throws Exception {
		h.toMenu();
		h.keys(-6);
		assertNotNull(h.frame.text("讀取中..."));
		h.frames(9);
		assertSame(h.canvas.loadingScreen, h.canvas.screen);
		h.frames(1);
		assertSame(h.canvas.gameScreen, h.canvas.screen);
		assertEquals(10, h.canvas.nextSlot);
		assertEquals(61, ((Picture) Host.get(h.canvas.gameScreen, "spriteFairy")).height);
		assertEquals(12, ((Picture) Host.get(h.canvas.gameScreen, "clipImg")).width);
	}
}
