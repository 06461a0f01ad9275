import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 7 to 12: the birthday screen, the crystal ball, the saved fortune and the result pages,
 * with the date, wheel and record rules they rest on.
 */
public class ReadingJobsTest {
	private Host h;

	@Before
	public void start() throws Exception {
		h = Host.start("plain");
		Host.delete("QiYuan");
		Host.delete("QiYuanStore");
	}

	/** Today as the game writes it in the profile record. */
	private static String today() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	/** Records in the layouts saveSettings and saveProfile write. */
	private static byte[] record(String date, int... shorts) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < shorts.length; i++) {
			if (i == 3) {
				out.writeUTF(date);
			}
			out.writeShort(shorts[i]);
		}
		return bytes.toByteArray();
	}

	/** Opens menu row (0 or 1) and paints the crystal ball screen's first frame. */
	private void open(int row) {
		h.toMenu();
		if (row == 1) {
			h.keys(-2);
		}
		h.keys(-6);
		h.until(h.canvas.gameScreen);
		h.frames(1);
	}

	private void type(String digits) {
		for (int i = 0; i < digits.length(); i++) {
			h.keys(digits.charAt(i));
		}
	}

	/** From the crystal ball's card to the first result page. */
	private void spin() {
		h.keys(-6, -6);
		h.untilText("開始");
		h.keys(-6, -6);
		h.untilText("確定");
		h.keys(-6);
		h.untilText("今日運勢");
	}

	/** The number of rating icons drawn at y. */
	private int icons(int y) {
		int count = 0;
		for (Frame.Op op : h.frame.images(12, 12)) {
			count += op.y == y ? 1 : 0;
		}
		return count;
	}

	/** The text drawn at (x, y), or null. */
	private String at(int x, int y) {
		for (Frame.Op op : h.frame.ops) {
			if (op.text != null && op.x == x && op.y == y) {
				return op.text;
			}
		}
		return null;
	}

	/** Job 7: digits, field and blood type keys, the confirm view, then saving. */
	@Test
	public void birthdayAndBloodTypeAreConfirmedAndSaved() throws Exception {
		open(0);
		h.keys(-7);
		h.until(h.canvas.menuScreen);
		open(0);
		type("1225");
		h.keys(-4, -6);
		assertNotNull(h.frame.text("你的星座："));
		assertEquals(80, h.frame.text("B").x);
		h.keys(-7);
		assertNotNull(h.frame.text("生日："));
		h.keys(-6, -6);
		DataInputStream saved = Host.record("QiYuan");
		assertEquals(10, saved.readShort());
		assertEquals(2, saved.readShort());
		assertEquals(21, h.canvas.gameScreen.phase);
		assertNotNull(h.frame.text("魔羯座"));
	}

	/** Birthday entry clamps impossible dates, and a zero month becomes 1 once left. */
	@Test
	public void impossibleDatesAreClamped() {
		open(0);
		type("0431");
		assertEquals("30", at(82, 82));
		h.keys(-1, -3);
		type("13");
		assertEquals("12", at(47, 82));
		h.keys(-3);
		type("02");
		assertEquals("29", at(82, 82));
		h.keys(-3);
		type("00");
		assertEquals("01", at(47, 82));
		// a field typed again does not clamp on its first digit: 04/30 then 1, 5 gives 15, and
		// 12/31 then 1, 0 gives 10/31
		h.keys(-3);
		type("0430");
		h.keys(-1);
		type("15");
		assertEquals("15", at(82, 82));
		h.keys(-1, -3);
		type("1231");
		h.keys(-1, -3);
		type("10");
		assertEquals("10", at(47, 82));
		assertEquals("31", at(82, 82));
	}

	/** Job 8: the card, the drop, the spin and stop, the saved fortune, then the results. */
	@Test
	public void crystalBallReadingIsWorkedOutAndSaved() throws Exception {
		open(0);
		type("0515");
		h.keys(-6, -6);
		h.frames(1);
		h.keys(-6);
		assertNotNull(h.frame.text(today()));
		assertNotNull(h.frame.text("金牛座"));
		h.keys(-6);
		h.untilText("開始");
		h.keys(-6);
		assertNotNull(h.frame.text("停止"));
		h.keys(-6);
		h.untilText("確定");
		DataInputStream saved = Host.record("QiYuanStore");
		saved.skipBytes(6);
		assertEquals(today(), saved.readUTF());
		h.keys(-6);
		h.untilText("今日運勢");
	}

	private int[] signs() throws Exception {
		String[] names = { "sunSign", "moonSign", "risingSign" };
		int[] signs = new int[3];
		for (int i = 0; i < 3; i++) {
			signs[i] = ((Integer) Host.get(h.canvas.gameScreen, names[i])).intValue();
		}
		return signs;
	}

	/**
	 * The wheel: all three signs turn each frame; after the stop press they slow and halt one
	 * after another, and the saved profile starts with the signs they halt on.
	 */
	@Test
	public void wheelStopsItsSignsOneAfterAnother() throws Exception {
		Host.put("QiYuan", record(null, 2, 1));
		open(0);
		h.keys(-6, -6);
		h.untilText("開始");
		h.keys(-6);
		int[] previous = signs();
		h.frames(1);
		for (int i = 0; i < 3; i++) {
			assertTrue(signs()[i] != previous[i]);
		}
		previous = signs();
		String sunMoves = "";
		int[] last = new int[3];
		h.keys(-6);
		for (int frame = 0; frame < 50; frame++) {
			int[] now = signs();
			for (int i = 0; i < 3; i++) {
				if (now[i] != previous[i]) {
					last[i] = frame;
					sunMoves += i == 0 ? frame + " " : "";
				}
			}
			previous = now;
			h.frames(1);
		}
		// the sun sign moves with widening gaps, then halts before the moon, the moon before the
		// rising sign
		assertEquals("0 2 5 9 ", sunMoves);
		assertTrue(last[0] < last[1] && last[1] < last[2]);
		DataInputStream saved = Host.record("QiYuanStore");
		for (int i = 0; i < 3; i++) {
			assertEquals(previous[i], saved.readShort());
		}
	}

	/**
	 * Job 9: a profile from an earlier day is replaced by a new fortune for today, and the next
	 * reading on the same day shows that saved fortune.
	 */
	@Test
	public void sameDayReadingShowsTheSavedFortune() throws Exception {
		Host.put("QiYuan", record(null, 5, 1));
		Host.put("QiYuanStore", record("2000-1-1", 1, 2, 3, 3, 4, 5, 6, 7, 9));
		open(0);
		spin();
		DataInputStream saved = Host.record("QiYuanStore");
		saved.skipBytes(6);
		assertEquals(today(), saved.readUTF());
		int loveSign = saved.readShort();
		saved.skipBytes(4);
		int time = saved.readShort();
		h.keys(-7);
		open(0);
		spin();
		h.keys(-6);
		h.untilText("今日愛情");
		String[] signNames = { "白羊座", "金牛座", "雙子座", "巨蟹座", "獅子座", "處女座", "天秤座", "天蠍座", "射手座", "魔羯座",
				"水瓶座", "雙魚座" };
		assertNotNull(h.frame.text(signNames[loveSign - 1]));
		assertNotNull(h.frame.text((8 + time) + ":00_" + (9 + time) + ":00"));
	}

	/**
	 * Job 10: the three result pages for a saved fortune (signs 1, 2 and 3 give overall 3, career
	 * 3, finance 4, health 5 and luck 4), turned with the stripe transition and scrolled.
	 */
	@Test
	public void resultPagesShowTheFortune() throws Exception {
		Host.put("QiYuan", record(null, 1, 1));
		Host.put("QiYuanStore", record(today(), 1, 2, 3, 3, 4, 5, 6, 7, 9));
		open(0);
		spin();
		h.keys(-2);
		// the rows labelled 理財投資 and 健康指數
		assertEquals("理財投資：", at(14, 66));
		assertEquals(4, icons(81));
		assertEquals(5, icons(111));
		h.keys(-2, -2, -2, -2, -2);
		assertNotNull(h.frame.text("幸運數字："));
		assertNotNull(h.frame.text("橙"));
		assertNotNull(h.frame.text("9"));
		h.keys(-6);
		assertNull(h.frame.text("今日愛情"));
		assertEquals(64, h.frame.ops.size());
		h.untilText("今日愛情");
		assertEquals(4, h.frame.images(12, 12).size());
		h.keys(-2, -2);
		assertNotNull(h.frame.text("家中"));
		assertNotNull(h.frame.text("一個微笑"));
		h.keys(53);
		h.untilText("今日寄語");
		// luck 4, career 3 and social 2 from /1.ind and /1.dat, seven characters a line
		assertNotNull(h.frame.text("運勢不錯，把握"));
		assertNotNull(h.frame.text("好機會。"));
		assertNotNull(h.frame.text("工作順利，穩定"));
		assertNotNull(h.frame.text("溝通不順，多聽"));
		assertNull(h.frame.text("身強體健，神采"));
		h.keys(56, 56, 56, 56, 56, 56, 56);
		// finance 4 and health 5
		assertNotNull(h.frame.text("財運不錯，有小"));
		assertNotNull(h.frame.text("身強體健，神采"));
		assertNull(h.frame.text("運勢不錯，把握"));
		h.keys(-7);
		h.until(h.canvas.menuScreen);
	}

	/** Job 11: with saved settings the first row goes straight to the crystal ball. */
	@Test
	public void returningPlayerGoesToTheBall() throws Exception {
		Host.put("QiYuan", record(null, 5, 3));
		open(0);
		assertEquals(21, h.canvas.gameScreen.phase);
		assertNotNull(h.frame.text("獅子座"));
	}

	/** Job 12: new settings are saved, today's fortune is deleted and the menu returns. */
	@Test
	public void newSettingsReplaceTheOldAndDropTodaysFortune() throws Exception {
		Host.put("QiYuan", record(null, 5, 3));
		Host.put("QiYuanStore", record(today(), 1, 2, 3, 3, 4, 5, 6, 7, 9));
		open(1);
		assertNotNull(h.frame.text("生日："));
		type("0101");
		h.keys(-6, -6);
		DataInputStream saved = Host.record("QiYuan");
		assertEquals(10, saved.readShort());
		assertEquals(3, saved.readShort());
		assertNull(Host.record("QiYuanStore"));
		h.until(h.canvas.menuScreen);
	}
}
