import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Job 13, and job 3's default message: DigitalRed-Define-2 set to 1, no DigitalRed-Define-3. */
public class ResumeTest {
	/** Hiding stops the timer and showing restarts it; startApp on resume uses no unit. */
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
		h.canvas.stopTimer();
		h.app.startApp();
		assertSame(h.canvas, h.app.gameCanvas);
		assertSame(h.canvas, Display.getDisplay(h.app).getCurrent());
		assertEquals(0, Host.record("DIGIRED_EVA_LIMIT").readShort());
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
