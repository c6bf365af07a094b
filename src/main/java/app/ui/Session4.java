/*
 * Turns each client call into one request record handed to inner together with the object that is
 * to get the reply. Most methods only send; sendSync and buildText instead pass their own waiting
 * sink and block until it completes. ElementListRequest, ElementRequest2 and SessionAuthRequest
 * copy the Signature they get once and use it as both start and end marker.
 */
package app.ui;

/**
 * Each method wraps its arguments in one request object and sends it through inner. The listener,
 * handler or sink passed alongside receives the reply.
 */
public class Session4 extends Delegate implements PacketVisitor {

	public Session4(Transport transport) {
		super(transport);
	}
	
	@Override
	public void onJoin(GroupJoinListener listener, UserInfo user, ElementKey key, PublicKey publicKey, String firstText, String secondText) {
		// The two strings go on, in order, as the password hint and the promo code of
		// GroupJoinRequest.
		inner.send(new GroupJoinRequest(user, key, publicKey, firstText, secondText), listener);
	}

	@Override
	public void sendBlob(ContractSink sink, Identifier blobId) {
		inner.send(new ContractMessage(blobId), sink);
	}
	
	@Override
	public void sendDataBlob(ContractSinkWide sink, Identifier blobId) {
		inner.send(new DataBlobAction(blobId), sink);
	}
	
	@Override
	public void sendStrings(PairListener2 listener, ElementKey key, String firstText, String secondText, String thirdText, String fourthText) {
		inner.send(new PairAction(key, firstText, secondText, thirdText, fourthText), listener);
	}

	@Override
	public void sendElementList(ElementListListener listener, ElementKey[] keys, Signature signature) {
		// The signature must not be null, since ElementListRequest copies it in its constructor,
		// before anything is sent.
		inner.send(new ElementListRequest(keys, signature), listener);
	}

	@Override
	public void sendMethod(MethodListener listener, String firstText, String[] texts, String secondText, String thirdText, String fourthText, Signature signature) {
		inner.send(new MethodAction(firstText, texts, secondText, thirdText, fourthText, signature), listener);
	}

	@Override
	public void sendAcknowledge(AckHandler handler, String firstText, Signature signature) {
		inner.send(new AckAction(firstText, signature),handler);
	}
		
	@Override
	public void sendSignal(SignalListener listener, Signature signature) {
		// A StringSink can serve as the listener here: it stores the string given to onData as its
		// result.
		inner.send(new SignalAction(signature), listener);
	}

	@Override
	public void onLeave(HeaderListener2 listener, Signature signature) {
		inner.send(new HeaderAction(signature), listener);
	}
	
	@Override
	public void onReceipt(ChunkListener3 listener, Signature signature) {
		// A ChunkSink2 passed as listener stores the quota given to onChunk, and its getValue
		// waits for it.
		inner.send(new ChunkAction(signature), listener);
	}
	
	@Override
	public void sendByteStatus(FinishHandler handler, byte resultCode, Signature signature) {
		inner.send(new ByteStatusAction(resultCode, signature), handler);
	}
	
	/**
	 * A FlushSink passed as handler turns handleFlush into a signal that its flush method waits
	 * on.
	 */
	@Override
	public void sendFlagged(FlushHandler2 handler, RecordMessage record, Signature signature) {
		inner.send(new FlaggedAction(record, signature), handler);
	}
	
	@Override
	public void sendInfo(InfoListener listener, Contact contact) {
		inner.send(new InfoAction(contact), listener);
	}
	
	@Override
	public void sendFileInfo(FileInfoListener listener, Name fileName) {
		// A FileInfoAction reply dispatches to openFile on a FileInfoListener; a FileInfoSink
		// passed here turns that key into a result a caller can wait for.
		inner.send(new FileInfoRequest(fileName), listener);
	}
	
