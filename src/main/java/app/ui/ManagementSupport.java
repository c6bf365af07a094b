/*
 * Picks a provider-name source once, at class load: the JMX-based one if
 * javax.management.MBeanServer can be loaded, otherwise the fallback.
 */
package app.ui;

public class ManagementSupport {
   private static final boolean jmxAvailable;

   public static String getProviderName() {
      if (jmxAvailable) {
         return JmxProvider.getProviderName();
      } else {
         return FallbackProvider.getProviderName();
      }
   }

   static {
      boolean flag;
      try {
         Class.forName("javax.management.MBeanServer");
         flag = true;
      } catch (ClassNotFoundException e) {
         flag = false;
      }
      
      jmxAvailable = flag;
   }
}
