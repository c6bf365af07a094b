/*
 * Mutating request, type 120, that sends a new account's user info, project key, public key,
 * password hint and promo code, any of which may be null. The server side calls beginJoin, which
 * stores the GroupJoinAction that getReply returns. Fields go out as a presence byte, 0 or 1, then
 * the value, in a fixed order that differs from the constructor's.
 */
package app.ui;

import java.nio.ByteBuffer;

public class GroupJoinRequest extends BaseRecord implements GroupJoinListener {

	public GroupJoinRequest(UserInfo userInfo, ElementKey projectKey, PublicKey publicKey, String passwordHint, String promoCode) {
		this.userInfo = userInfo;
		this.elementKey = projectKey;
		this.asymmetricKey = publicKey;
		this.passwordHint = passwordHint;
		this.promoCode = promoCode;		
	}
	
	@Override
	public byte getType() {
		return 120;
	}
	
	@Override
	public final boolean isMutating() {
		return true;
	}

	public void beginJoin(ElementKey elementKey, Country country) {
		action = new GroupJoinAction(elementKey, country);
	}
	
	@Override
	public PartitionKey getPartitionKey() {
		return PartitionKey.DEFAULT;
	}
	
	private GroupJoinAction action;
	private UserInfo userInfo;
	private ElementKey elementKey;
	private PublicKey asymmetricKey;
	private String passwordHint;
	private String promoCode;
	
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out!=null;
		// Wire order is public key, project key, password hint, promo code, user info; the reading
		// constructor below must keep exactly this order.
		if(asymmetricKey==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			asymmetricKey.toBytes(out);
		}
		if(elementKey==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			elementKey.toBytes(out);
		}
		if(passwordHint==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			// Strings are written with Codec2.writeString and come back through Codec2.readString.
			Codec2.writeString(passwordHint, out);
		}
		if(promoCode==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			Codec2.writeString(promoCode, out);
		}
		if(userInfo==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			userInfo.toBytes(out);
		}
	}
	
	public GroupJoinRequest(ByteBuffer in) {
		super(in);
		assert in!=null;
		// The public key is rebuilt with PublicKey.fromBytes; a 0 byte leaves it null.
		if(in.get()==0) 
			this.asymmetricKey = null;
		else 
			this.asymmetricKey = PublicKey.fromBytes(in);
		if(in.get()==0) 
			this.elementKey = null;
		else 
			this.elementKey = ElementKey.read(in);
		if(in.get()==0) 
			this.passwordHint = null;
		else 
			this.passwordHint = Codec2.readString(in);
		if(in.get()==0) 
			this.promoCode = null;
		else 
			this.promoCode = Codec2.readString(in);
		// User info is written with its own toBytes but read back through the protocol serializer
		// of CompositeSerializer.DEFAULT and cast to UserInfo, so both sides have to agree on that
		// format, and any other message type there ends in a ClassCastException.
		if(in.get()==0) 
			this.userInfo = null;
		else 
			this.userInfo = (UserInfo) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(in);
	}

	/** The new account: name, e-mail, root key. */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/** The key of the account's project (its owner key). */
	public ElementKey getProjectKey() {
		return elementKey;
	}

	public PublicKey getPublicKey() {
		return asymmetricKey;
	}

	public String getPasswordHint() {
		return passwordHint;
	}

	public String getPromoCode() {
		return promoCode;
	}

	/** Server side: the reply built by beginJoin. */
	public GroupJoinAction getReply() {
		return action;
	}

	@Override
	public String toString() {
		String text = super.toString();
		text = text + "\t\tasymmetricpublickey3: "+asymmetricKey + "\n";
		text = text + "\t\telementkey2: "+elementKey + "\n";
		text = text + "\t\tstring4: "+passwordHint + "\n";
		text = text + "\t\tstring5: "+promoCode + "\n";
		text = text + "\t\tuserinfo1: "+userInfo + "\n";
		return text;		
	}
}
