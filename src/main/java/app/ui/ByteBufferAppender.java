package app.ui;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.OutputStreamAppender;
import ch.qos.logback.core.encoder.Encoder;

/**
 * Appender that encodes the events into memory; getOutput gives the text
 * after stop.
 */
public class ByteBufferAppender extends OutputStreamAppender<ILoggingEvent> {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public ByteBufferAppender(Encoder<ILoggingEvent> encoder) {
		setEncoder(encoder);
	}

	@Override
	public void start() {
		setOutputStream(bytes);
		super.start();
	}

	/**
	 * @return what the encoder wrote, read as UTF-8
	 */
	public String getOutput() {
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
