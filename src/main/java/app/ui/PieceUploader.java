package app.ui;

/**
 * Told by an UploadSession once every listed piece has been handed over and no listing pass is
 * left open.
 */
public interface PieceUploader {
	void finishUpload();

	/** Told for each piece of a stored blob range, with the range's size, as the blob is registered. */
	void reuploadPiece(PieceId piece, long size);
}
