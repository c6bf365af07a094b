/*
 * Callback interface with one method per operation. Every method except sendSync and buildText
 * takes a listener, handler or sink as its first argument and returns void, so results reach that
 * object. sendSync and buildText instead declare checked exceptions, and buildText returns its
 * text directly. Several types it passes are defined alongside it, such as GroupMessage2,
 * RecordMessage and the ContractSink that ContractMessage implements.
 */
package app.ui;

public interface PacketVisitor {
   void onJoin(GroupJoinListener listener, UserInfo user, ElementKey key, PublicKey publicKey, String firstText, String secondText);

   void onLeave(HeaderListener2 listener, Signature signature);

   void onReceipt(ChunkListener3 listener, Signature signature);

   void onStamps(ElementsListener listener, ElementKey[] keys);

   void onElement(SyncHandler handler, Address address, Signature signature);

   /**
    * onKey and sendRequest are the only listener-taking methods that declare checked exceptions.
    */
   void onKey(NameListener listener, String text) throws ParseException2;

   void onRoute(ArrayedListener listener, ElementKey[] keys, MachineId machineId, Signature signature);

   void sendNamed(NamedListener listener, String text, ElementKey key);

   /**
    * sendBlob reports to a ContractSink, while sendDataBlob reports to ContractSinkWide, which
    * also receives a second id.
    */
   void sendBlob(ContractSink sink, Identifier blobId);

   void sendDataBlob(ContractSinkWide sink, Identifier blobId);

   void sendStrings(PairListener2 listener, ElementKey key, String firstText, String secondText, String thirdText, String fourthText);

   void sendElementList(ElementListListener listener, ElementKey[] keys, Signature signature);

   void sendMethod(MethodListener listener, String firstText, String[] texts, String secondText, String thirdText, String fourthText, Signature signature);

   void sendAcknowledge(AckHandler handler, String firstText, Signature signature);

   void sendSignal(SignalListener listener, Signature signature);

   void sendByteStatus(FinishHandler handler, byte resultCode, Signature signature);

   void sendFlagged(FlushHandler2 handler, RecordMessage record, Signature signature);

   void sendInfo(InfoListener listener, Contact contact);

   void sendFileInfo(FileInfoListener listener, Name fileName);

   void sendAuthorized(ElementHandler handler, RelationNotice notice, Signature signature);

   void onNotice(TextHandler handler, String firstText, ElementKey key, ElementKey secondKey, String secondText, String thirdText, String fourthText, Signature signature);

   void sendSessionStart(SessionListener3 listener, GroupMessage2 group, PublicKey publicKey, Signature signature);

   void sendElementStart(ElementStartListener listener, ElementKey key, Signature signature);

   void sendCoded(CodedListener listener, String firstText, String secondText, String thirdText, int value, Signature signature);

   void sendTextAck(StopHandler handler, String firstText, Signature signature);

   void sendPair(ChunkStartSink sink, String firstText, String secondText);

   void sendAsync(NotifyListener listener, ElementKey key, CodeMessage message, Signature signature);

   /**
    * Has no listener argument, so its outcome is reported only by returning or throwing.
    */
   void sendSync(ElementKey key, CodeMessage message, Signature signature) throws InterruptedException, ChainedIOException, SerializableException;

   void sendRequest(ProgressListener2 listener, CodeMessage message) throws ItemException;

   void sendEncoded(TextListener listener, byte messageType, String secondText, String thirdText);

   /**
    * Returns the text directly and throws the same checked exceptions as sendSync plus
    * AppException.
    */
   String buildText(byte messageType, String secondText, String thirdText) throws InterruptedException, ChainedIOException, SerializableException, AppException;
}
