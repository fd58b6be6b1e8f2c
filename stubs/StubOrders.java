/*
 * Part of the GeoShop stand-in server (see GeoShopStub): prices, orders and passwords.
 */

import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerUser;

import java.util.Vector;

public class StubOrders
{
   static Vector calculatePrice(GeoShopStub stub, IServerUser user, IServerOrder order) throws GeoShopStub.StubError
   {
      throw new GeoShopStub.StubError(GeoShopStub.UNKNOWN_METHOD, "calculatePrice not available");
   }

   static Long sendOrder(GeoShopStub stub, IServerUser user, IServerOrder order) throws GeoShopStub.StubError
   {
      throw new GeoShopStub.StubError(GeoShopStub.UNKNOWN_METHOD, "sendOrder not available");
   }

   static Boolean changePassword(GeoShopStub stub, IServerUser user, String password) throws GeoShopStub.StubError
   {
      throw new GeoShopStub.StubError(GeoShopStub.UNKNOWN_METHOD, "changePassword not available");
   }
}
