/*
 * Part of the replacement for the program's server (see LoopbackServer): the mail service, a
 * plain stand-in. No mail leaves this machine: each message the server would send (invitations,
 * messages between users, password hints, address checks, reports to the service desk) is written
 * as a text file to mail/ in the server's data folder, numbered in the order sent.
 */
package com.lanladex.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Mailbox {

	/** The recipient of what goes to the service's own desk (abuse reports, unblock requests). */
	public static final String SERVICE_DESK = "service-desk";

	private final DataFolder data;

	Mailbox(DataFolder data) {
		this.data = data;
	}

	/** Records one message and returns its name (mail/NNNNNN.txt). */
	public synchronized String send(String to, String from, String subject, String body) throws IOException {
		File folder = data.file("mail/x").getParentFile();
		String[] kept = folder.list((dir, name) -> name.endsWith(".txt"));
		String name = String.format("mail/%06d.txt", kept == null ? 1 : kept.length + 1);
		String text = "To: " + to + "\nFrom: " + from + "\nSubject: " + subject + "\n\n" + (body == null ? "" : body)
				+ "\n";
		data.write(name, text.getBytes(StandardCharsets.UTF_8));
		return name;
	}
}
