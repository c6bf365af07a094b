/*
 * Callback that visits a node and answers with a VisitResult.
 */
package app.ui;

public interface NodeVisitor2 {
	public VisitResult visit(Object node);
}
