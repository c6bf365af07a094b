/*
 * Names server roles, each serialized as a one-byte ordinal, and infers a role from a class's
 * simple name.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum ServerRole
{
FRONTEND,
BACKEND,
ADMIN,
RAW,
UNUSED0,
REPLICATION,
STATUS,
SERVICE_TEMPLATE,
UNUSED1,
UNUSED2,
UNUSED3,
 ;;
public static ServerRole forClass(Class c)
 { while(c.isAnonymousClass())c=c.getSuperclass();
return fromSimpleName(c.getSimpleName());


 }
/**
 * Names of four characters or fewer, and names that match no role, give FRONTEND. Otherwise the
 * first role in declaration order whose name appears in the uppercased name wins. For example,
 * AdminBackendX gives BACKEND, because BACKEND is declared before ADMIN.
 */
public static ServerRole fromSimpleName(String className)
 {
if(className.length()<=4){
return FRONTEND;

 }
className=className.toUpperCase();
for(ServerRole role:ServerRole.values())
{if(className.contains(role.name()))
{return role;
 }
 }
return FRONTEND;

 }
public static ServerRole fromBytes(ByteBuffer buffer)
 {
return values()[buffer.get()];

 }
ServerRole()
 { }
public void toBytes(ByteBuffer buffer)
 {
buffer.put((byte)ordinal());

 }
}
