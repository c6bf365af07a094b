/*
 * A named temporary file tied to its content that asks for no space check.
 */
package app.ui;

import java.io.File;

class TempPartFile extends NamedFileItem {

	final CachedFileContent owner;

	TempPartFile(CachedFileContent owner, File file, String name) {
		super(file, name);
		this.owner = owner;
	}

	@Override
	public boolean shouldEnsureSpace() {
		return false;
	}
	
}
