package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Node;

/**
 * Reads the extras (metadata) of a file's content. A picture that Java can read (a reader for its
 * name's suffix first, else one that knows the content) gives a photo's details (CloudDetails):
 * its size, and what the camera wrote in its Exif block (JPEG APP1): when it was taken, the
 * camera, the lens, aperture, exposure, ISO speed and focal length. Other content gives no values.
 */
public final class MetadataReader {

	private static final String JPEG_METADATA = "javax_imageio_jpeg_image_1.0";

	private MetadataReader() {
	}

	/**
	 * @param name
	 *           the file's name; its suffix names the picture reader to try first
	 * @return the extras found, maybe none
	 */
	public static ItemDetails read(ReadableFile source, String name) throws IOException {
		InputStream in = source.openStream();
		try {
			ImageInputStream iis = ImageIO.createImageInputStream(in);
			if (iis == null) {
				return new ItemDetails();
			}
			try {
				ImageReader reader = findReader(iis, name);
				if (reader == null) {
					return new ItemDetails();
				}
				try {
					reader.setInput(iis, true, false);
					CloudDetails details = new CloudDetails();
					details.setWidth(reader.getWidth(0));
					details.setHeight(reader.getHeight(0));
					try {
						readExif(reader.getImageMetadata(0), details);
					} catch (IOException e) {
						// metadata Java cannot read: the size is all there is
					}
					return details;
				} finally {
					reader.dispose();
				}
			} finally {
				iis.close();
			}
		} finally {
			in.close();
		}
	}

	private static ImageReader findReader(ImageInputStream iis, String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		if (dot >= 0) {
			Iterator<ImageReader> bySuffix = ImageIO.getImageReadersBySuffix(name.substring(dot + 1).toLowerCase(Locale.ROOT));
			while (bySuffix.hasNext()) {
				ImageReader reader = bySuffix.next();
				try {
					if (reader.getOriginatingProvider().canDecodeInput(iis)) {
						return reader;
					}
				} catch (IOException e) {
					// not this reader
				}
				reader.dispose();
			}
		}
		Iterator<ImageReader> byContent = ImageIO.getImageReaders(iis);
		return byContent.hasNext() ? byContent.next() : null;
	}

	/** Finds the Exif APP1 segment in a JPEG's metadata tree. */
	private static void readExif(IIOMetadata metadata, CloudDetails details) {
		if (metadata == null || !JPEG_METADATA.equals(metadata.getNativeMetadataFormatName())) {
			return;
		}
		Node markers = metadata.getAsTree(JPEG_METADATA).getLastChild();
		for (Node n = markers == null ? null : markers.getFirstChild(); n != null; n = n.getNextSibling()) {
			if ("unknown".equals(n.getNodeName()) && n instanceof IIOMetadataNode
					&& "225".equals(((IIOMetadataNode) n).getAttribute("MarkerTag"))) {
				Object data = ((IIOMetadataNode) n).getUserObject();
				if (data instanceof byte[]) {
					readExif((byte[]) data, details);
				}
			}
		}
	}

	/**
	 * Reads the Exif block ("Exif\0\0", then a TIFF header and its first IFD, which points at the
	 * Exif IFD); a block it cannot follow leaves the values it has read so far.
	 */
	static void readExif(byte[] app1, CloudDetails details) {
		if (app1.length < 14 || !new String(app1, 0, 6, StandardCharsets.ISO_8859_1).equals("Exif\0\0")) {
			return;
		}
		ByteBuffer tiff = ByteBuffer.wrap(app1, 6, app1.length - 6).slice();
		try {
			tiff.order(tiff.get(0) == 'M' ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
			int exifIfd = readIfd(tiff, tiff.getInt(4), details);
			if (exifIfd > 0) {
				readIfd(tiff, exifIfd, details);
			}
		} catch (RuntimeException e) {
			// a broken block: keep what was read
		}
	}

	/** Reads the tags of one IFD; returns the offset of the Exif IFD when this one points at it. */
	private static int readIfd(ByteBuffer tiff, int offset, CloudDetails details) {
		int exifIfd = 0;
		int count = tiff.getShort(offset) & 0xffff;
		for (int i = 0; i < count; i++) {
			int entry = offset + 2 + 12 * i;
			int tag = tiff.getShort(entry) & 0xffff;
			switch (tag) {
			case 0x8769:
				exifIfd = tiff.getInt(entry + 8);
				break;
			case 0x0110:
				details.put(CloudDetails.MODEL, ascii(tiff, entry));
				break;
			case 0xA434:
				details.put(CloudDetails.LENS, ascii(tiff, entry));
				break;
			case 0x9003:
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT);
					details.setTakenTime(format.parse(ascii(tiff, entry)).getTime());
				} catch (ParseException e) {
					// no time taken
				}
				break;
			case 0x829D:
				details.put(CloudDetails.APERTURE, "f" + decimal(rational(tiff, entry)));
				break;
			case 0x829A:
				long[] time = rational(tiff, entry);
				details.put(CloudDetails.EXPOSURE, time[0] > 0 && time[0] < time[1]
						? "1/" + Math.round((double) time[1] / time[0]) + " s" : decimal(time) + " s");
				break;
			case 0x8827:
				details.put(CloudDetails.ISO, Integer.toString(tiff.getShort(entry + 8) & 0xffff));
				break;
			case 0x920A:
				details.put(CloudDetails.FOCAL_LENGTH, decimal(rational(tiff, entry)) + " mm");
				break;
			default:
				break;
			}
		}
		return exifIfd;
	}

	/** An ASCII value: inline up to 4 bytes, else at its offset; without the closing zero. */
	private static String ascii(ByteBuffer tiff, int entry) {
		int length = tiff.getInt(entry + 4);
		int at = length <= 4 ? entry + 8 : tiff.getInt(entry + 8);
		byte[] text = new byte[length];
		for (int i = 0; i < length; i++) {
			text[i] = tiff.get(at + i);
		}
		return new String(text, StandardCharsets.ISO_8859_1).trim().replace("\0", "");
	}

	private static long[] rational(ByteBuffer tiff, int entry) {
		int at = tiff.getInt(entry + 8);
		return new long[] { tiff.getInt(at) & 0xffffffffL, tiff.getInt(at + 4) & 0xffffffffL };
	}

	/** The value with at most one decimal, without a trailing ".0": 28/10 gives "2.8". */
	private static String decimal(long[] r) {
		double value = r[1] == 0 ? 0 : (double) r[0] / r[1];
		long tenths = Math.round(value * 10);
		return tenths % 10 == 0 ? Long.toString(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
	}
}