	@Override
	public void onStamps(ElementsListener listener, ElementKey[] keys) {
		inner.send(new ElementsAction(keys), listener);
	}
	
	@Override
	public void onElement(SyncHandler handler, Address address, Signature signature) {
		inner.send(new DetailAction(address, signature), handler);
	}
	
	@Override
	public void sendAuthorized(ElementHandler handler, RelationNotice notice, Signature signature) {
		inner.send(new AuthorizedAction(notice, signature), handler);
	}
	
	@Override
	public void onNotice(TextHandler handler, String firstText, ElementKey key, ElementKey secondKey, String secondText, String thirdText, String fourthText, Signature signature) {
		inner.send(new DualRecordAction(firstText, key, secondKey, secondText, thirdText, fourthText, signature), handler);
	}
	
	@Override
	public void onKey(NameListener listener, String text) {
		inner.send(new NameAction(text), listener);
	}
	
	@Override
	public void onRoute(ArrayedListener listener, ElementKey[] keys, MachineId machineId, Signature signature) {
		inner.send(new RelationsRecord(keys, machineId, signature), listener);
	}
	
	@Override
	public void sendSessionStart(SessionListener3 listener, GroupMessage2 group, PublicKey publicKey, Signature signature) {
		// SessionAuthRequest copies the signature and is marked for replication; its
		// SessionAuthAction reply dispatches startSession.
		inner.send(new SessionAuthRequest(group, publicKey, signature), listener);
	}
	
	@Override
	public void sendElementStart(ElementStartListener listener, ElementKey key, Signature signature) {
		// ElementRequest2 is a mutating request; its ElementAction reply dispatches startElement
		// on an ElementStartListener.
		inner.send(new ElementRequest2(key, signature), listener);
	}
	
	@Override
	public void sendCoded(CodedListener listener, String firstText, String secondText, String thirdText, int value, Signature signature) {
		inner.send(new CodedAction(firstText, secondText, thirdText, value, signature), listener);
	}
	
	@Override
	public void sendNamed(NamedListener listener, String text, ElementKey key) {
		inner.send(new NamedAction(text, key), listener);
	}

	@Override
	public void sendTextAck(StopHandler handler, String firstText, Signature signature) {
		inner.send(new TextAckAction(firstText, signature), handler);
	}

	@Override
	public void sendPair(ChunkStartSink sink, String firstText, String secondText) {
		inner.send(new PairTextAction(firstText, secondText), sink);
	}

	@Override
	public void sendAsync(NotifyListener listener, ElementKey key, CodeMessage message, Signature signature) {
		inner.send(new AsyncAction(key, message, signature), listener);
	}

	@Override
	public void sendSync(ElementKey key, CodeMessage message, Signature signature) throws InterruptedException, ChainedIOException, SerializableException {
		// A NotifyingTask is both the listener for sendAsync and the object waited on, so this
		// call blocks its caller.
		NotifyingTask h = new NotifyingTask();
		sendAsync(h, key, message, signature);
		// The result value is dropped; only completion matters, and an interrupt, transport error
		// or remote error reaches the caller as declared.
		h.awaitResultInterruptibly();
	}
	
	@Override
	public void sendRequest(ProgressListener2 listener, CodeMessage message) throws ItemException {
		inner.send(new BusinessGroupMessage(message), listener);
	}

	@Override
	public void sendEncoded(TextListener listener, byte messageType, String secondText, String thirdText) {
		inner.send(new EncodedAction(messageType, secondText, thirdText), listener);
	}
	
	@Override
	public String buildText(byte messageType, String secondText, String thirdText) throws InterruptedException, ChainedIOException, SerializableException, AppException {
		// A TextSink stores the string given to onName as its result.
		TextSink sink = new TextSink();
		sendEncoded(sink, messageType, secondText, thirdText);
		// The cast is to String because TextSink's result is the string passed to onName; a null
		// result stays null.
		return (String) sink.awaitResultInterruptibly();
	}

}
