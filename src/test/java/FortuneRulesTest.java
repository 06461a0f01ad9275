import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** FortuneCanvas's rules: sign ranges, elements, matches, luck, scores and the message wrap. */
public class FortuneRulesTest {
	private final FortuneCanvas fortune = new FortuneCanvas();

	private int get(String name) throws Exception {
		return ((Number) Host.get(fortune, name)).intValue();
	}

	private boolean flag(String name) throws Exception {
		return ((Boolean) Host.get(fortune, name)).booleanValue();
	}

	/** Each sign's first and last day, as month, day and sign 1..12. */
	@Test
	public void signRangesMeetAtTheirBoundaries() throws Exception {
		int[][] dates = { { 3, 21, 1 }, { 4, 20, 1 }, { 4, 21, 2 }, { 5, 21, 2 }, { 5, 22, 3 }, { 6, 21, 3 },
				{ 6, 22, 4 }, { 7, 22, 4 }, { 7, 23, 5 }, { 8, 23, 5 }, { 8, 24, 6 }, { 9, 23, 6 }, { 9, 24, 7 },
				{ 10, 23, 7 }, { 10, 24, 8 }, { 11, 22, 8 }, { 11, 23, 9 }, { 12, 21, 9 }, { 12, 22, 10 },
				{ 1, 20, 10 }, { 1, 21, 11 }, { 2, 18, 11 }, { 2, 19, 12 }, { 3, 20, 12 } };
		for (int[] date : dates) {
			Object sign = Host.call(fortune, "computeZodiacIndex", date[0], date[1]);
			assertEquals(date[0] + "/" + date[1], date[2], sign);
		}
	}

	/** Signs 1..12 map to elements 4 1 3 3 2 3 1 5 2 5 3 4, for sun, moon and rising alike. */
	@Test
	public void signsMapToElements() throws Exception {
		int[] elements = { 4, 1, 3, 3, 2, 3, 1, 5, 2, 5, 3, 4 };
		for (int sign = 1; sign <= 12; sign++) {
			Host.call(fortune, "assignElements", sign, sign, sign);
			assertEquals(elements[sign - 1], get("elemSun"));
			assertEquals(elements[sign - 1], get("elemMoon"));
			assertEquals(elements[sign - 1], get("elemRise"));
		}
	}

	/** Works out a fortune's matches, luck and scores from three signs. */
	private void workOut(int sun, int moon, int rising) throws Exception {
		Host.call(fortune, "assignElements", sun, moon, rising);
		Host.call(fortune, "applyCompatibility");
		Host.call(fortune, "assignLuckLevel");
		Host.call(fortune, "assignSignFields");
		Host.call(fortune, "computeOverallScore");
	}

	/**
	 * Elements 3 then 1 follow the first cycle: a lone sun to moon match gives luck 4. Elements 3
	 * then 4 follow the second cycle: two of its matches give luck 1, a lone one keeps 2. Two
	 * first-cycle matches keep 5. A later reading starts from no matches: 3, 5 and 2 give 1 again.
	 */
	@Test
	public void luckFollowsTheMatchesOfEachReading() throws Exception {
		workOut(3, 2, 8);
		assertEquals(true, flag("matchA"));
		assertEquals(false, flag("matchB"));
		assertEquals(false, flag("matchC"));
		assertEquals(false, flag("matchD"));
		assertEquals(4, get("luckLevel"));
		workOut(3, 1, 3);
		assertEquals(true, flag("matchD"));
		assertEquals(false, flag("matchE"));
		assertEquals(true, flag("matchF"));
		assertEquals(false, flag("matchA"));
		assertEquals(1, get("luckLevel"));
		workOut(3, 1, 5);
		assertEquals(true, flag("matchD"));
		assertEquals(2, get("luckLevel"));
		workOut(3, 1, 2);
		assertEquals(true, flag("matchB"));
		assertEquals(true, flag("matchC"));
		assertEquals(5, get("luckLevel"));
		workOut(3, 8, 5);
		assertEquals(false, flag("matchB"));
		assertEquals(1, get("luckLevel"));
	}

	/**
	 * Career and social follow the sun's element, health the moon's, finance the rising sign's;
	 * overall is the mean rounded down. Elements 3, 5 and 2 match nothing: 4, 3, 2, 1 and luck 1.
	 */
	@Test
	public void scoresFollowTheElements() throws Exception {
		workOut(3, 8, 5);
		assertEquals(1, get("luckLevel"));
		assertEquals(4, get("careerScore"));
		assertEquals(3, get("socialScore"));
		assertEquals(2, get("healthScore"));
		assertEquals(1, get("financeScore"));
		assertEquals(2, get("overallScore"));
	}

	/** The message page wraps at seven characters a line. */
	@Test
	public void messagesWrapAtSevenCharacters() throws Exception {
		int[] lines = { 0, 1, 1, 2, 2, 3 };
		int[] lengths = { 0, 1, 7, 8, 14, 15 };
		for (int i = 0; i < lines.length; i++) {
			String text = "一二三四五六七八九十一二三四五".substring(0, lengths[i]);
			assertEquals(lines[i], Host.call(fortune, "countLines", text));
		}
		assertEquals(3, Host.call(fortune, "visibleCharCount", "一二三四五六七八九十", 7));
		assertEquals(7, Host.call(fortune, "visibleCharCount", "一二三四五六七八九十", 0));
	}
}
