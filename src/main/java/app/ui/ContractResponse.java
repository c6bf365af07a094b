package app.ui;

/**
 * A contract lookup answer with the contract's state: status 1 invalid, 2 not active, 3 active,
 * 5 blocked, 6 expired (at getTimestamp).
 */
public class ContractResponse extends SingleNameResult {

	public int getStatus() {
		return getContractStatus();
	}

	public long getTimestamp() {
		return getContractTimestamp();
	}
}
