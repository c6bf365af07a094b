/*
 * Part of the replacement for the program's server (see LoopbackServer): the MACHINE service. It
 * registers machines (36 -> 37: a new machine id and key pair, kept in the data folder) and answers
 * the address request (40 -> 41: 127.0.0.1 for every service asked for, so the program reaches
 * only this machine).
 */
package com.lanladex.standin;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.AsymmetricKeyPair;
import app.ui.AsymmetricPrivateKeyMessage;
import app.ui.Codec2;
import app.ui.ElementPermissions;
import app.ui.HostAddress;
import app.ui.MachineId;
import app.ui.MinimalServerInfoListMessage;
import app.ui.ServerRegion;
import app.ui.ServiceType;
import app.ui.SymmetricKeyMessage;

public class MachineService implements Service {

	private static final Logger log = LoggerFactory.getLogger(MachineService.class);
	private static final String TABLE = "machines.dat";

	private final LoopbackServer server;
	/** Machine ids given out so far, by id: the name the machine registered with. */
	private final HashMap<Integer, String> machines;

	MachineService(LoopbackServer server) {
		this.server = server;
		this.machines = server.getData().load(TABLE, HashMap::new);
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
		default:
			call.unknown();
		}
	}

	private synchronized int register(String name) {
		int id = machines.size() + 1;
		machines.put(id, name);
		server.getData().save(TABLE, machines);
		return id;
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
