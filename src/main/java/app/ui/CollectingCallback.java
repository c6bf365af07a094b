/*
 * Every receive path stores the packet as this future's result, so findItems can wait on it
 * whichever path answers.
 */
package app.ui;

public class CollectingCallback extends ResponseFuture implements AnswerReceiver, ChildReceiver, ParentReceiver {
    final FileSearcher owner;

    public CollectingCallback(FileSearcher searcher) {
        this.owner = searcher;
    }

    @Override
    public void receive(FullSlotPacket packet) {
        super.setResult(packet);
    }

    @Override
    public void receiveAnswer(FullSlotPacket packet) {
        super.setResult(packet);
    }

    @Override
    public void receiveChildAnswer(FullSlotPacket packet) {
        super.setResult(packet);
    }
}
