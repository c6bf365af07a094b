package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads the extras (metadata) of a file's content. Images that Java can
 * read give their format, width and height; other content gives no values.
 */
public final class MetadataReader {

	private MetadataReader() {
	}

	/**
	 * @param name
	 *           the file's name (unused by the readers so far; the content
	 *           tells its format)
	 * @return the extras found, maybe none
	 */
	public static ItemDetails read(ReadableFile source, String name) throws IOException {
		ItemDetails details = new ItemDetails();
		InputStream in = source.openStream();
		try {
			ImageInputStream iis = ImageIO.createImageInputStream(in);
			if (iis == null) {
				return details;
			}
			try {
				Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
				if (readers.hasNext()) {
					ImageReader reader = readers.next();
					try {
						reader.setInput(iis, true, true);
						details.put("Format", reader.getFormatName().toUpperCase());
						details.put("Width", Integer.toString(reader.getWidth(0)));
						details.put("Height", Integer.toString(reader.getHeight(0)));
					} finally {
						reader.dispose();
					}
				}
			} finally {
				iis.close();
			}
		} finally {
			in.close();
		}
		return details;
	}
}
