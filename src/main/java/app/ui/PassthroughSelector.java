package app.ui;

import java.util.Collection;

/**
 * The lock handler every transaction starts with: it asks for no locks beyond the requested
 * elements and locks each visited element plainly (the BaseVisitor defaults).
 */
public class PassthroughSelector extends BaseVisitor {

	public PassthroughSelector() {
	}

	@Override
	public Collection collectLocks(Element2 record, boolean top) {
		return null;
	}
}
