/*
 * Part of the GeoShop stand-in server (see GeoShopStub): queries and object links, computed from the stand-in's features.
 * Not the real server's search.
 */

import ch.tormelia.geoshop.server.IServerSelection;
import ch.tormelia.geoshop.server.IServerUser;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class StubSearch
{
   /**
    * Features of the query's layers whose attributes match every field value given (one of the comma-joined values,
    * without case); answered as x, y, id (query with zoomarea: centre of each hit) or minx, miny, maxx, maxy, id.
    */
   static Vector executeQuery(GeoShopStub stub, IServerUser user, String name, Hashtable params) throws GeoShopStub.StubError
   {
      Hashtable query = GeoShopStub.findByName(user.getQueries(), name);
      if (query == null || query.get("layers") == null)
         throw new GeoShopStub.StubError(GeoShopStub.SERVER_ERROR, "unknown query " + name);
      Vector layers = (Vector) query.get("layers");
      boolean points = query.get("zoomarea") != null;
      Vector result = new Vector();
      for (Enumeration e = stub.features.elements(); e.hasMoreElements(); )
      {
         Hashtable f = (Hashtable) e.nextElement();
         if (!layers.contains(f.get("layer")) || !matches(f, params))
            continue;
         double[] b = StubRenderer.extent(f);
         if (points)
         {
            result.addElement(new Double((b[0] + b[2]) / 2));
            result.addElement(new Double((b[1] + b[3]) / 2));
         }
         else
            for (int i = 0; i < 4; i++)
               result.addElement(new Double(b[i]));
         result.addElement(f.get("id"));
      }
      return result;
   }

   private static boolean matches(Hashtable f, Hashtable params)
   {
      Hashtable attributes = (Hashtable) f.get("attributes");
      for (Enumeration e = params.keys(); e.hasMoreElements(); )
      {
         String field = (String) e.nextElement();
         String value = String.valueOf(params.get(field)).trim();
         if (value.length() == 0)
            continue;
         Object a = attributes.get(field);
         boolean found = false;
         for (StringTokenizer t = new StringTokenizer(value, ","); t.hasMoreTokens() && !found; )
            found = a != null && t.nextToken().trim().equalsIgnoreCase(String.valueOf(a));
         if (!found)
            return false;
      }
      return true;
   }

   /**
    * Links of the features of the selection's layers within 5 pixels (at 96 dpi and the given scale) of the point:
    * class, link (the feature's attributes as query pairs) and id.
    */
   static Vector getAllLinks(GeoShopStub stub, IServerSelection s, Double x, Double y, Integer scale) throws GeoShopStub.StubError
   {
      double px = x.doubleValue(), py = y.doubleValue();
      double tolerance = 5 * 0.0254 / 96 * scale.intValue();
      Vector links = new Vector();
      Vector near = new StubRenderer(stub).featuresIn(s.getParams(), px - tolerance, py - tolerance, px + tolerance, py + tolerance);
      for (Enumeration e = near.elements(); e.hasMoreElements(); )
      {
         Hashtable f = (Hashtable) e.nextElement();
         if (f.get("attributes") == null || distance(f, px, py) > tolerance)
            continue;
         Hashtable link = new Hashtable();
         link.put("class", f.get("class"));
         link.put("link", link(f));
         link.put("id", f.get("id"));
         links.addElement(link);
      }
      return links;
   }

   /**
    * Link of the topmost feature at the point (the last of getAllLinks) of the class ("*": any); "" if none.
    */
   static String getFirstLink(GeoShopStub stub, IServerSelection s, Double x, Double y, String oclass, Integer scale) throws GeoShopStub.StubError
   {
      Vector links = getAllLinks(stub, s, x, y, scale);
      for (int i = links.size() - 1; i >= 0; i--)
      {
         Hashtable link = (Hashtable) links.elementAt(i);
         if (oclass == null || oclass.equals("*") || oclass.equals(link.get("class")))
            return (String) link.get("link");
      }
      return "";
   }

   /**
    * Distance of the point to a feature (0 inside an area).
    */
   static double distance(Hashtable f, double x, double y)
   {
      Vector c = (Vector) f.get("coords");
      boolean polygon = "polygon".equals(f.get("geometry"));
      Path2D.Double area = new Path2D.Double();
      double d = Double.MAX_VALUE;
      for (int i = 0; i + 1 < c.size(); i += 2)
      {
         double x1 = ((Double) c.elementAt(i)).doubleValue();
         double y1 = ((Double) c.elementAt(i + 1)).doubleValue();
         if (i == 0)
            area.moveTo(x1, y1);
         else
            area.lineTo(x1, y1);
         int j = i + 2 < c.size() ? i + 2 : (polygon ? 0 : i);
         d = Math.min(d, Line2D.ptSegDist(x1, y1, ((Double) c.elementAt(j)).doubleValue(), ((Double) c.elementAt(j + 1)).doubleValue(), x, y));
      }
      if (polygon && area.contains(x, y))
         return 0;
      return d;
   }

   private static String link(Hashtable f)
   {
      StringBuffer b = new StringBuffer("/info?class=").append(StubRenderer.encode(String.valueOf(f.get("class"))));
      Hashtable attributes = (Hashtable) f.get("attributes");
      for (Enumeration e = attributes.keys(); e.hasMoreElements(); )
      {
         Object key = e.nextElement();
         b.append('&').append(StubRenderer.encode(String.valueOf(key))).append('=').append(StubRenderer.encode(String.valueOf(attributes.get(key))));
      }
      return b.toString();
   }
}
