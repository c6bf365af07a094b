/*
 * Renders a short HTML status report that says whether native SHA-256 and native AES are in use,
 * with the digest instance that was created.
 */
package app.ui;

import com.lanladex.common.security.provider.NativeEncryptionLib;
import com.lanladex.common.security.provider.NativeSHA256Digest;

public class EncryptionStatusPage
 extends AbstractSection
{
public EncryptionStatusPage()
 { super("Encryption status");

 }
@Override
public String getContent()
 {
AbstractDigest digest=null;
boolean nativeSha=false;
boolean nativeAes=false;
try{
digest=Crypto.createSha256Digest();
nativeSha=digest instanceof NativeSHA256Digest;
digest.dispose();
nativeAes=NativeEncryptionLib.supportsAES();

 }
catch(java.lang.Throwable ignored){
}
// If any step above throws, the flags not yet set stay false. If creating the digest itself
// failed, the instance is reported as null.
return "Try native: "+Crypto.useNative+"<br/>native SHA256: "+nativeSha+"<br/>"+"instance: "+digest+"<br/>"+"native AES: "+nativeAes;

 }
};
