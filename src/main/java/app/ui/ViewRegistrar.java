package app.ui;

/**
 * Registrar of message types to construct.
 */
public class ViewRegistrar extends TypeRegistry {
   
   /**
    * Entry point to add more message types.
    */
   public static void register() {
      TypeRegistry.registerFactory(new ViewRegistrar());
   }
   
   @Override
   protected Packet createType(short type) {
      // Only message type 2406 is built here. Every other type yields null.
      if(type == 2406) return new QuerySyntaxErrorMessage();
      return null;
   }
}
