/*
 * Request type 60 that sends a group message and a public key between a start and an end signature
 * marker, and is marked for replication through shouldReplicate. The server side calls
 * startSession, which stores an empty SessionAuthAction that getReply returns. Each field goes out
 * as a presence byte, 0 or 1, then its bytes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SessionAuthRequest extends BaseRecord implements SessionListener3 {

	public SessionAuthRequest(GroupMessage2 groupMessage, PublicKey publicKey, Signature marker) {
		this.groupMessage = groupMessage;
		this.publicKey = publicKey;
		// Start and end markers share one copy of the signature; a null marker throws here, since
		// copy is called on it.
		this.signatureStart = marker.copy();
		this.signatureEnd = signatureStart;		
	}
	
	@Override
	public byte getType() {
		return 60;
	}
	
	@Override
	public final boolean shouldReplicate() {
		return true;
	}

	public void startSession() {
		action = new SessionAuthAction();
	}
	
	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}
	
	private GroupMessage2 groupMessage;
	private PublicKey publicKey;
	private Signature signatureStart; // marker
	private Signature signatureEnd; // marker
	private SessionAuthAction action;
	
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out!=null;
		// Wire order is start marker, public key, group message, end marker; the reading
		// constructor keeps the same order.
		if(signatureStart==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			signatureStart.toBytes(out);
		}
		if(publicKey==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			publicKey.toBytes(out);
		}
		if(groupMessage==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			groupMessage.toBytes(out);
		}
		if(signatureEnd==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			signatureEnd.toBytes(out);
		}
	}
	
	public SessionAuthRequest(ByteBuffer in) {
		super(in);
		assert in!=null;
		if(in.get()==0) 
			this.signatureStart = null;
		else 
			this.signatureStart = Signature.read(in);
		if(in.get()==0) 
			this.publicKey = null;
		else 
			this.publicKey = PublicKey.fromBytes(in);
		// The group message is read through the protocol serializer of CompositeSerializer.DEFAULT
		// and cast, so it must come back as a GroupMessage2 or a ClassCastException follows.
		if(in.get()==0) 
			this.groupMessage = null;
		else 
			this.groupMessage = (GroupMessage2) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
		if(in.get()==0) 
			this.signatureEnd = null;
		else 
			this.signatureEnd = Signature.read(in);
	}

	public GroupMessage2 getGroup() {
		return groupMessage;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	/** The end marker as read: it names the signing key. */
	public Signature getSignature() {
		return signatureEnd;
	}

	/** Server side: the reply built by startSession. */
	public SessionAuthAction getReply() {
		return action;
	}

	@Override
	public String toString() {
		String _indent = super.toString();
		_indent = _indent + "\t\taaaSignatureStartMarker: "+signatureStart + "\n";
		_indent = _indent + "\t\tasymmetricpublickey2: "+publicKey + "\n";
		_indent = _indent + "\t\tgroupinfo1: "+groupMessage + "\n";
		_indent = _indent + "\t\tzzzSignatureEndMarker: "+signatureEnd + "\n";
		return _indent;		
	}
}
