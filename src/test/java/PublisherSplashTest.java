import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: with DigitalRed-Define-1 set to 1, the publisher splash comes before the game's. */
public class PublisherSplashTest {
	/** The slogan is revealed in red on white, then the publisher logo and lines, then job 1. */
	@Test
	public void publisherSplashComesFirst() throws Exception {
		Host h = Host.start("demo");
		h.until(h.canvas.introScreen);
		h.frames(2);
		assertEquals(0xffffff, h.frame.ops.get(0).color);
		Frame.Op slogan = h.frame.text("移 动 互 连  无 限 可 能");
		assertEquals(0xff0000, slogan.color);
		h.frames(5);
		assertTrue(h.frame.text(slogan.text).clipWidth > slogan.clipWidth);
		h.untilText("Moonbay");
		assertEquals(1, h.frame.images(50, 50).size());
		h.untilText("星樣工作室");
		h.toMenu();
	}
}
