package app.ui;

/**
 * Told when a piece of work has finished (e.g. the sync engine's pass, see SyncCallback).
 * Implementations that learn of their completion otherwise (BatchRunner counts its results) need
 * not override it.
 */
public interface Completion {

	default void onFinished() {
	}
}
