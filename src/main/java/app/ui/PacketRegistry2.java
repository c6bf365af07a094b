/*
 * Type factory whose static register call installs an instance with the registry; createType maps
 * id 2701 to an ErrorModel and every other id to null.
 */
package app.ui;

/**
 * Factory for the packet types of this registry.
 */
public class PacketRegistry2 extends TypeRegistry {
  public static void register() {
    TypeRegistry.registerFactory(new PacketRegistry2());
  }

  @Override
  protected Packet createType(short id) {
    Packet type;
    switch (id) {
      case 2701:
        type = new ErrorModel();
        break;
      default:
        type = null;
        break;
    }
    return type;
  }
}
