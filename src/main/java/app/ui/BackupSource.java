/*
 * Supplies a host name, endpoint and profile key, and accepts key pairs.
 */
package app.ui;

public interface BackupSource
{

	String getHostName();

	MachineId getEndpoint();

	void addHandler(KeyPair kp);

	PublicKey getProfile();

}
