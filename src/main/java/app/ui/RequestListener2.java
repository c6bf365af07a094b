/*
 * Response callback that receives a key envelope, a revoked public key and a machine id.
 */
package app.ui;

public interface RequestListener2 extends ResponseHandler {

	void onRequest(KeyEnvelope old, PublicKey revoked, MachineId machineId);

}
