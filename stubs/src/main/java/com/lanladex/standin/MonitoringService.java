/*
 * Part of the replacement for the program's server (see LoopbackServer): the MONITORING service:
 * the program's reports (ReportSenderImpl: a single report, 0 -> 1, and report sets, 2 -> 3). Each
 * report is kept as the program sent it, one file per report under monitoring/ in the data
 * folder (numbered in the order received), and acknowledged.
 */
package com.lanladex.standin;

import java.io.File;
import java.nio.ByteBuffer;

import app.ui.AbstractReportAcknowledgement;
import app.ui.ReportSetAcknowledgement;

public class MonitoringService implements Service {

	private final LoopbackServer server;

	MonitoringService(LoopbackServer server) {
		this.server = server;
	}

	@Override
	public void handle(Call call) throws Exception {
		switch (call.getKind()) {
		case 0:
			keep(call, "report");
			call.reply(new AbstractReportAcknowledgement());
			break;
		case 2:
			keep(call, "reportset");
			call.reply(new ReportSetAcknowledgement());
			break;
		default:
			call.unknown();
		}
	}

	/** Writes the request's body (type byte and report) to monitoring/NNNNNN-kind.bin. */
	private synchronized void keep(Call call, String kind) throws Exception {
		File folder = server.getData().file("monitoring/x").getParentFile();
		String[] kept = folder.list((dir, name) -> name.endsWith(".bin"));
		ByteBuffer body = call.getBody();
		byte[] bytes = new byte[body.remaining()];
		body.get(bytes);
		server.getData().write(String.format("monitoring/%06d-%s.bin", kept == null ? 1 : kept.length + 1, kind), bytes);
	}

	/** The reports kept so far. */
	public int count() {
		String[] kept = server.getData().file("monitoring/x").getParentFile().list((dir, name) -> name.endsWith(".bin"));
		return kept == null ? 0 : kept.length;
	}
}
