import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 13, and job 3's default message: DigitalRed-Define-2 set to 1, no DigitalRed-Define-3. */
public class ResumeTest {
	/**
	 * Hiding stops the timer and showing restarts it; the host's pause and resume leave the timer
	 * running and the same screen current, and use no unit.
	 */
	@Test
	public void resumeShowsTheSameScreenAndUsesNoUnit() throws Exception {
		Host.start("once");
		Host.delete("DIGIRED_EVA_LIMIT");
		Host h = Host.start("once");
		h.canvas.startTimer();
		h.canvas.hideNotify();
		assertNull(h.canvas.repaintTimer);
		h.canvas.showNotify();
		assertNotNull(h.canvas.repaintTimer);
		// The host's own pause and resume, as on minimising and restoring its window. It runs
		// display events in order, and a shown screen queues the hiding of the old.
		MIDletBridge.getMIDletAccess(h.app).pauseApp();
		MIDletBridge.getMIDletAccess(h.app).startApp();
		final Display display = Display.getDisplay(h.app);
		final CountDownLatch settled = new CountDownLatch(1);
		display.callSerially(() -> display.callSerially(settled::countDown));
		assertTrue(settled.await(5, TimeUnit.SECONDS));
		assertNotNull(h.canvas.repaintTimer);
		assertSame(h.canvas, h.app.gameCanvas);
		assertSame(h.canvas, display.getCurrent());
		assertEquals(0, Host.record("DIGIRED_EVA_LIMIT").readShort());
		h.canvas.stopTimer();
	}

	/** With no DigitalRed-Define-3, the form at zero says "Time out". */
	@Test
	public void messageDefaultsToTimeOut() throws Exception {
		Host.start("once");
		Host h = Host.start("once");
		Form form = (Form) Display.getDisplay(h.app).getCurrent();
		assertEquals("Time out", ((StringItem) form.get(0)).getText());
	}
}
