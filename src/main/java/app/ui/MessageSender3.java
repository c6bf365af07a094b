/*
 * Delegate that builds one request message per call and passes it, together with the listener
 * meant to receive the answer, to the send method of the inherited inner transport. Each method
 * pairs a request type with a listener type. For example, SignedHashKey goes with
 * MachineUploadsListener and SignatureRange goes with PayloadListener, and those message classes
 * implement the matching listener themselves. Beyond what Delegate provides, the class holds no
 * state.
 */
package app.ui;

public class MessageSender3 extends Delegate implements
                                                UploadSender {
  public MessageSender3(Transport client) {
    super(client);
  }

  /**
   * Pairs an ExtendedKeyMessage, built from the tree content and key pair, with a BooleanListener
   * callback.
   */
  public void sendFlagMessage(BooleanListener client, TreeContent sourceJob, KeyPair target) {
    inner.send(new ExtendedKeyMessage(sourceJob, target), client);
  }

  /**
   * All five arguments go into one PermissionPairRequest, which is sent with the
   * PermissionPairListener.
   */
  public void sendPermissionPair(PermissionPairListener client, Address address,
                                 Key hashKey, Prefix[] reducedKeys,
                                 short[] reducedBuckets, boolean isUpload) {
    inner.send(new PermissionPairRequest(address, hashKey, reducedKeys,
        reducedBuckets, isUpload), client);
  }

  public void sendNodeList(NodeListener client, KeyPair[] permission,
                           boolean isUpdate, Key identifier) {
    inner.send(new NodeListRequest(permission, isUpdate, identifier),
        client);
  }

  public void sendIndexedFlag(IndexedFlagListener client, Key hashKey) {
    inner.send(new FragmentRequestMessage(hashKey), client);
  }

  /**
   * SignedHashKey stores signature.copy() rather than the caller's object, so a null signature
   * throws while the message is being built.
   */
  public void sendSignedKeyRange(MachineUploadsListener client, Key hk,
                                 int blocks, Signature signature) {
    inner.send(new SignedHashKey(hk, blocks, signature), client);
  }

  /**
   * A null signature throws inside the SignatureRange constructor, which calls copy on it.
   */
  public void sendSignatureRange(PayloadListener client, Signature signature) {
    inner.send(new SignatureRange(signature), client);
  }

  public void sendSwitchMessage(SwitchListener client, Key trackerHash,
                                ListUpdate switchData, Signature signature) {
    inner.send(new ListUpdateMessage(trackerHash, switchData, signature), client);
  }

  /**
   * Sends a ChallengeMessage built from the hash, with a CancelListener2 for the reply.
   */
  public void onCancel(CancelListener2 client, Key hash) {
    inner.send(new ChallengeMessage(hash), client);
  }

  /**
   * Sends a SignedUploadMessage with the key and time; the reply goes to a TimedReplyListener.
   */
  public void onTimedReply(TimedReplyListener client, Key key, long time) {
    inner.send(new SignedUploadMessage(key, time), client);
  }

  public void onRangeReply(RangeReplyListener client, long timestamp,
                           int selectedPeers, Signature signature) {
    inner.send(new RangeRequestMessage(timestamp, selectedPeers, signature), client);
  }

  /**
   * All five values go into one BlockRangeRequest, which is passed with the BlockReplyListener.
   */
  public void onBlockReply(BlockReplyListener client, long timestamp,
                           ShortRange hexUserId, int index, int selectedPeers,
                           Signature signature) {
    inner.send(new BlockRangeRequest(timestamp, hexUserId, index,
        selectedPeers, signature), client);
  }
}
