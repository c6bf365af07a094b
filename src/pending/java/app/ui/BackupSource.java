package app.ui;

public interface BackupSource
{

	String getName();

	MachineId getMachineId();

	void addKeyPair(KeyPair kp);

	PublicKey getPublicKey();

}
