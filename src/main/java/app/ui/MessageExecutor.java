package app.ui;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;


/**
 * The client side of the element store (the META service): runs the element cache's handlers on
 * the transaction monitor (execute), other work off the network threads (handOff), and sends the element-store requests of transactions (the MessageVisitor
 * overloads) and the cache's element fetches on its own session; each reply, or the server's
 * error, reaches the listener given with the request (see MetaMessageFactory).
 */
public class MessageExecutor extends Delegate implements MessageVisitor, Executor {
	private final ExecutorService handlers;

	public MessageExecutor(ProxyHostProvider servers) {
		super(new Session(servers, "META"));
		final AtomicInteger count = new AtomicInteger();
		handlers = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "MessageExecutor-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		});
	}

	/**
	 * Runs a handler of the element cache on the transaction monitor's thread, the only one that
	 * may change the cache's entries (SuccessHandler, FailureHandler, FetchRunnable).
	 */
	@Override
	public void execute(Runnable handler) {
		Services2.getManager().getScheduler().submitRunnable(handler);
	}

	/** Runs work off the network threads, on one of the executor's own threads. */
	public void handOff(Runnable work) {
		handlers.execute(work);
	}

	@Override
	public void shutdown() {
		handlers.shutdown();
		super.shutdown();
	}

	/** Takes the typed messages queued for the owner, signed as the owner; the listener gets them. */
	public void takeMessages(MessagesListener listener, ElementKey owner, Signature originator) {
		inner.send(new MessagesRequest(owner, originator), listener);
	}

	/** Fetches one element for the cache (ElementRequestCache); the arrival hears of it. */
	public void fetch(ElementArrival arrival, KeyPair ref) {
		inner.send(new FetchRequest(ref), arrival);
	}

	@Override
	public void dispatch(GroupListener listener, ElementKey source, int port) {
		inner.send(new StampsRequest(source, port), listener);
	}

	@Override
	public void dispatch(IndexListener listener, ElementKey source) {
		inner.send(new VersionRequest(source), listener);
	}

	@Override
	public void dispatch(InsertListener listener, Footprint footprint, TransactionMessage transaction, EntryBase lock,
			Signature originator) {
		inner.send(new CommitRequest(footprint, transaction, lock, originator), listener);
	}

	@Override
	public void dispatch(RequestListener listener, ElementKey element, LockEntry lockEntry, Range range,
			BaseMessage message, Action action, EntryBase lock, Signature originator) {
		inner.send(new CommentRequest(element, lockEntry, range, message, action, lock, originator), listener);
	}

	@Override
	public void dispatch(ChangeListener listener, Key element, ElementKey side, LockEntry lockEntry, EntryBase lock,
			Signature originator) {
		inner.send(new ChangeRequest(element, side, lockEntry, lock, originator), listener);
	}

	@Override
	public void dispatch(DeleteResponse listener, ElementKey element, ElementKey ref, LockEntry lockEntry,
			ElementKey container, BaseMessage message, Signature originator) {
		inner.send(new DeleteRequest(element, ref, lockEntry, container, message, originator), listener);
	}

	@Override
	public void dispatch(OpenedListener listener, ElementKey element, ElementKey container, LockEntry lockEntry,
			EntryRecord[] entries, int[] indexes, Action action, EntryBase lock, Signature signature,
			Signature references) {
		inner.send(new OpenRequest(element, container, lockEntry, entries, indexes, action, lock, signature,
				references), listener);
	}

	@Override
	public void dispatch(Query2 listener, Link6 source, LockEntry lockEntry, Thumbnail[] thumbnails, EntryBase lock,
			Signature originator) {
		inner.send(new ThumbnailRequest(source, lockEntry, thumbnails, lock, originator), listener);
	}

	@Override
	public void dispatch(ReplyMessage listener, Footprint footprint, KeyEntry entry, ItemList keys, PlanList plan,
			EntryBase lock, Signature originator) {
		inner.send(new KeyEntryRequest(footprint, entry, keys, plan, lock, originator), listener);
	}

	@Override
	public void dispatch(QueryListener listener, LockEntry[] interval, ItemList context, EntryBase lock,
			Signature originator) {
		inner.send(new QueryRequest(interval, context, lock, originator), listener);
	}

	@Override
	public void dispatch(Batch listener, ElementKey collection, Link2[] keys) {
		inner.send(new LinkRequest(collection, keys), listener);
	}

	@Override
	public void dispatch(BatchListener listener, ElementKey element, TypedMessage[] messages, Signature originator) {
		inner.send(new PublishRequest(element, messages, originator), listener);
	}

	@Override
	public void dispatch(NoticeListener listener, Footprint source, Request restriction, Link6[] messages,
			BaseMessage message, Signature originator) {
		inner.send(new NoticeRequest(source, restriction, messages, message, originator), listener);
	}
}
