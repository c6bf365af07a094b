/*
 * Part of the replacement for the program's server (see LoopbackServer): the program's record
 * registries, which a server in a JVM of its own must register as the program does at its start
 * (AppLauncher), so that requests carrying records (users, relations, settings) can be decoded;
 * and the forms in which the services keep what they store: a record as the bytes the program's
 * own serializer writes, an element key as its text "[id,category,type]".
 */
package com.lanladex.standin;

import app.ui.CodecRegistry;
import app.ui.CompositeSerializer;
import app.ui.ElementKey;
import app.ui.MessageRegistry;
import app.ui.MessageRegistry2;
import app.ui.Packet;
import app.ui.PacketFactory5;
import app.ui.PacketFactoryRegistry;
import app.ui.PacketRegistry;
import app.ui.PacketRegistry2;
import app.ui.RequestTypeRegistry;
import app.ui.ResponseTypeRegistry;
import app.ui.Signature;
import app.ui.StandardTypeRegistry;

public final class Records {

	private static boolean registered;

	private Records() {
	}

	/** Registers the record registries once, in the order AppLauncher does. */
	public static synchronized void register() {
		if (registered) {
			return;
		}
		registered = true;
		StandardTypeRegistry.register();
		PacketRegistry2.register();
		PacketFactoryRegistry.register();
		MessageRegistry.register();
		MessageRegistry2.register();
		PacketFactory5.register();
		CodecRegistry.register();
		RequestTypeRegistry.register();
		ResponseTypeRegistry.register();
		PacketRegistry.register();
	}

	public static byte[] bytes(Packet record) {
		return record == null ? null : CompositeSerializer.DEFAULT.getProtocolSerializer().serializeMessage(record);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Packet> T read(byte[] bytes) {
		return (T) CompositeSerializer.DEFAULT.getProtocolSerializer().fromBytes(bytes);
	}

	public static String text(ElementKey key) {
		return key == null ? null : key.toString();
	}

	public static ElementKey key(String text) {
		return text == null ? null : ElementKey.parse(text);
	}

	/** The key a signed request names as its signer: the secondary key where given, else the primary. */
	public static ElementKey signer(Signature signature) {
		if (signature == null) {
			return null;
		}
		return signature.getSecondaryKey() != null ? signature.getSecondaryKey() : signature.getPrimaryKey();
	}
}
