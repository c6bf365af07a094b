package app.ui;

/**
 * Pings the endpoints of the keys generated for a zone and returns the first response.
 */

public class ParallelRouter
{
     private PingManager routing;

     public ParallelRouter(PingManager routing) {
          this.routing = routing;
     }

     /**
      * Lookups are refused on the thread KeepAlive marks as forbidden.
      */
     public PingResponse find(KeyGenerator zone) throws ProxyException, NotConnectedException {
          if (KeepAlive.isForbiddenThread())
               throw new StoreException2("Forbidden thread");
          return findClosest(zone);
     }

     private PingResponse findClosest(KeyGenerator zone) throws ProxyException, NotConnectedException {
          // Five candidate keys. The first non-null response in key order wins, not the earliest
          // to arrive. If none answers, ProxyException is thrown.
          Address[] key = zone.generateKeys(5);

          Endpoint[] request = new Endpoint[key.length];
          for (int i = 0; i < key.length; i++) {
               request[i] = key[i].toEntry().getAddress();
               assert request[i] != null;
          }

          PingResponse[] response = routing.pingAll(request, 1000, 1);
          for (int i = 0; i < key.length; i++)
               if (response[i] != null)
                    return response[i];

          throw new ProxyException();
     }
}
