/*
 * Enumerates service kinds. Each kind is written as a four-byte ordinal, mapped to a loopback
 * address, or found from a class name or from text. The static block sets the mutable default type
 * to PROXY, creates the shared PortMapper and fixes the common types. The declaration order fixes
 * both the wire value and the address.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum ServiceType
{
SCORING,
QUOTA,
IDENTITY,
LOGGING,
CONTENT,
MACHINE,
FRAGMENT,
SEARCH,
RECOMMENDER,
META,
PING_A,
PING_B,
PING_HP,
PING_SUPER,
MONITORING,
NOTIFICATION,
MANAGEMENT,
LOADER,
LIST,
THUMBNAIL,
TEMPLATE,
BACKUP,
DUMMY,
SHORT_TEMPLATE,
WEB_SERVER,
HEARTBEAT,
IMPORTER,
MAINTENANCE,
PROXY,
USAGE,
DATAPROXY,
ACTIVITY,
PURCHASE,
CBCHECK,
LISTCHECK,
GIFTCARD,
SITEMAP,
WEB_MONITORING,
REFERRAL,
LUCENESEARCH,
UPLOADAUTHORITY,
THRIFT,
FILEREPAIR,
LISTVERIFIER,
MASTER,
REPLICA,
LATEST,
BLOCK,
PIECE,
BLOB,
BLOCKMANAGEMENT,
BLOCKPROXY,
PIECEAVAILABILITY,
PIECEMAINTENANCE,
UNUSED5,
UNUSED6,
UNUSED7,
 ;
public static ServiceType defaultType;
public static PortMapper registry;
public static final ServiceType[]commonTypes;
/**
 * Builds 127, then 0 or 1 from f, then the region, then the ordinal plus 2. For example, QUOTA
 * (ordinal 1) with f true and region 3 gives 127.0.3.3.
 */
public String buildLoopbackAddress(boolean f,int region)
 {
String address;

 address=new StringBuilder("127.").append(f?"0.":"1.").toString();
address=address+region+".";
address=address+(ordinal()+2);

return address;

 }
public void toBytes(ByteBuffer buffer)
 {
buffer.putInt(ordinal());

 }
public static ServiceType fromBytes(ByteBuffer buffer)
 {
return values()[buffer.getInt()];

 }
/**
 * Picks the longest type name found in the lowercased simple name, so BlockProxyService gives
 * BLOCKPROXY rather than BLOCK or PROXY. On equal lengths the earlier match is kept, and no match
 * gives DUMMY.
 */
public static ServiceType forClass(Class c)
 {
String simpleName;
ServiceType serviceType;

for(;c.isAnonymousClass();c=c.getSuperclass()){
 }
simpleName=c.getSimpleName();

serviceType=null;

for(ServiceType type:values())
{if(simpleName.toLowerCase().contains(type.name().toLowerCase())&&(serviceType==null||type.name().length()>serviceType.name().length()))
{serviceType=type;
 }
 }
return serviceType==null?DUMMY:serviceType;

 }
/**
 * Matching ignores the input's case; an unknown name throws ValidationException carrying the
 * uppercased text.
 */
public static ServiceType fromName(String s)
 throws ValidationException{
final String upperName;

 upperName=s.toUpperCase();
for(ServiceType serviceType:values()){
if(serviceType.name().equals(upperName))
{return serviceType;
 }
 }
throw new ValidationException(upperName);

 } static
 { defaultType=PROXY;
registry=new PortMapper();
commonTypes=new ServiceType[]{MACHINE,QUOTA,USAGE,IDENTITY,PROXY,DATAPROXY,META,CONTENT,LIST,UPLOADAUTHORITY};

 }
ServiceType()
 { }
}
