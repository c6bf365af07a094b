/*
 * Part of the replacement for the program's server (see LoopbackServer): one request of a client,
 * decrypted, with the means to answer it. Replies carry the request's sequence number, opcode and
 * encryption; a reply sent with more() keeps the request pending at the client (flag 0x10), the
 * last one (reply or fail) ends it.
 */
package com.lanladex.standin;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.ui.ByteWritable;
import app.ui.Message;
import app.ui.PacketHeader;
import app.ui.SerializableException;

public class Call {

	private static final byte ERROR = -7;

	private final ClientLink client;
	private final PacketHeader header;
	private final byte opcode;
	private final ByteBuffer body;

	Call(ClientLink client, PacketHeader header, byte opcode, ByteBuffer body) {
		this.client = client;
		this.header = header;
		this.opcode = opcode;
		this.body = body;
	}

	public ClientLink getClient() {
		return client;
	}

	/** The message type byte, the first byte of the body. */
	public byte getKind() {
		return header.getKind();
	}

	public byte getOpcode() {
		return opcode;
	}

	/** Whether the client waits for an answer; requests sent without a listener get none. */
	public boolean wantsReply() {
		return header.isControl();
	}

	/** The request's body from its type byte on; each call gives a fresh view. */
	public ByteBuffer getBody() {
		return body.duplicate();
	}

	/** The final reply. */
	public void reply(Message message) throws IOException {
		send(message.getType(), message, false);
	}

	/** A partial reply: the request stays pending at the client and more replies may follow. */
	public void more(Message message) throws IOException {
		send(message.getType(), message, true);
	}

	/** The final reply as the program's error (kind -7), with its own exception type. */
	public void fail(SerializableException error) throws IOException {
		if (error.getStackTrace().length > 0) {
			error.setStackTrace(new StackTraceElement[0]);
		}
		send(ERROR, error::toBytes, false);
	}

	/** The error reply of a server that lacks the request (the program lets this text pass where it may). */
	public void unknown() throws IOException {
		fail(new SerializableException("unknown message type: " + getKind()));
	}

	public void send(byte kind, ByteWritable message, boolean more) throws IOException {
		if (wantsReply()) {
			client.send(header, opcode, kind, message, more);
		}
	}

	@Override
	public String toString() {
		return "request " + getKind() + " of service " + opcode + " from " + client;
	}
}
