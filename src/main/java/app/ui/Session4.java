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
	public void onJoin(GroupJoinListener listener, UserInfo userinfo, ElementKey elementkey, PublicKey asymmetricpublickey3, String string4, String string5) {
		// The arguments follow the GroupJoinRequest constructor order, not its wire order.
		inner.send(new GroupJoinRequest(userinfo, elementkey, asymmetricpublickey3, string4, string5), listener);
	}

	@Override
	public void sendBlob(ContractSink sink, Identifier datablobid) {
		inner.send(new ContractMessage(datablobid), sink);
	}
	
	@Override
	public void sendDataBlob(ContractSinkWide sink, Identifier datablobids) {
		inner.send(new DataBlobAction(datablobids), sink);
	}
	
	@Override
	public void sendStrings(PairListener2 listener, ElementKey elementkey, String string2, String string3, String string4, String string5) {
		inner.send(new PairAction(elementkey, string2, string3, string4, string5), listener);
	}

	@Override
	public void sendElementList(ElementListListener listener, ElementKey[] elementKeys, Signature aaaSignatureStartMarker) {
		// The key array is passed on without copying, so it must not be changed until it has been
		// written.
		inner.send(new ElementListRequest(elementKeys, aaaSignatureStartMarker), listener);
	}

	@Override
	public void sendMethod(MethodListener listener, String string2, String[] string_voidarray2, String string3, String string4, String string5, Signature aaaSignatureStartMarker) {
		inner.send(new MethodAction(string2, string_voidarray2, string3, string4, string5, aaaSignatureStartMarker), listener);
	}

	@Override
	public void sendAcknowledge(AckHandler handler, String string2, Signature aaaSignatureStartMarker) {
		inner.send(new AckAction(string2, aaaSignatureStartMarker),handler);
	}
		
	@Override
	public void sendSignal(SignalListener listener, Signature aaaSignatureStartMarker) {
		inner.send(new SignalAction(aaaSignatureStartMarker), listener);
	}

	@Override
	public void onLeave(HeaderListener2 listener, Signature aaaSignatureStartMarker) {
		inner.send(new HeaderAction(aaaSignatureStartMarker), listener);
	}
	
	@Override
	public void onReceipt(ChunkListener3 listener, Signature aaaSignatureStartMarker) {
		inner.send(new ChunkAction(aaaSignatureStartMarker), listener);
	}
	
	@Override
	public void sendByteStatus(FinishHandler handler, byte resultcodes, Signature aaaSignatureStartMarker) {
		inner.send(new ByteStatusAction(resultcodes, aaaSignatureStartMarker), handler);
	}
	
	@Override
	public void sendFlagged(FlushHandler2 handler, RecordMessage executionlog, Signature aaaSignatureStartMarker) {
		inner.send(new FlaggedAction(executionlog, aaaSignatureStartMarker), handler);
	}
	
	@Override
	public void sendInfo(InfoListener listener, Contact collectionlocator) {
		inner.send(new InfoAction(collectionlocator), listener);
	}
	
	@Override
	public void sendFileInfo(FileInfoListener listener, Name filename1) {
		// Nothing is blocked here. Use a FileInfoSink as the listener to wait for the resulting
		// key.
		inner.send(new FileInfoRequest(filename1), listener);
	}
	
	@Override
	public void onStamps(ElementsListener listener, ElementKey[] elementkeys3) {
		inner.send(new ElementsAction(elementkeys3), listener);
	}
	
	@Override
	public void onElement(SyncHandler handler, Address collectiontitle, Signature aaaSignatureStartMarker) {
		inner.send(new DetailAction(collectiontitle, aaaSignatureStartMarker), handler);
	}
	
	@Override
	public void sendAuthorized(ElementHandler handler, RelationNotice collectionsummary, Signature aaaSignatureStartMarker) {
		inner.send(new AuthorizedAction(collectionsummary, aaaSignatureStartMarker), handler);
	}
	
	@Override
	public void onNotice(TextHandler handler, String string2, ElementKey elementkey, ElementKey elementkey2, String string3, String string4, String string5, Signature aaaSignatureStartMarker) {
		inner.send(new DualRecordAction(string2, elementkey, elementkey2, string3, string4, string5, aaaSignatureStartMarker), handler);
	}
	
	@Override
	public void onKey(NameListener listener, String string2) {
		inner.send(new NameAction(string2), listener);
	}
	
	@Override
	public void onRoute(ArrayedListener listener, ElementKey[] elementkeys3, MachineId comid, Signature aaaSignatureStartMarker) {
		inner.send(new RelationsRecord(elementkeys3, comid, aaaSignatureStartMarker), listener);
	}
	
	@Override
	public void sendSessionStart(SessionListener3 listener, GroupMessage2 groupinfo, PublicKey asymmetricpublickey, Signature aaaSignatureStartMarker) {
		// SessionAuthRequest copies the marker, so a null marker throws NullPointerException
		// before anything is submitted.
		inner.send(new SessionAuthRequest(groupinfo, asymmetricpublickey, aaaSignatureStartMarker), listener);
	}
	
	@Override
	public void sendElementStart(ElementStartListener listener, ElementKey elementkey1, Signature aaaSignatureStartMarker) {
		// ElementRequest2 also copies the marker, so a null marker throws NullPointerException
		// before submit.
		inner.send(new ElementRequest2(elementkey1, aaaSignatureStartMarker), listener);
	}
	
	@Override
	public void sendCoded(CodedListener listener, String string2, String string3, String string4, int value, Signature aaaSignatureStartMarker) {
		inner.send(new CodedAction(string2, string3, string4, value, aaaSignatureStartMarker), listener);
	}
	
	@Override
	public void sendNamed(NamedListener listener, String string2, ElementKey elementkey) {
		inner.send(new NamedAction(string2, elementkey), listener);
	}

	@Override
	public void sendTextAck(StopHandler handler, String string2, Signature aaaSignatureStartMarker) {
		inner.send(new TextAckAction(string2, aaaSignatureStartMarker), handler);
	}

	@Override
	public void sendPair(ChunkStartSink sink, String string2, String string3) {
		inner.send(new PairTextAction(string2, string3), sink);
	}

	@Override
	public void sendAsync(NotifyListener listener, ElementKey elementkey, CodeMessage businessgroupmessage, Signature aaaSignatureStartMarker) {
		inner.send(new AsyncAction(elementkey, businessgroupmessage, aaaSignatureStartMarker), listener);
	}

	/**
	 * Blocking form of sendAsync. It submits with a local NotifyingTask and returns only once
	 * awaitResultInterruptibly returns. No result is passed back to the caller.
	 */
	@Override
	public void sendSync(ElementKey elementkey, CodeMessage businessgroupmessage, Signature aaaSignatureStartMarker) throws InterruptedException, ChainedIOException, SerializableException {
		NotifyingTask h = new NotifyingTask();
		sendAsync(h, elementkey, businessgroupmessage, aaaSignatureStartMarker);
		h.awaitResultInterruptibly();
	}
	
	@Override
	public void sendRequest(ProgressListener2 listener, CodeMessage businessgroupmessage) throws ItemException {
		inner.send(new BusinessGroupMessage(businessgroupmessage), listener);
	}

	@Override
	public void sendEncoded(TextListener listener, byte businessgroupmessagetypes, String string3, String string4) {
		inner.send(new EncodedAction(businessgroupmessagetypes, string3, string4), listener);
	}
	
	/**
	 * Blocking form of sendEncoded. The cast to String holds because TextSink's only callback,
	 * onText, stores a String.
	 */
	@Override
	public String buildText(byte businessgroupmessagetypes, String string3, String string4) throws InterruptedException, ChainedIOException, SerializableException, AppException {
		TextSink sink = new TextSink();
		sendEncoded(sink, businessgroupmessagetypes, string3, string4);
		return (String) sink.awaitResultInterruptibly();
	}

}
