/*
 * Bit field in which each index covers two bytes, or sixteen bits; used to mark indices as full
 * and to test whether they are full or hold any data.
 */
package app.ui;

public  class TwoBitSet extends BitField {		

	public TwoBitSet(int numBits, int bytes) {
		super(numBits, new byte[bytes*2]);
	}

	public void markFull(int i) {
		bits[i*2] = -1;
		bits[i*2+1] = -1;		
	}
	
	public boolean isNotFull(int index) {
		int i = index*2;
		if(i <= bits.length-2) {
			if(bits[i] == -1 && bits[i+1] == -1) {
				return false;
			} else {
				return true;
			}			
		} else {
			// Beyond the two-byte region, checks single bits from bit index*16 up to size(); for
			// example, index 5 starts at bit 80.
			for(i = i*8; i < size(); i++) {
				if(!isSet(i)) {
					return true;
				}
			}
			return false;
		}
	}

	public boolean hasData(int index) {
		int i = index*2;
		if(i <= bits.length-2) {
			if(bits[i] == 0 && bits[i+1] == 0) {
				return false;
			} else {
				return true;
			}			
		} else {
			for(i = i*8; i < size(); i++) {
				if(isSet(i)) {
					return true;
				}
			}
			return false;
		}
	}

}
