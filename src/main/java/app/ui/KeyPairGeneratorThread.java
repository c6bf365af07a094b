package app.ui;

/**
 * Makes a key pair in the background as soon as it is created, so it is ready when needed.
 */
public class KeyPairGeneratorThread extends Thread {

	private AsymmetricKeyPair keyPair;

	private RuntimeException failure;

	public KeyPairGeneratorThread() {
		super("Key pair generator");
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		AsymmetricKeyPair made = null;
		RuntimeException failed = null;
		try {
			made = new AsymmetricKeyPair();
		} catch (RuntimeException e) {
			failed = e;
		}
		synchronized (this) {
			keyPair = made;
			failure = failed;
			notifyAll();
		}
	}

	/** Waits until the pair is made and returns it; each call returns the same pair. */
	public synchronized AsymmetricKeyPair awaitKeyPair() throws InterruptedException {
		while (keyPair == null && failure == null) {
			wait();
		}
		if (failure != null) {
			throw failure;
		}
		return keyPair;
	}
}
