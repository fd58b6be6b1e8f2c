/*
 * Part of the GeoShop stand-in server (see GeoShopStub): the dataset search of meta mode, over the stand-in's
 * datasets (stubs/data/datasets.ser). Not the real server.
 */

import ch.tormelia.geoshop.server.IServerUser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StubMeta
{
   /**
    * Datasets of the category and subcategory (empty: all) whose description holds the keyword (any case),
    * answered as element 0 of the result.
    */
   static Vector searchDataset(GeoShopStub stub, IServerUser user, String category, String subcategory, String keyword) throws GeoShopStub.StubError
   {
      String word = keyword == null ? "" : keyword.trim().toLowerCase();
      Vector found = new Vector();
      for (Enumeration e = stub.datasets.elements(); e.hasMoreElements(); )
      {
         Hashtable d = (Hashtable) e.nextElement();
         if (!matches(category, d.get("category")) || !matches(subcategory, d.get("subcategory")))
            continue;
         if (word.length() > 0 && ((String) d.get("description")).toLowerCase().indexOf(word) < 0)
            continue;
         found.addElement(d);
      }
      Vector result = new Vector(1);
      result.addElement(found);
      return result;
   }

   private static boolean matches(String wanted, Object value)
   {
      return wanted == null || wanted.equals("") || wanted.equals(value);
   }
}
