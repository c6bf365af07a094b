package app.ui;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Rules the review mends touch that run without a server: contacts, photo details, reports. */
public class ReviewRulesTest {

	@Test
	public void contactUrlIsBuiltFromItsKind() throws Exception {
		assertEquals("http://twitter.com/bob", new TwitterAccount("bob").getUrl());
		assertEquals("http://twitter.com/bob", new TwitterAccount("http://twitter.com/bob").getUrl());
		assertEquals("http://bob.tumblr.com/", new TumblrAccount("bob").getUrl());
		assertEquals("http://example.org/me", new CustomContact("Home", "http://example.org/me", (byte) 101).getUrl());
		assertEquals("mailto:bob@example.org", new EmailContact("bob@example.org", true).getUrl());
		// a kind with no profile link has no page to open
		assertEquals("", new ContactKind5("bob").getUrl());
		assertEquals("", new TwitterAccount("").getUrl());
	}

	@Test
	public void photoDetailsAndExifAreRead() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		byte[] plain = jpeg.toByteArray();
		byte[] exif = exifSegment();
		// the Exif segment goes after SOI and the JFIF APP0 segment, as a camera's file has it
		int app0End = 4 + (((plain[4] & 0xff) << 8) | (plain[5] & 0xff));
		byte[] photo = new byte[plain.length + exif.length];
		System.arraycopy(plain, 0, photo, 0, app0End);
		System.arraycopy(exif, 0, photo, app0End, exif.length);
		System.arraycopy(plain, app0End, photo, app0End + exif.length, plain.length - app0End);

		ItemDetails details = MetadataReader.read(file(photo), "holiday.JPG");
		assertTrue(details instanceof PhotoMetadata);
		PhotoMetadata m = (PhotoMetadata) details;
		assertEquals(40, m.getWidth());
		assertEquals(30, m.getHeight());
		assertEquals("TestCam", m.getModel());
		assertEquals("Lens 50", m.getLens());
		assertEquals("f2.8", m.getAperture());
		assertEquals("1/125 s", m.getExposure());
		assertEquals("200", m.getIso());
		assertEquals("50 mm", m.getFocalLength());
		assertEquals(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT).parse("2012:05:01 10:20:30").getTime(),
				m.getTakenTime());

		// a picture without Exif still gives its size; text gives no values
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		assertEquals(7, ((PhotoMetadata) MetadataReader.read(file(png.toByteArray()), "a.png")).getWidth());
		ItemDetails text = MetadataReader.read(file("just text".getBytes(StandardCharsets.UTF_8)), "a.txt");
		assertFalse(text instanceof PhotoMetadata);
		assertTrue(text.getFields().isEmpty());
	}

	@Test
	public void aUsersReportIsNotHeldBackByTheLimitOnAutomaticOnes() throws Exception {
		final List<Request2> sent = new ArrayList<>();
		Transport wire = new Transport() {
			public void await(long timeoutMillis) {
			}

			public void shutdown() {
			}

			public void send(Request2 message, ResponseHandler responseListener) {
				sent.add(message);
			}
		};
		ErrorReporter2 automatic = new ErrorReporter2(wire);
		for (int i = 0; i < 7; i++) {
			automatic.reportError("Error.auto", "trace " + i);
		}
		assertEquals("six automatic reports an hour", 6, sent.size());

		ErrorDialog dialog = new ErrorDialog(new ErrorEvent(new IllegalStateException("boom")), wire);
		dialog.setEmail("user@example.org");
		dialog.submit("what I did", true);
		dialog.submit("twice", true);
		assertEquals(7, sent.size());
		assertTrue(sent.get(6) instanceof AbstractReportMessage);
	}

	private static ReadableFile file(final byte[] content) {
		return new ReadableFile() {
			public InputStream openStream() {
				return new ByteArrayInputStream(content);
			}

			public String getName() {
				return "f";
			}

			public long getSize() {
				return content.length;
			}

			public String getPath() {
				return "f";
			}

			public long lastModified() {
				return 0;
			}
		};
	}

	/** An APP1 segment: "Exif\0\0", a big-endian TIFF with IFD0 (model, Exif pointer) and the Exif IFD. */
	private static byte[] exifSegment() {
		ByteBuffer t = ByteBuffer.allocate(176);
		t.put(new byte[] { 'M', 'M', 0, 42 }).putInt(8);
		t.putShort((short) 2);
		entry(t, 0x0110, 2, 8, 116);
		entry(t, 0x8769, 4, 1, 38);
		t.putInt(0);
		t.putShort((short) 6);
		entry(t, 0x829A, 5, 1, 124);
		entry(t, 0x829D, 5, 1, 132);
		t.putShort((short) 0x8827).putShort((short) 3).putInt(1).putShort((short) 200).putShort((short) 0);
		entry(t, 0x9003, 2, 20, 140);
		entry(t, 0x920A, 5, 1, 160);
		entry(t, 0xA434, 2, 8, 168);
		t.putInt(0);
		t.put("TestCam\0".getBytes(StandardCharsets.ISO_8859_1));
		t.putInt(1).putInt(125).putInt(28).putInt(10);
		t.put("2012:05:01 10:20:30\0".getBytes(StandardCharsets.ISO_8859_1));
		t.putInt(50).putInt(1);
		t.put("Lens 50\0".getBytes(StandardCharsets.ISO_8859_1));
		byte[] body = new byte[6 + t.capacity()];
		System.arraycopy("Exif\0\0".getBytes(StandardCharsets.ISO_8859_1), 0, body, 0, 6);
		System.arraycopy(t.array(), 0, body, 6, t.capacity());
		ByteBuffer segment = ByteBuffer.allocate(4 + body.length);
		segment.put((byte) 0xFF).put((byte) 0xE1).putShort((short) (body.length + 2)).put(body);
		return segment.array();
	}

	private static void entry(ByteBuffer t, int tag, int type, int count, int offset) {
		t.putShort((short) tag).putShort((short) type).putInt(count).putInt(offset);
	}
}
