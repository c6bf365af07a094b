/*
 * Reply type 121 that carries an element key and a country and passes both, key first, to a
 * GroupJoinListener's beginJoin when dispatched.
 */
package app.ui;

import java.nio.ByteBuffer;

public class GroupJoinAction extends Reply {

	public GroupJoinAction(ElementKey elementKey, Country country) {
		this.elementKey = elementKey;
		this.country = country;
	}
	
	@Override
	public void dispatch(Object listener) {
		((GroupJoinListener)listener).beginJoin(elementKey, country);
	}
	
	@Override
	public byte getType() { 
		return 121;
	}
	
	private Country country;
	private ElementKey elementKey;
	
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out!=null;
		// On the wire the country comes before the key, the reverse of the constructor order; each
		// is a presence byte, 0 or 1, then its bytes.
		if(country==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			country.toBytes(out);
		}
		if(elementKey==null) 
			out.put((byte)0);
		else { 
			out.put((byte)1);
			elementKey.toBytes(out);
		}
	}
	
	public GroupJoinAction(ByteBuffer in) {
		super(in);
		assert in!=null;
		// Reads country first and then key, matching toBytes; swapping these would misread both
		// fields.
		if(in.get()==0) 
			this.country = null;
		else 
			this.country = Country.read(in);
		if(in.get()==0) 
			this.elementKey = null;
		else 
			this.elementKey = ElementKey.read(in);
	}

	@Override
	public String toString() {
		String text = super.toString();
		text = text + "\t\tcountry1: "+country + "\n";
		text = text + "\t\telementkey0: "+elementKey + "\n";
		return text;		
	}
}
