package app.ui;

/**
 * Each callback takes the listener to notify together with the values for that event.
 */
public interface PacketVisitor {
   void onJoin(GroupJoinListener listener, UserInfo user, ElementKey key, PublicKey publicKey, String firstText, String secondText);

   void onLeave(HeaderListener2 listener, Signature signature);

   void onReceipt(ChunkListener3 listener, Signature signature);

   void onStamps(ElementsListener listener, ElementKey[] keys);

   void onElement(SyncHandler handler, Address address, Signature signature);

   void onKey(NameListener listener, String text);

   void onRoute(ArrayedListener listener, ElementKey[] keys, MachineId machineId, Signature signature);

   void onNotice(NamedListener listener, String text, ElementKey key);
}
