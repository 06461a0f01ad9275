import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs GameAppBase in MicroEmulator's headless host as the emulator starts it, then steps its
 * frames by hand: the canvas timer is stopped and each frame is painted into a Frame.
 */
class Host {
	GameAppBase app;
	GameCanvas canvas;
	Frame frame = new Frame();

	/**
	 * A fresh start of the MIDlet. The first one in this JVM starts the host with the descriptor
	 * attributes in src/test/jad/NAME.jad; later ones start the MIDlet again as the launcher does,
	 * with the same attributes and record stores.
	 */
	static Host start(String jad) throws Exception {
		if (MIDletBridge.getMicroEmulator() == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--quiet", "--rms", "memory", "--appclassloader", "system", "--propertiesjad",
					"src/test/jad/" + jad + ".jad", "GameAppBase" });
		} else {
			stopCurrent();
			((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		}
		Host host = new Host();
		host.app = (GameAppBase) MIDletBridge.getCurrentMIDlet();
		host.canvas = host.app.gameCanvas;
		stopCurrent();
		return host;
	}

	/** Stops the running game's timer and lets a frame in flight finish. */
	static void stopCurrent() throws InterruptedException {
		Object midlet = MIDletBridge.getCurrentMIDlet();
		if (midlet instanceof GameAppBase && ((GameAppBase) midlet).gameCanvas != null) {
			((GameAppBase) midlet).gameCanvas.stopTimer();
		}
		Thread.sleep(200);
	}

	/** Paints n frames as tick requests them; frame keeps the last one. */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame = new Frame();
			canvas.needsPaint = true;
			canvas.paint(frame);
		}
	}

	/** Presses and releases each key, painting a frame after each. */
	void keys(int... codes) {
		for (int code : codes) {
			canvas.keyPressed(code);
			canvas.keyReleased(code);
			frames(1);
		}
	}

	/** Paints frames until screen is current, failing after 100. */
	void until(GameScreen screen) {
		for (int i = 0; canvas.screen != screen; i++) {
			assertTrue("screen not reached", i < 100);
			frames(1);
		}
	}

	/** Paints frames until a frame draws text, failing after 200. */
	void untilText(String text) {
		for (int i = 0; frame.text(text) == null; i++) {
			assertTrue(text + " not drawn", i < 200);
			frames(1);
		}
	}

	/** From the splash to the main menu. */
	void toMenu() {
		until(canvas.menuScreen);
		frames(1);
	}

	/** A private field's value. */
	static Object get(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Calls a private method, found by name and number of arguments. */
	static Object call(Object owner, String name, Object... args) throws Exception {
		for (Method method : owner.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
				method.setAccessible(true);
				return method.invoke(owner, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Record 1 of a store as a stream, or null when there is no store. */
	static DataInputStream record(String store) throws RecordStoreException {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(store)) {
				RecordStore rs = RecordStore.openRecordStore(store, false);
				byte[] data = rs.getRecord(1);
				rs.closeRecordStore();
				return new DataInputStream(new ByteArrayInputStream(data));
			}
		}
		return null;
	}

	/** Replaces a store with one record. */
	static void put(String store, byte[] data) throws RecordStoreException {
		delete(store);
		RecordStore rs = RecordStore.openRecordStore(store, true);
		rs.addRecord(data, 0, data.length);
		rs.closeRecordStore();
	}

	static void delete(String store) {
		try {
			RecordStore.deleteRecordStore(store);
		} catch (RecordStoreException e) {
		}
	}
}
