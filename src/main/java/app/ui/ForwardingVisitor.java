/*
 * Passes each Visitor call unchanged to the wrapped visitor, so a subclass can override only the
 * calls it needs and inherit the rest.
 */
package app.ui;

/**
 * A Visitor that forwards all calls to another Visitor.
 */
public class ForwardingVisitor implements Visitor {
    private final Visitor v;
    public ForwardingVisitor(Visitor v) {
        this.v = v;
    }
    public void visit(CacheLimitException e) {
        v.visit(e);
    }
    public long visitRange(long start, long end, CacheLimitException e) {
        return v.visitRange(start, end, e);
    }
    public void visitSegment(JournalFile s) {
        v.visitSegment(s);
    }
    public void visitTree(CacheKeyException cke) throws VisitorException {
        v.visitTree(cke);
    }
}
