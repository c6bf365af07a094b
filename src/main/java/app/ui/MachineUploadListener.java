package app.ui;

/**
 * Callback that receives the UploadListMessage returned for a machine-upload request.
 */
public interface MachineUploadListener extends ResponseHandler {
	public void onMachineUpload(UploadListMessage machine);
}
