package app.ui;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client side of the element store (the META service): runs reply handlers off the network
 * threads (execute) and takes the element-store requests of transactions (the MessageVisitor
 * overloads). The request and reply messages of this service are not part of the first commit, so
 * every request is answered, on a handler thread, with an error saying so; nothing is reported as
 * done that was not.
 */
public class MessageExecutor extends Delegate implements MessageVisitor, Executor {
	private static final Logger log = LoggerFactory.getLogger(MessageExecutor.class);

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

	/** Runs a handler on one of the executor's threads. */
	@Override
	public void execute(Runnable handler) {
		handlers.execute(handler);
	}

	@Override
	public void shutdown() {
		handlers.shutdown();
		super.shutdown();
	}

	private void unavailable(final Object listener, final String request) {
		log.warn("Element store request {} cannot be sent by this client", request);
		if (listener instanceof ResponseHandler) {
			execute(new Runnable() {
				@Override
				public void run() {
					((ResponseHandler) listener).onError(new ChainedIOException(
							"Element store request " + request + " is not available in this client", null));
				}
			});
		}
	}

	@Override
	public void dispatch(GroupListener listener, ElementKey source, int port) {
		unavailable(listener, "group");
	}

	@Override
	public void dispatch(IndexListener listener, ElementKey source) {
		unavailable(listener, "index");
	}

	@Override
	public void dispatch(InsertListener listener, Footprint footprint, TransactionMessage transaction, EntryBase lock,
			Signature originator) {
		unavailable(listener, "insert");
	}

	@Override
	public void dispatch(RequestListener listener, ElementKey element, LockEntry lockEntry, Range range,
			BaseMessage message, Action action, EntryBase lock, Signature originator) {
		unavailable(listener, "request");
	}

	@Override
	public void dispatch(ChangeListener listener, Key element, ElementKey side, LockEntry lockEntry, EntryBase lock,
			Signature originator) {
		unavailable(listener, "change");
	}

	@Override
	public void dispatch(DeleteResponse listener, ElementKey element, ElementKey ref, LockEntry lockEntry,
			ElementKey container, BaseMessage message, Signature originator) {
		unavailable(listener, "delete");
	}

	@Override
	public void dispatch(OpenedListener listener, ElementKey element, ElementKey container, LockEntry lockEntry,
			EntryRecord[] entries, int[] indexes, Action action, EntryBase lock, Signature signature,
			Signature references) {
		unavailable(listener, "open");
	}

	@Override
	public void dispatch(Query2 listener, Link6 source, LockEntry lockEntry, Thumbnail[] thumbnails, EntryBase lock,
			Signature originator) {
		unavailable(listener, "insert with thumbnails");
	}

	@Override
	public void dispatch(ReplyMessage listener, Footprint footprint, KeyEntry entry, ItemList keys, PlanList plan,
			EntryBase lock, Signature originator) {
		unavailable(listener, "reply");
	}

	@Override
	public void dispatch(QueryListener listener, LockEntry[] interval, ItemList context, EntryBase lock,
			Signature originator) {
		unavailable(listener, "query");
	}

	@Override
	public void dispatch(Batch listener, ElementKey collection, Link2[] keys) {
		unavailable(listener, "link");
	}

	@Override
	public void dispatch(BatchListener listener, ElementKey element, TypedMessage[] messages, Signature originator) {
		unavailable(listener, "typed messages");
	}

	@Override
	public void dispatch(NoticeListener listener, Footprint source, Request restriction, Link6[] messages,
			BaseMessage message, Signature originator) {
		unavailable(listener, "notice");
	}
}
