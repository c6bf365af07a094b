package app.ui;

/**
 * Callback invoked when a machine-create request is handled; it takes no arguments.
 */
public interface MachineCreateListener extends ResponseHandler {
	public void onMachineCreate();
}
