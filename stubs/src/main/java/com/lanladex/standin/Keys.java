/*
 * Part of the replacement for the program's server (see LoopbackServer): element keys in the
 * tables of the data folder. ElementKey is not Serializable, so the tables keep each key as the
 * hex string of its wire form (type byte, category, id).
 */
package com.lanladex.standin;

import java.nio.ByteBuffer;

import app.ui.Codec2;
import app.ui.ElementKey;

final class Keys {

	private Keys() {
	}

	static String hex(ElementKey key) {
		ByteBuffer b = ByteBuffer.allocate(16);
		key.toBytes(b);
		byte[] bytes = new byte[b.position()];
		b.flip();
		b.get(bytes);
		return Codec2.toHexString(bytes);
	}

	static ElementKey key(String hex) {
		return ElementKey.read(ByteBuffer.wrap(Codec2.fromHexString(hex)));
	}
}
