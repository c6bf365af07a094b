package app.ui;

/**
 * Told by an UploadSession once every listed piece has been handed over and no listing pass is
 * left open.
 */
public interface PieceUploader {
	void finishUpload();
}
