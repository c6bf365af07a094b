package app.ui;

/**
 * Looks at the records a transaction step touches and decides how each is locked. A folder can
 * be given one to check the records below it; null means no check. T is the record type.
 */
public interface Checker<T> {
	LockMode getLockMode(T record);
}
