package app.ui;

public interface BackupSource
{

	String getHostName2();

	MachineId getEndpoint();

	void addHandler(KeyPair kp);

	PublicKey getProfile();

}
