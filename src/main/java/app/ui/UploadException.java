package app.ui;

import java.io.IOException;

/**
 * A piece of an upload failed; carries the upload it belongs to and the piece's I/O error.
 */
public class UploadException extends Exception {

    public UploadException(BlobIdData owner, IOException error) {
        super("Upload of " + owner + " failed: " + error.getMessage(), error);
    }
}
