/*
 * Part of the replacement for the program's server (see LoopbackServer): one backend service, chosen
 * by the packet's opcode (the ServiceType ordinal the program's requests name as delegate code).
 */
package com.lanladex.standin;

public interface Service {

	/**
	 * Answers one request. The call stays valid after this returns, so that a service can send more
	 * replies later (partial replies, pushes). An exception thrown here is sent as the error reply.
	 */
	void handle(Call call) throws Exception;
}
