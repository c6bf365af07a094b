/*
 * Describes one host and the role/port endpoints a service type exposes there, built from the port
 * registry or read back from a buffer. The endpoint set keeps insertion order, so the serialized
 * form and the text follow the role enumeration order. Equality and hashing use the address and
 * the endpoints but ignore the port offset.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyRoute {
    private static final Logger log = LoggerFactory.getLogger(ProxyRoute.class);
    private final HostAddress address;
    private final Set endpoints;
    /**
     * Added to every port that is looked up; it reads back as -1 from data without an offset
     * field.
     */
    private final int portOffset;

    public ProxyRoute(HostAddress address, ServiceType serviceType) {
        this(address, 0, serviceType);
    }

    public ProxyRoute(HostAddress address, int portOffset, ServiceType serviceType) {
        this.address = address;
        this.endpoints = new LinkedHashSet();
        this.portOffset = portOffset;

        for (ServerRole role : ServerRole.values()) {
            try {
                int[] ports = ServiceType.registry.getPorts(serviceType, role);
                // A nonzero offset is only expected when a role has a single port.
                assert ports.length == 1 || portOffset == 0 : "todo: support this case";
                int userPort = 0;
                for (int port : ports) {
                    if (PortMapper.isUserPort(port)) {
                        userPort += 1;
                    }
                    // With offset 5, port 50000 is stored as 50005.
                    this.endpoints.add(new ProxyEndpoint(role, port + this.portOffset));
                }
                // Each role must have exactly one port at or above 1024.
                assert userPort == 1 : userPort + ", " + address + ", " + serviceType + ", " + role;
            }
            catch (ValidationException ignored) {
                // not all roles are defined; that's ok
            }
        }
    }

    public ProxyRoute(ByteBuffer buffer) {
        final byte version = buffer.get();
        // With assertions off, any version other than 2 is read as version 1.
        assert version == 1 || version == 2 : "unknown version: " + version;
        this.address = new HostAddress(buffer);
        this.endpoints = new LinkedHashSet();
        int size = buffer.getInt();
        for (int i = 0; i < size; ++i) {
            endpoints.add(new ProxyEndpoint(buffer));
        }
        if (version == 2) {
            portOffset = buffer.getInt();
        }
        else {
            portOffset = -1;
        }
    }

    public void toBytes(ByteBuffer buffer) {
        // Version 1 is written, so the offset is not serialized; the endpoint ports already
        // include it.
        final byte VERSION = 1;
        buffer.put(VERSION);
        address.toBytes(buffer);
        buffer.putInt(endpoints.size());
        for (Object element : endpoints) {
            ProxyEndpoint endpoint = (ProxyEndpoint)element;
            endpoint.toBytes(buffer);
        }
        if (VERSION >= 2) {
            buffer.putInt(portOffset);
        }
    }

    @Override
    public boolean equals(Object o) {
        ProxyRoute other = (ProxyRoute)o;
        // Equal size plus containsAll gives set equality whatever the iteration order.
        return address.equals(other.address) && endpoints.containsAll(other.endpoints) && endpoints.size() == other.endpoints.size();
    }

    @Override
    public int hashCode() {
        int result = address.hashCode();
        for (Object element : endpoints) {
            ProxyEndpoint endpoint = (ProxyEndpoint)element;
            // OR-combining does not depend on order, so equal endpoint sets give equal hashes.
            result |= endpoint.hashCode();
        }
        return result;
    }

    public HostAddress getAddress() {
        return address;
    }

    @Override
    public String toString() {
        ArrayList eps = new ArrayList();
        for (Object ep : endpoints) {
            eps.add(ep.toString());
        }

        StringBuilder sb = new StringBuilder();
        sb.append(address + " ");
        for (Object ep : eps) {
            sb.append(ep + " ");
        }
        // trim drops the space after the last endpoint, leaving the address and endpoints
        // separated by single spaces.
        return sb.toString().trim();
    }
}
