/*
 * Part of the replacement for the program's server (see LoopbackServer): the QUOTA service and
 * the quotas of accounts.
 *
 * quotaOf(scope) is the quota the server reports for an account or group (the identity service
 * sends it, ChunkReply and RelationsPayload): the limit of a free account (the program's own
 * default for a user quota, 1 GiB; setting lanladex.standin.quota in bytes) and the use counted
 * from what the element store (list use) and the block services (content use) hold for the owner.
 * Purchases never add to it: the billing stand-in answers unpaid, so no purchase is recorded, and
 * storage trading earns nothing, as it has no peers. check(owner, bytes) refuses what would pass
 * the limit with the program's own quota error (QuotaExceededException, an error reply the program
 * registers): the element store checks each commit's new blobs and contents with it
 * (BlockStore.checkQuota).
 *
 * On the wire (opcode QUOTA) the program's storage trading keeps, per machine (the signer of the
 * request), the users it trades for: ElementAddMessage 8 adds one, ElementRemoveMessage 10 removes
 * one, each answered with the machine's list (9, 11); the report of the traded space
 * (ElementRangeTimeMessage 14) is answered with the same list, the time and no fragments to store
 * or drop (FragmentRecord 15), as there are no peers.
 */
package com.lanladex.standin;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.DeviceQuota;
import app.ui.ElementAddArrayMessage;
import app.ui.ElementAddMessage;
import app.ui.ElementKey;
import app.ui.ElementRangeTimeMessage;
import app.ui.ElementRemoveArrayMessage;
import app.ui.ElementRemoveMessage;
import app.ui.FragmentRecord;
import app.ui.GroupQuota;
import app.ui.Quota;
import app.ui.QuotaExceededException;
import app.ui.QuotaInfo;
import app.ui.SerializableException;
import app.ui.Signature;

public class QuotaService implements Service {

	private static final String TABLE = "trading.dat";
	/** The program's own base quota of a user account (Quota.createQuota). */
	private static final long FREE = 1073741824L;

	private final LoopbackServer server;
	private final long free = Long.getLong("lanladex.standin.quota", FREE);
	/** By machine (Keys.hex): the users the machine trades storage for. */
	private final HashMap<String, ArrayList<String>> trading;

	QuotaService(LoopbackServer server) {
		this.server = server;
		this.trading = server.getData().load(TABLE, HashMap::new);
	}

	@Override
	public void handle(Call call) throws Exception {
		switch (call.getKind()) {
		case 8: {
			ElementAddMessage m = new ElementAddMessage(call.getBody());
			call.reply(new ElementAddArrayMessage(trade(machine(m.getSignature()), m.getElementKey(), true)));
			break;
		}
		case 10: {
			ElementRemoveMessage m = new ElementRemoveMessage(call.getBody());
			call.reply(new ElementRemoveArrayMessage(trade(machine(m.getSignature()), m.getElementKey(), false)));
			break;
		}
		case 14: {
			ElementRangeTimeMessage m = new ElementRangeTimeMessage(call.getBody());
			call.reply(new FragmentRecord(null, System.currentTimeMillis(), 0, trade(machine(m.getSignature()), null, false)));
			break;
		}
		default:
			call.unknown();
		}
	}

	private static ElementKey machine(Signature signature) throws SerializableException {
		if (signature == null || signature.getPrimaryKey() == null) {
			throw new SerializableException("trading request without a signer");
		}
		return signature.getPrimaryKey();
	}

	/** Adds or removes a user (none: only reads) and answers the machine's list. */
	private synchronized ElementKey[] trade(ElementKey machine, ElementKey user, boolean add) {
		ArrayList<String> users = trading.computeIfAbsent(Keys.hex(machine), k -> new ArrayList<>());
		if (user != null) {
			users.remove(Keys.hex(user));
			if (add) {
				users.add(Keys.hex(user));
			}
			server.getData().save(TABLE, trading);
		}
		ElementKey[] list = new ElementKey[users.size()];
		for (int i = 0; i < list.length; i++) {
			list[i] = Keys.key(users.get(i));
		}
		return list;
	}

	/** Bytes the owner uses: element records (list use) plus blocks and contents (content use). */
	public long usedBy(ElementKey owner) {
		return server.getElements().bytesOf(owner) + server.getBlocks().bytesOf(owner);
	}

	/**
	 * The quota of an account (user, type 11), a backup account (type 20) or a group: its limit
	 * and its use as the stores count it now.
	 */
	public Quota quotaOf(ElementKey scope) {
		Quota quota;
		if (scope.isTypeEleven()) {
			quota = new QuotaInfo(free);
		} else if (scope.getType() == 20) {
			quota = new DeviceQuota(true);
		} else {
			quota = new GroupQuota(true);
		}
		quota.setListUsed(server.getElements().bytesOf(scope));
		quota.setContentUsed(server.getBlocks().bytesOf(scope));
		return quota;
	}

	/** Refuses, with the program's quota error, what would take the owner past its limit. */
	public void check(ElementKey owner, long adding) throws QuotaExceededException {
		Quota quota = quotaOf(owner);
		if (quota.getTotalSpace() >= 0 && quota.getTotalUsed() + adding > quota.getTotalSpace()) {
			throw new QuotaExceededException();
		}
	}
}
