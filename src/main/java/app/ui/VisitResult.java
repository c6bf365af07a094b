/*
 * Visitor answers; TreeWalker descends folders only on CONTINUE, halts on STOP.
 */
package app.ui;

public enum VisitResult {
	CONTINUE,
	DONT_GO_DEEPER,
	STOP;
}
