/*
 * Double-dispatch target for the three search answer kinds. Each method receives the matching
 * receiver along with the search parameters a SearchRequest carries.
 */
package app.ui;

public interface ResultVisitor {
    public void visitAnswer(AnswerReceiver receiver, ElementKey elementKey, String text, byte flags, int startIndex, int endIndex, boolean[] matchFlags, boolean exact);

    public void visitChild(ChildReceiver receiver, ElementKey elementKey, String text, byte flags, int startIndex, int endIndex, boolean[] matchFlags, boolean exact);

    public void visitParent(ParentReceiver receiver, ElementKey elementKey, String text, byte flags, int startIndex, int endIndex, boolean[] matchFlags, boolean exact);
}
