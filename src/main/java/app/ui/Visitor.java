package app.ui;

/**
 * Walks the parts of a cache: each entry, each range of an entry, each segment and each tree.
 * ForwardingVisitor passes every call on to another Visitor.
 */
public interface Visitor {

	void visit(CacheLimitException entry);

	/**
	 * @return the position the walk goes on from
	 */
	long visitRange(long start, long end, CacheLimitException entry);

	void visitSegment(JournalFile segment);

	void visitTree(CacheKeyException tree) throws VisitorException;
}
