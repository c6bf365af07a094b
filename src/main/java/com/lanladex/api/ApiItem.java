package com.lanladex.api;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

/**
 * One metadata value of the command API: nothing (NULL), a text, a whole number, a flag or raw
 * bytes. toBytes writes a type byte followed by the value; createFromData reads it back.
 */
public final class ApiItem {

	private static final byte TYPE_NULL = 0;
	private static final byte TYPE_STRING = 1;
	private static final byte TYPE_LONG = 2;
	private static final byte TYPE_BOOLEAN = 3;
	private static final byte TYPE_BYTES = 4;

	public static final ApiItem NULL = new ApiItem(null);

	private final Object value;

	/**
	 * @param value null, a String, a Boolean, raw bytes or a whole number (Byte, Short, Integer,
	 *              Long; kept as a Long)
	 */
	public ApiItem(Object value) {
		if (value instanceof Byte || value instanceof Short || value instanceof Integer) {
			value = Long.valueOf(((Number) value).longValue());
		} else if (value instanceof byte[]) {
			value = ((byte[]) value).clone();
		} else if (value != null && !(value instanceof String || value instanceof Long
				|| value instanceof Boolean)) {
			throw new IllegalArgumentException("unsupported value type " + value.getClass().getName());
		}
		this.value = value;
	}

	public Object getValue() {
		return value instanceof byte[] ? ((byte[]) value).clone() : value;
	}

	public boolean isNull() {
		return value == null;
	}

	public static ApiItem createFromData(ByteBuffer src) {
		byte type = src.get();
		switch (type) {
		case TYPE_NULL:
			return NULL;
		case TYPE_STRING:
			return new ApiItem(new String(readBytes(src), StandardCharsets.UTF_8));
		case TYPE_LONG:
			return new ApiItem(Long.valueOf(src.getLong()));
		case TYPE_BOOLEAN:
			return new ApiItem(Boolean.valueOf(src.get() != 0));
		case TYPE_BYTES:
			return new ApiItem(readBytes(src));
		default:
			throw new IllegalArgumentException("unknown item type " + type);
		}
	}

	public void toBytes(ByteBuffer dst) {
		if (value == null) {
			dst.put(TYPE_NULL);
		} else if (value instanceof String) {
			dst.put(TYPE_STRING);
			writeBytes(dst, ((String) value).getBytes(StandardCharsets.UTF_8));
		} else if (value instanceof Long) {
			dst.put(TYPE_LONG);
			dst.putLong((Long) value);
		} else if (value instanceof Boolean) {
			dst.put(TYPE_BOOLEAN);
			dst.put((byte) (((Boolean) value) ? 1 : 0));
		} else {
			dst.put(TYPE_BYTES);
			writeBytes(dst, (byte[]) value);
		}
	}

	private static byte[] readBytes(ByteBuffer src) {
		byte[] data = new byte[src.getInt()];
		src.get(data);
		return data;
	}

	private static void writeBytes(ByteBuffer dst, byte[] data) {
		dst.putInt(data.length);
		dst.put(data);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ApiItem)) {
			return false;
		}
		Object other = ((ApiItem) o).value;
		if (value instanceof byte[] && other instanceof byte[]) {
			return Arrays.equals((byte[]) value, (byte[]) other);
		}
		return Objects.equals(value, other);
	}

	@Override
	public int hashCode() {
		return value instanceof byte[] ? Arrays.hashCode((byte[]) value) : Objects.hashCode(value);
	}

	@Override
	public String toString() {
		if (value == null) {
			return "null";
		}
		return value instanceof byte[] ? ((byte[]) value).length + " bytes" : value.toString();
	}
}
