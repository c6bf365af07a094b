/*
 * Declares thirteen overloaded dispatch methods, each taking a listener or message object followed
 * by the pieces of one kind of message. Overloads are chosen at compile time, so the caller's
 * declared argument types, not the runtime types, decide which one runs.
 */
package app.ui;

public interface MessageVisitor extends Marker2 {
    void dispatch(GroupListener listener, ElementKey source, int port);
    void dispatch(IndexListener listener, ElementKey source);
    void dispatch(InsertListener listener, Footprint gemstone, TransactionMessage text, EntryBase local, Signature originator);
    void dispatch(RequestListener listener, ElementKey elementRef, LockEntry distance, Range id, BaseMessage text, Action action, EntryBase local, Signature originator);
    void dispatch(ChangeListener listener, Key elementRef, ElementKey side, LockEntry distance, EntryBase entries, Signature messageid);
    /**
     * This overload and the Query2, ReplyMessage and Batch ones take a message object where the
     * others take a listener.
     */
    void dispatch(DeleteResponse message, ElementKey elementId, ElementKey refId, LockEntry distance, ElementKey containerRef, BaseMessage response, Signature messageId );
    void dispatch(OpenedListener listener, ElementKey elementRef, ElementKey containerRef, LockEntry distance, EntryRecord[] entries, int[] indexes, Action action, EntryBase local, Signature signature, Signature references);
    void dispatch(Query2 message, Link6 sourcePort, LockEntry  distance, Thumbnail[] thumbnails,EntryBase base, Signature originator);
    void dispatch(ReplyMessage satchel, Footprint rtt, KeyEntry port, ItemList keys, PlanList comp, EntryBase  collection, Signature originator);
    void dispatch(QueryListener listener, LockEntry[] interval, ItemList contextId, EntryBase  text, Signature example);
    void dispatch(Batch data, ElementKey collectionRef, Link2[] keys);
    void dispatch(BatchListener listener, ElementKey elementRef, TypedMessage [] texts, Signature example);

	void dispatch(NoticeListener listener,  Footprint source, Request footprint, Link6[] msgs , BaseMessage baseMessage, Signature messageId);

}
