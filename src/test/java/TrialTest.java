import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 3: DigitalRed-Define-2 set to 2 allows two starts; DigitalRed-Define-3 is the message. */
public class TrialTest {
	/** Each fresh start uses a unit; at zero the message form's Exit ends the app. */
	@Test
	public void eachStartUsesAUnitUntilTheMessage() throws Exception {
		Host h = Host.start("trial");
		assertEquals(1, Host.record("DIGIRED_EVA_LIMIT").readShort());
		assertNotNull(h.canvas);
		h = Host.start("trial");
		assertEquals(0, Host.record("DIGIRED_EVA_LIMIT").readShort());
		assertNotNull(h.canvas);
		h = Host.start("trial");
		Form form = (Form) Display.getDisplay(h.app).getCurrent();
		assertEquals("試用結束", ((StringItem) form.get(0)).getText());
		h.app.commandAction(null, form);
		assertNotSame(h.app, MIDletBridge.getCurrentMIDlet());
	}
}
