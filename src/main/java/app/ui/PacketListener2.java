/*
 * Response callback that receives a private key, a public key and a machine id.
 */
package app.ui;

public interface PacketListener2 extends ResponseHandler {

	void onPacket(PrivateKey signator, PublicKey oldKey, MachineId machineId);

}
