/*
 * Part of the GeoShop stand-in server (see GeoShopStub): queries and object links, computed from the stand-in's features.
 */

import ch.tormelia.geoshop.server.IServerSelection;
import ch.tormelia.geoshop.server.IServerUser;

import java.util.Hashtable;
import java.util.Vector;

public class StubSearch
{
   static Vector executeQuery(GeoShopStub stub, IServerUser user, String name, Hashtable params) throws GeoShopStub.StubError
   {
      throw new GeoShopStub.StubError(GeoShopStub.UNKNOWN_METHOD, "executeQuery not available");
   }

   static Vector getAllLinks(GeoShopStub stub, IServerSelection s, Double x, Double y, Integer scale) throws GeoShopStub.StubError
   {
      throw new GeoShopStub.StubError(GeoShopStub.UNKNOWN_METHOD, "getAllLinks not available");
   }

   static String getFirstLink(GeoShopStub stub, IServerSelection s, Double x, Double y, String oclass, Integer scale) throws GeoShopStub.StubError
   {
      throw new GeoShopStub.StubError(GeoShopStub.UNKNOWN_METHOD, "getFirstLink not available");
   }
}
