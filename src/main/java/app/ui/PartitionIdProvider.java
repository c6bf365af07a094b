package app.ui;

/**
 * Supplies a short partition id, from which a PartitionKey can be built.
 */
public interface PartitionIdProvider {

	short getPartitionId();

}
