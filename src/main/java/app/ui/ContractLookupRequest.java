package app.ui;

/**
 * Asks what a storage-box contract id stands for; it is sent as a ContractMessage and answered
 * into a ContractResponse.
 */
public class ContractLookupRequest {
	private final Identifier contract;

	public ContractLookupRequest(String contractId) {
		this.contract = new Identifier(contractId);
	}

	public Identifier getContract() {
		return contract;
	}

	public ContractMessage toMessage() {
		return new ContractMessage(contract);
	}

	@Override
	public String toString() {
		return "ContractLookup[" + contract + "]";
	}
}
