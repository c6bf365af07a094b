/*
 * Fixed port table for service types. Only the frontend role has ports; any other role, or a type
 * the switch does not list, ends in ValidationException naming the role and type. For proxy-like
 * types, getPorts returns the multi-port proxy list, picking test or production ports by the
 * test-mode flag, and for other types it wraps the single port from getPort.
 */
package app.ui;

public class PortMapper {
    public int[] getPorts(ServiceType type, ServerRole role) throws ValidationException {
        if (role == ServerRole.FRONTEND) {
            if (type == ServiceType.PROXY || type == ServiceType.DATAPROXY || type == ServiceType.LOADER || type == ServiceType.BLOCKPROXY) {
                return Flags.isTestMode() ? PortConstants.TEST_PROXY_PORTS : PortConstants.PROXY_PORTS;
            }
            // Other frontend types get a one-element array, e.g. META gives {50030}.
            return new int[] { getPort(type, role) };
        }
        // Other roles also go through getPort, which throws for them.
        return new int[] { getPort(type, role) };
    }

    public int getPort(final ServiceType type, ServerRole role) throws ValidationException {
        if (role == ServerRole.FRONTEND) {
            switch (type) {
            case PING_A:
                return 13200;
            case PING_B:
                return 13201;
            case PING_HP:
                return 13202;
            case PING_SUPER:
                return 13203;
            case LOGGING:
                return 50000;
            case MONITORING:
                return 50001;
            case QUOTA:
                return 50010;
            case MACHINE:
                return 50011;
            case FRAGMENT:
                return 50012;
            case META:
                return 50030;
            case IDENTITY:
                return 50031;
            case CONTENT:
                return 50033;
            case NOTIFICATION:
                return 50034;
            case MANAGEMENT:
                return 50555;
            // For these types under the frontend role, getPorts returns the port list without
            // calling getPort, so these values are reached only by calling getPort directly.
            case LOADER:
                return 38088;
            case PROXY:
            case DATAPROXY:
            case BLOCKPROXY:
                return 38088;
            case LIST:
                return 50035;
            case SEARCH:
                return 50060;
            case SCORING:
                return 50040;
            case THUMBNAIL:
                return 50070;
            case LISTCHECK:
                return 50036;
            case SITEMAP:
                return 50037;
            case LUCENESEARCH:
                return 50061;
            case UPLOADAUTHORITY:
                return 50038;
            case BLOCK:
                return 50039;
            case PIECE:
                return 50041;
            case BLOB:
                return 50042;
            case BLOCKMANAGEMENT:
                return 50043;
            default:
                break;
            }

        }
        throw new ValidationException(role + ", " + type);
    }

    /**
     * Ports below 1024 form the system range; 1024 itself counts as a user port.
     */
    public static boolean isUserPort(int port) {
        return port >= 1024;
    }
}
