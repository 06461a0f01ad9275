/*
 * Limits how many times the game may start, then launches the game canvas. A positive count from a
 * JAD property turns the limit on. readStoredLimit returns the remaining launches kept in a record
 * store, seeding the store with that count when it is absent or unreadable. startApp then
 * decrements the count and rewrites it through saveLimit, and a stored zero shows a message form
 * whose Exit command ends the app. A missing, unparsable or non-positive property starts the game
 * with no limit.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameAppBase extends MIDlet implements CommandListener {
	public GameCanvas gameCanvas;

	private short _playCount = 0;
	private String _messageText = null;
	private short _storedPlayCount = 0;
	private final String RECORD_STORE_NAME = "DIGIRED_EVA_LIMIT";

	protected void pauseApp() {
	}

	protected void startApp() throws MIDletStateChangeException {
		// A current displayable means the app is resuming: no unit is used, and that screen is
		// shown again only if it is not still shown, as a repeated show would hide it.
		Displayable display = Display.getDisplay(this).getCurrent();
		if (display == null) {
			try {
				_playCount = Short.parseShort(getAppProperty("DigitalRed-Define-2"));
			} catch(Exception e) {
				_playCount = 0;
			}

			if ( _playCount > 0 ) {
				_storedPlayCount = readStoredLimit();

				// Example: with the property at 3 and no store, launches read 3, 2 and 1 and store
				// 2, 1 and 0; the fourth launch reads 0 and stops here.
				if ( _storedPlayCount == 0 ) {
					try {
						_messageText = getAppProperty("DigitalRed-Define-3");
					} catch(Exception e) {
						_messageText = null;
					}
					if ( _messageText == null ) {
						_messageText = "Time out";
					}

					Form form = new Form(null);
					form.append(_messageText);
					form.addCommand(new Command("Exit", Command.EXIT, 1));
					form.setCommandListener(this);
					Display.getDisplay(this).setCurrent(form);
					return;
				} else {
					-- _storedPlayCount;
					saveLimit(_storedPlayCount);
				}
			}

			gameCanvas = new GameCanvas(this);
			Display.getDisplay(this).setCurrent(gameCanvas);

			gameCanvas.startTimer();
		} else if (!display.isShown()) {
			Display.getDisplay(this).setCurrent(display);
		}
	}

	/**
	 * Only the limit form registers this listener, so any command on it ends the app.
	 */
	public void commandAction(Command command, Displayable disp) {
		notifyDestroyed();
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		gameCanvas = null;
	}

	/**
	 * Opening with createIfNecessary false makes a missing store throw. That case, an empty store
	 * and an unreadable short all seed the store with _playCount and return it.
	 */
	private short readStoredLimit() {
		RecordStore store = null;
		byte[] data = null;
		ByteArrayInputStream bais = null;
		DataInputStream dais = null;
		short value;

		try {
			store = RecordStore.openRecordStore(RECORD_STORE_NAME, false);
			if ( store.getNumRecords() == 0 ) {
				saveLimit(_playCount);
				return _playCount;
			}
			data = store.getRecord(1);
			store.closeRecordStore();
		} catch(RecordStoreException e) {
			saveLimit(_playCount);
			return _playCount;
		}

		bais = new ByteArrayInputStream(data);
		dais = new DataInputStream(bais);
		try {
			value = dais.readShort();
		} catch(IOException e) {
			saveLimit(_playCount);
			return _playCount;
		}

		store = null;
		data = null;
		bais = null;
		dais = null;

		return value;
	}

	/**
	 * Writes value as a two-byte short and replaces the whole store with one record, so
	 * readStoredLimit finds it as record 1. A failed delete, as when no store exists yet, is
	 * ignored. A failed create or add leaves nothing stored, so the next read seeds the store
	 * again.
	 */
	private void saveLimit(short value) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream daos = new DataOutputStream(baos);

		try {
			daos.writeShort(value);
		} catch(IOException e) {
			return;
		}

		byte[] bytes = baos.toByteArray();
		try {
			RecordStore.deleteRecordStore(RECORD_STORE_NAME);
		} catch(RecordStoreException e) {
		}

		try {
			RecordStore store = RecordStore.openRecordStore(RECORD_STORE_NAME, true);
			store.addRecord(bytes, 0, bytes.length);
			store.closeRecordStore();
		} catch(RecordStoreException e) {
			return;
		}

		bytes = null;
        baos = null;
        daos = null;
	}
}
