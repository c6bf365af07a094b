/*
 * Part of the replacement for the program's server (see LoopbackServer): the MACHINE service, what
 * ListenerHub sends. It registers machines (36 -> 37: a new machine id and key pair, kept in the
 * data folder), answers the address request (40 -> 41: 127.0.0.1 for every service asked for, so
 * the program reaches only this machine), the machine's periodic login (44 -> 45, and the older
 * form 30 -> 31: the machine's node and the share of the two-hour periods since its first login
 * in which it logged in, which the program keeps as its online time), the version check (42 ->
 * 43: every version may run) and the peer lookups (20 -> 21, 22 -> 23): this server knows no
 * peers.
 */
package com.lanladex.standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.Address;
import app.ui.AddressArrayMessage;
import app.ui.AsymmetricKeyPair;
import app.ui.AsymmetricPrivateKeyMessage;
import app.ui.BackupRoutingPacket;
import app.ui.Codec2;
import app.ui.ConfigMessage;
import app.ui.ElementPermissions;
import app.ui.HostAddress;
import app.ui.MachineId;
import app.ui.MinimalServerInfoListMessage;
import app.ui.NodeId;
import app.ui.NodeIdAddressMessage;
import app.ui.NodeRatePacket;
import app.ui.PacketMessage45;
import app.ui.RemoteCallMessage;
import app.ui.ServerRegion;
import app.ui.ServiceType;
import app.ui.SymmetricKeyMessage;
import app.ui.TargetRoutingPacket;

public class MachineService implements Service {

	private static final Logger log = LoggerFactory.getLogger(MachineService.class);
	private static final String TABLE = "machines.dat";
	private static final String LOGINS = "machine-logins.dat";
	/** The program logs its machine in every two hours (LoginTask2). */
	static final long PERIOD = 2 * 60 * 60 * 1000L;

	private final LoopbackServer server;
	/** Machine ids given out so far, by id: the name the machine registered with. */
	private final HashMap<Integer, String> machines;
	/** Per machine id: its first login, the last period it logged in and the periods it did. */
	private final HashMap<Integer, long[]> logins;

	MachineService(LoopbackServer server) {
		Records.register();
		this.server = server;
		this.machines = server.getData().load(TABLE, HashMap::new);
		this.logins = server.getData().load(LOGINS, HashMap::new);
	}

	@Override
	public void handle(Call call) throws Exception {
		ByteBuffer data = call.getBody();
		switch (call.getKind()) {
		case 36: {
			SymmetricKeyMessage request = new SymmetricKeyMessage(data);
			AsymmetricKeyPair pair = new AsymmetricKeyPair();
			MachineId id = new MachineId(register(String.valueOf(request)));
			log.info("machine registration: assigned {}", id);
			call.reply(new AsymmetricPrivateKeyMessage(pair.getPrivateKey(), pair.getPublicKey(), id));
			break;
		}
		case 40: {
			data.get();
			List<ElementPermissions> list = new ArrayList<>();
			if (data.get() != 0) {
				for (int n = Codec2.readCount(data); n > 0; n--) {
					list.add(loopback(ServiceType.fromBytes(data)));
				}
			}
			log.info("address request for {} services, answered with 127.0.0.1", list.size());
			call.reply(new MinimalServerInfoListMessage(list, System.currentTimeMillis()));
			break;
		}
		case 30: {
			int id = machine(new BackupRoutingPacket(data).getRoutingLoginRequest());
			call.reply(new NodeRatePacket(new NodeId(id), 0, login(id, System.currentTimeMillis())));
			break;
		}
		case 44: {
			int id = machine(new TargetRoutingPacket(data).getRoutingLoginRequest());
			call.reply(new PacketMessage45(new NodeId(id), 0, login(id, System.currentTimeMillis())));
			break;
		}
		case 42:
			// the version check: a time of 0 lets every version run
			call.reply(new RemoteCallMessage(0, null));
			break;
		case 20:
			call.reply(new AddressArrayMessage(new Address[0]));
			break;
		case 22:
			call.reply(new NodeIdAddressMessage(new NodeId[0], new Address[0]));
			break;
		default:
			call.unknown();
		}
	}

	private static int machine(ConfigMessage login) {
		MachineId machine = login == null ? null : login.getMachineId();
		return machine == null ? 0 : machine.getId();
	}

	private synchronized int register(String name) {
		int id = machines.size() + 1;
		machines.put(id, name);
		server.getData().save(TABLE, machines);
		return id;
	}

	/** Records a login of the machine at time now; returns its online share after it. */
	synchronized double login(int machine, long now) {
		long[] seen = logins.get(machine);
		if (seen == null) {
			seen = new long[] { now, -1, 0 };
			logins.put(machine, seen);
		}
		long period = (now - seen[0]) / PERIOD;
		if (period != seen[1]) {
			seen[1] = period;
			seen[2]++;
			server.getData().save(LOGINS, logins);
		}
		return onlineShare(machine, now);
	}

	/** The share of the periods since the machine's first login in which it logged in; 0 for none. */
	synchronized double onlineShare(int machine, long now) {
		long[] seen = logins.get(machine);
		if (seen == null) {
			return 0;
		}
		long periods = (now - seen[0]) / PERIOD + 1;
		return Math.min(1.0, (double) seen[2] / periods);
	}

	/** One region (testnet1) holding 127.0.0.1, in the layout ElementPermissions reads. */
	private static ElementPermissions loopback(ServiceType type) {
		ByteBuffer b = ByteBuffer.allocate(64);
		b.put((byte) 1);
		type.toBytes(b);
		b.putInt(1);
		ServerRegion.TESTNET1.toBytes(b);
		b.putInt(1);
		new HostAddress("127.0.0.1").toBytes(b);
		b.flip();
		return ElementPermissions.read(b);
	}
}
