package app.ui;

import java.nio.ByteBuffer;

/**
 * A code typed by the user, such as a voucher, contract or group code ("ABCD-EFGH-IJKL-MNOP").
 * It is kept normalized: upper case, without separators. On the wire it is a Codec2 string.
 */
public final class Identifier {
	private final String code;

	public Identifier(String code) {
		this.code = normalize(code);
	}

	/**
	 * Drops everything but letters and digits and turns letters to upper case.
	 */
	public static String normalize(String code) {
		if (code == null)
			return "";
		StringBuilder sb = new StringBuilder(code.length());
		for (int i = 0; i < code.length(); i++) {
			char c = code.charAt(i);
			if (Character.isLetterOrDigit(c))
				sb.append(Character.toUpperCase(c));
		}
		return sb.toString();
	}

	public String getCode() {
		return code;
	}

	/**
	 * The code in groups of four, joined by dashes.
	 */
	public String toDisplayString() {
		StringBuilder sb = new StringBuilder(code.length() + code.length() / 4);
		for (int i = 0; i < code.length(); i++) {
			if (i > 0 && i % 4 == 0)
				sb.append('-');
			sb.append(code.charAt(i));
		}
		return sb.toString();
	}

	public static Identifier deserialize(ByteBuffer buf) {
		return new Identifier(Codec2.readString(buf));
	}

	public void toBytes(ByteBuffer buf) {
		Codec2.writeString(code, buf);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Identifier && code.equals(((Identifier) o).code);
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}

	@Override
	public String toString() {
		return toDisplayString();
	}
}
