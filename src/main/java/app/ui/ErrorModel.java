package app.ui;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;

/**
 * Error report sent to the server (record type 2701): a subject, the report text with the stack
 * traces, a priority, and an optional recipient. A report with a recipient was asked for by the
 * user and is always sent; other reports are rate-limited by the sender.
 */
public class ErrorModel extends FlaggedRecord {

	private static final int SUBJECT = "subject".hashCode();
	private static final int MESSAGE = "message".hashCode();
	private static final int PRIORITY = "priority".hashCode();
	private static final int RECIPIENT = "recipient".hashCode();

	private String subject;

	private String message;

	private byte priority;

	private String recipient;

	public ErrorModel() {
	}

	public ErrorModel(String subject, String message, byte priority) {
		this.subject = subject;
		this.message = message;
		this.priority = priority;
	}

	public ErrorModel(String subject, String message) {
		this(subject, message, (byte) 50);
	}

	public ErrorModel(String subject, String message, Throwable error) {
		this(subject, error == null ? message : message + "\n" + traceOf(error), (byte) 50);
	}

	public ErrorModel(Throwable error, byte priority) {
		this(String.valueOf(error), traceOf(error), priority);
	}

	public ErrorModel(String subject, Throwable[] problems, byte priority) {
		this(subject, tracesOf(problems), priority);
	}

	private static String traceOf(Throwable error) {
		StringWriter out = new StringWriter();
		error.printStackTrace(new PrintWriter(out, true));
		return out.toString();
	}

	private static String tracesOf(Throwable[] problems) {
		StringBuilder sb = new StringBuilder();
		for (Throwable t : problems) {
			if (t != null) {
				sb.append(traceOf(t)).append('\n');
			}
		}
		return sb.toString();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public boolean isReportable() {
		return recipient != null;
	}

	@Override
	public String toString() {
		return "ErrorModel[" + subject + "]";
	}

	@Override
	public short getType() {
		return 2701;
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int level = super.readBody(buf);
		for (int count = buf.get(); count > 0; --count) {
			int size = Codec2.readChunkLength(buf);
			int type = buf.getInt();
			int pos = buf.position();
			if (type == SUBJECT) {
				subject = Codec2.readString(buf);
			} else if (type == MESSAGE) {
				message = Codec2.readString(buf);
			} else if (type == PRIORITY) {
				priority = buf.get();
			} else if (type == RECIPIENT) {
				recipient = Codec2.readString(buf);
			} else {
				addChunk(buf, size, type, level);
			}
			skipChunkRemainder(buf, pos, size, type);
		}
		return level + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int level = super.writeBody(out);
		byte fields = 0;
		int countPos = writePlaceholder(out);
		int p;
		if (subject != null) {
			++fields;
			p = writeHeaderPlaceholder(out, SUBJECT);
			Codec2.writeString(subject, out);
			patchLength(out, p);
		}
		if (message != null) {
			++fields;
			p = writeHeaderPlaceholder(out, MESSAGE);
			Codec2.writeString(message, out);
			patchLength(out, p);
		}
		++fields;
		p = writeHeaderPlaceholder(out, PRIORITY);
		out.put(priority);
		patchLength(out, p);
		if (recipient != null) {
			++fields;
			p = writeHeaderPlaceholder(out, RECIPIENT);
			Codec2.writeString(recipient, out);
			patchLength(out, p);
		}
		writeLevels(out, fields, countPos, level);
		return level + 1;
	}
}
