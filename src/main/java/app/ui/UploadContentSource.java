/*
 * Supplies a SmallUpload's bytes lazily from its cached file; if the read fails, it logs a warning
 * and returns an empty array instead of throwing.
 */
package app.ui;

import java.io.IOException;

class UploadContentSource extends LazyBytes {
    final SmallUpload upload;

    UploadContentSource(SmallUpload upload) {
        this.upload = upload;
    }

    @Override
    protected byte[] createData() {
        try {
            return upload.source.readContent();
        }
        catch (IOException e) {
            SmallUpload.log.warn("Could not upload " + upload.getName(), e);
            return new byte[0];
        }
    }
}
