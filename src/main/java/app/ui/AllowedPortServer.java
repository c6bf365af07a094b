/*
 * Builds the socket endpoints a server may listen on by pairing every host from getPorts(), in
 * shuffled order, with the candidate ports. The candidate ports are the test or default set,
 * chosen by test mode. If the 'server.proxy.allowedport' property is set, only that one port is
 * used, and it must belong to the candidate set or the call fails with QuickRetryException.
 * Subclasses supply the hosts; the application info supplies the property and the proxy settings.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AllowedPortServer
 extends PortConstants
{
private static final Logger log=LoggerFactory.getLogger(AllowedPortServer.class);
@Override
public final SocketEndpoint[]getAllowedListeners()
 {
HostAddress[]safeList;
int[]ports;
Integer allowedPort;
int port;
int flag;
int[]safePorts;
int j;
int length;

try{
 safeList=(HostAddress[])ArrayUtils.shuffle(getPorts());
;ports=Flags.isTestMode()?testPorts:defaultPorts;
;allowedPort=getAllowedPort();
// With no usable override, every candidate port is used. Example: 3 hosts and ports {80, 443} give
// 6 endpoints.
;if(allowedPort==null)
{return createEndpoints(safeList,ports);
 }
;port=allowedPort.intValue();
;flag=0;
;safePorts=ports;
;j=0;length=safePorts.length;
 while(j<length){if(safePorts[j]==port)
{flag=1;
;break;
 }
j++;
 }
// The configured port matched none of the candidates, so the call is rejected rather than
// listening on an unexpected port.
if(flag==0)
{throw new QuickRetryException("config parameter 'server.proxy.allowedport' has value "+allowedPort+", " +"which isn't one of "+Arrays.toString(ports));

 }
// With the same 3 hosts and an allowed port of 443, this gives 3 endpoints, all on 443.
return createEndpoints(safeList,port);

 }
catch(Throwable thrown){
throw sneakyThrow(thrown);
 }

 }
/**
 * The result is host-major: all ports for the first host, then all ports for the next host.
 */
private static SocketEndpoint[]createEndpoints(HostAddress[]safeList,int...safePorts)
 {
List<SocketEndpoint>endpoints;
HostAddress[]hosts;
int hostCount;
int i;
HostAddress targetHost;
int[]ports;
int length;
int j;
int safePort;
assert safePorts!=null&&safePorts.length>0:"at least one port is needed";
endpoints=new ArrayList<>(safeList.length*safePorts.length);
for(hostCount=(hosts=safeList).length,i=0;i<hostCount;i++)
{targetHost=hosts[i];

;for(length=(ports=safePorts).length,j=0;j<length;j++)
{safePort=ports[j];

;endpoints.add(new SocketEndpoint(targetHost,safePort));
 }
 }
return endpoints.toArray(new SocketEndpoint[endpoints.size()]);

 }
/**
 * Returns null when info is absent, when the property is unset or when the value is not an
 * integer; only the last case is logged.
 */
private Integer getAllowedPort()
 {
String value;
if(info!=null)
{value=info.getProperty("server.proxy.allowedport");

;try{
if(value==null){
return null;
 }
return Integer.valueOf(value);

 }
catch(NumberFormatException e){
log.error("config parameter 'server.proxy.allowedport' has unparsable value '"+value+"'");

return null;

 }
 }
return null;

 }
protected abstract HostAddress[]getPorts()
 throws QuickRetryException;
/**
 * Uses a fixed default name.
 */
public AllowedPortServer(IApplicationInfo info)
 { this(info,"Cloudvault");

 }
public AllowedPortServer(IApplicationInfo info,String name)
 {

 this.name=name; this.info=info; } protected final IApplicationInfo info;
@Override
public final String getName()
 {
return name;

 }
/**
 * Proxy settings are built only when Flags.flagSeven is false and info is present; otherwise this
 * returns null.
 */
@Override
public final ProxySettings createProxy()
 {
if(!Flags.flagSeven&&info!=null)
{return new ProxySettings(info);

 }
return null;

 }
// rethrows checked exceptions (e.g. from getPorts) without declaring them
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
 throws T{
throw (T)thrown;

 }
private final String name;
};
