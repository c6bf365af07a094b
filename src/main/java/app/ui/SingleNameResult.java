package app.ui;

/**
 * Waits for the answer to a contract code lookup (a ContractSink). The result is the service
 * endpoint name the code stands for; getOriginalName is the user name the contract was made for.
 */
public class SingleNameResult extends ResponseFuture implements ContractSink {
	private volatile int status;
	private volatile long timestamp;
	private volatile String originalName;

	@Override
	public void onContract(int status, long timestamp, NumberedName name, String originalName, String details) {
		this.status = status;
		this.timestamp = timestamp;
		this.originalName = originalName;
		setResult(name);
	}

	public String getOriginalName() {
		return originalName;
	}

	protected int getContractStatus() {
		return status;
	}

	protected long getContractTimestamp() {
		return timestamp;
	}
}
