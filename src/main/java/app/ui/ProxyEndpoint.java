/*
 * Pairs a server role with a port and writes it as the role's bytes followed by a four-byte port,
 * which the buffer constructor reads back in that order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ProxyEndpoint {
    private ServerRole protocol;
    private int port;

    public ProxyEndpoint(ServerRole protocol, int port) {
        this.protocol = protocol;
        this.port = port;
        assert port < 65534;
    }

    public ProxyEndpoint(ByteBuffer buffer) {
        this.protocol = ServerRole.fromBytes(buffer);
        this.port = buffer.getInt();
    }

    public void toBytes(ByteBuffer buffer) {
        protocol.toBytes(buffer);
        buffer.putInt(port);
    }

    @Override
    public int hashCode() {
        return port;
    }

    @Override
    public String toString() {
        return "(" + protocol.toString().toLowerCase() + " " + port + ")";
    }

    @Override
    public boolean equals(Object o) {
        ProxyEndpoint other = (ProxyEndpoint)o;
        // Hashing on the port alone fits equals, which also needs the same role; the assertion
        // expects one port never to carry two roles.
        assert other.port != port || other.protocol == protocol;
        return other.protocol == protocol && other.port == port;
    }
}
