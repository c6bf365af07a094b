/*
 * Holds a shared, untyped, mutable list that command groups pass around.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class CommandList {
	protected final List commands = new ArrayList();
}
