package app.ui;
import java.io.FileNotFoundException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Decodes an image and renders scaled copies of it as JPEG bytes, for
 * thumbnails, previews and icons.
 * <p>
 * A reader opened lazily knows the image's size from its header and decodes
 * the pixels on load (or on the first render).
 */
public class ImageReader {

	/** Opens the image data; each call gives a new stream. */
	private interface Input {
		InputStream open() throws IOException;
	}

	private static final float QUALITY = 0.85f;
	private static final float STRONG_QUALITY = 0.6f;

	private final Input input;
	private final String name;
	private BufferedImage image;
	private int width;
	private int height;
	private ICC_Profile profile;
	/** The format name the decoder reported, null until the header was read. */
	private String format;

	private ImageReader(Input input, String name) {
		this.input = input;
		this.name = name;
	}

	/**
	 * @param lazy
	 *           true to read only the size now and the pixels on load
	 */
	public static ImageReader open(final ReadableFile file, boolean lazy) throws ImageException {
		ImageReader r = new ImageReader(new Input() {
			public InputStream open() throws IOException {
				return file.openStream();
			}
		}, file.getName());
		r.start(lazy);
		return r;
	}

	public static ImageReader read(final ConvertOptions source, boolean lazy) throws ImageException, FileNotFoundException {
		ImageReader r = new ImageReader(new Input() {
			public InputStream open() throws IOException {
				return source.openContentStream();
			}
		}, source.getName());
		r.start(lazy);
		return r;
	}

	/**
	 * A reader of an image already in memory.
	 */
	public static ImageReader read(BufferedImage image, boolean lazy) {
		ImageReader r = new ImageReader(null, "image");
		r.image = image;
		r.width = image.getWidth();
		r.height = image.getHeight();
		return r;
	}

	private void start(boolean lazy) throws ImageException {
		if (lazy) {
			readSize();
		} else {
			load();
		}
	}

	private void readSize() throws ImageException {
		try (InputStream in = input.open(); ImageInputStream iis = ImageIO.createImageInputStream(in)) {
			Iterator<javax.imageio.ImageReader> readers = iis == null ? null : ImageIO.getImageReaders(iis);
			if (readers == null || !readers.hasNext()) {
				throw new ImageException(new IOException(name + " is not an image"));
			}
			javax.imageio.ImageReader reader = readers.next();
			try {
				reader.setInput(iis, true, true);
				format = reader.getFormatName();
				width = reader.getWidth(0);
				height = reader.getHeight(0);
			} finally {
				reader.dispose();
			}
		} catch (IOException e) {
			throw new ImageException(e);
		}
	}

	/**
	 * Decodes the pixels, if not done yet.
	 */
	public void load() throws ImageException {
		if (image != null) {
			return;
		}
		BufferedImage decoded;
		try (InputStream in = input.open()) {
			decoded = ImageIO.read(in);
		} catch (IOException e) {
			throw new ImageException(e);
		}
		if (decoded == null) {
			throw new ImageException(new IOException(name + " is not an image"));
		}
		image = decoded;
		width = decoded.getWidth();
		height = decoded.getHeight();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The compression of the image's data, from its format; an image read without its header
	 * (already in memory, or opened eagerly) counts as OTHER.
	 */
	public ImageCompression getCompression() {
		return ImageCompression.forFormat(format);
	}

	/**
	 * @return the longer edge in pixels
	 */
	public int getSize() {
		return Math.max(width, height);
	}

	/**
	 * Sets the ICC color profile (a file path) the rendered images are
	 * converted to.
	 */
	public void setProfile(String path) throws ImageException {
		try {
			profile = ICC_Profile.getInstance(path);
		} catch (IOException e) {
			throw new ImageException(e);
		}
	}

	/**
	 * Renders the image scaled to fit into maxWidth x maxHeight, keeping its
	 * aspect ratio, as JPEG.
	 * 
	 * @param enlarge
	 *           whether a smaller image is scaled up to the box
	 * @param crop
	 *           whether the image fills the whole box, cut at the longer
	 *           sides, instead of fitting into it
	 * @param strong
	 *           whether to compress more (smaller bytes, lower quality)
	 */
	public byte[] render(long maxWidth, long maxHeight, boolean enlarge, boolean crop, boolean strong)
			throws ImageException {
		load();
		double sx = (double) maxWidth / width;
		double sy = (double) maxHeight / height;
		double scale = crop ? Math.max(sx, sy) : Math.min(sx, sy);
		if (!enlarge) {
			scale = Math.min(scale, 1.0);
		}
		int w = Math.max(1, (int) Math.round(width * scale));
		int h = Math.max(1, (int) Math.round(height * scale));
		int outW = crop ? (int) Math.min(w, maxWidth) : w;
		int outH = crop ? (int) Math.min(h, maxHeight) : h;
		return toJpeg(draw(outW, outH, (outW - w) / 2, (outH - h) / 2, scale), strong);
	}

	/**
	 * Scales the image by scale and cuts the width x height window at
	 * (offsetX, offsetY) of the scaled image out of it, as JPEG; parts outside
	 * the image are white.
	 */
	public byte[] resample(int offsetX, int offsetY, int width, int height, double scale) throws ImageException {
		load();
		return toJpeg(draw(width, height, -offsetX, -offsetY, scale), false);
	}

	private BufferedImage draw(int outW, int outH, int x, int y, double scale) {
		BufferedImage out = new BufferedImage(outW, outH, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		try {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, outW, outH);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.drawImage(image, x, y, (int) Math.round(width * scale), (int) Math.round(height * scale), null);
		} finally {
			g.dispose();
		}
		if (profile != null) {
			ColorSpace target = new ICC_ColorSpace(profile);
			out = new ColorConvertOp(out.getColorModel().getColorSpace(), target, null).filter(out, null);
		}
		return out;
	}

	private static byte[] toJpeg(BufferedImage img, boolean strong) throws ImageException {
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
		if (!writers.hasNext()) {
			throw new ImageException(new IOException("no JPEG writer"));
		}
		ImageWriter writer = writers.next();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
			writer.setOutput(out);
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(strong ? STRONG_QUALITY : QUALITY);
			writer.write(null, new IIOImage(img, null, null), param);
		} catch (IOException e) {
			throw new ImageException(e);
		} finally {
			writer.dispose();
		}
		return bytes.toByteArray();
	}

	/**
	 * @return the whole image as JPEG
	 * @param strong
	 *           whether to compress more
	 */
	public byte[] toBytes(boolean strong) throws ImageException {
		return render(width, height, false, false, strong);
	}

	/**
	 * Drops the decoded pixels, unless they cannot be read again.
	 */
	public void dispose() {
		if (input != null) {
			image = null;
		}
	}
}
