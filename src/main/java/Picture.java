/*
 * Holds one image and its size. loadImage returns 0 on success and -1 when the resource can't be
 * read, leaving the fields as they were; clear empties a slot for reuse.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * 储存图片资料.
 */
class Picture {
	public Image image = null;
	// 函数 int loadImage(String aFilename) 被调用才被初始化
	int width = 0, height = 0;

	Picture() {
	}

	Picture(String aFilename) {
		loadImage(aFilename);
	}

	public int loadImage(String aFilename) {
		try {
			image = Image.createImage(aFilename);
			width = image.getWidth();
			height = image.getHeight();
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}

	public void clear() {
		image = null;
		width = height = 0;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
