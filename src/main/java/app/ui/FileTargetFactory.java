/*
 * Transfer factory whose openStream ignores the name and wraps the target, which must be a File,
 * in a FileItem2.
 */
package app.ui;

import java.io.File;

class FileTargetFactory extends ProgressTransfer {
	final UploadCommand FileState;

	FileTargetFactory(UploadCommand FileState, TaskMonitor monitor) {
		super(monitor);
		this.FileState = FileState;
	}

	@Override
	public ConvertOptions openStream(Name ref, Object target) {
		return new FileItem2((File) target);
	}

}
