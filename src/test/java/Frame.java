import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Graphics that keeps what one frame draws: texts, images and filled rectangles, each with the
 * colour and clip in force.
 */
class Frame extends Graphics {
	/** One drawing call; text is null for an image or a fill. */
	static class Op {
		String text;
		Image image;
		int x, y, color, clipWidth;
	}

	final List<Op> ops = new ArrayList<Op>();
	private int color;
	private Font font;
	private int clipX, clipY, clipWidth = 1000, clipHeight = 1000;

	private void add(String text, Image image, int x, int y) {
		Op op = new Op();
		op.text = text;
		op.image = image;
		op.x = x;
		op.y = y;
		op.color = color;
		op.clipWidth = clipWidth;
		ops.add(op);
	}

	/** The first text drawn that equals s, or null. */
	Op text(String s) {
		for (Op op : ops) {
			if (s.equals(op.text)) {
				return op;
			}
		}
		return null;
	}

	/** The images of the given size drawn in this frame. */
	List<Op> images(int width, int height) {
		List<Op> found = new ArrayList<Op>();
		for (Op op : ops) {
			if (op.image != null && op.image.getWidth() == width && op.image.getHeight() == height) {
				found.add(op);
			}
		}
		return found;
	}

	public void setColor(int rgb) {
		color = rgb & 0xffffff;
	}

	public void setColor(int red, int green, int blue) {
		color = (red << 16) | (green << 8) | blue;
	}

	public void setFont(Font aFont) {
		font = aFont;
	}

	public Font getFont() {
		return font == null ? Font.getDefaultFont() : font;
	}

	public void setClip(int x, int y, int width, int height) {
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
	}

	public void clipRect(int x, int y, int width, int height) {
		int right = Math.min(clipX + clipWidth, x + width);
		int bottom = Math.min(clipY + clipHeight, y + height);
		clipX = Math.max(clipX, x);
		clipY = Math.max(clipY, y);
		clipWidth = Math.max(0, right - clipX);
		clipHeight = Math.max(0, bottom - clipY);
	}

	public void drawString(String s, int x, int y, int anchor) {
		add(s, null, x, y);
	}

	public void drawSubstring(String s, int offset, int length, int x, int y, int anchor) {
		add(s.substring(offset, offset + length), null, x, y);
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		add(null, image, x, y);
	}

	public void fillRect(int x, int y, int width, int height) {
		add(null, null, x, y);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
	}
}
