/*
 * Lists server regions, each written to and read from a buffer as a single byte holding its
 * ordinal, so the declaration order is the wire format. The static block fixes the default region
 * and the four default regions.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum ServerRegion
{
TESTNET1,
TESTNET2,
TESTNET3,
TESTNET4,
TESTNET5,
HETZNER,
VOLLMAR,
OVH,
LEASEWEB,
ATRILA,
UNUSED1,
UNUSED2,
UNUSED3,
UNUSED4,
UNUSED5,
UNUSED6,
 ;public static final ServerRegion DEFAULT;
public static final ServerRegion[]DEFAULT_REGIONS;
public static ServerRegion fromBytes(ByteBuffer buffer)
 {
return values()[buffer.get()];

 }
static
 { DEFAULT=HETZNER;
 

DEFAULT_REGIONS=new ServerRegion[]{HETZNER,VOLLMAR,OVH,LEASEWEB};




 }
ServerRegion()
 { }
public void toBytes(ByteBuffer buffer)
 {
buffer.put((byte)ordinal());

 }
}
