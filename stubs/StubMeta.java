/*
 * Part of the GeoShop stand-in server (see GeoShopStub): the dataset search of meta mode.
 */

import ch.tormelia.geoshop.server.IServerUser;

import java.util.Vector;

public class StubMeta
{
   static Vector searchDataset(GeoShopStub stub, IServerUser user, String category, String subcategory, String keyword) throws GeoShopStub.StubError
   {
      throw new GeoShopStub.StubError(GeoShopStub.UNKNOWN_METHOD, "searchDataset not available");
   }
}
