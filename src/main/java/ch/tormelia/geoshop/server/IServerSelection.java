/*
 * Describes an area selection: a rectangular range together with parameter, view, id, query,
 * prefix and file-filter values, and a Serial round trip as a "SELECTION" complex object. readFrom
 * collects the four bounds into locals and applies them in one setRange call at the end, so min is
 * never above max after reading. writeTo writes every attribute without any test, including null
 * ones. getArea derives the surface of the current rectangle.
 */
package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.util.Hashtable;
import java.util.Vector;

public class IServerSelection implements Serial
{
   /**
    * Default range used until setRange or readFrom replaces it; with these defaults getArea
    * returns 700 × 500 = 350000.
    */
   private double minX = 675500.0;
   private double minY = 245200.0;
   private double maxX = 676200.0;
   private double maxY = 245700.0;
   /**
    * Created here so getParams returns a Vector until a setter or readFrom replaces it; the other
    * reference fields start null.
    */
   private Vector params = new Vector(5);
   private String prefix = null;
   private Hashtable file_filter;
   private String view;
   private Vector ids;
   private Hashtable query;


   public void display()
   {
      System.out.println("Selection");
      System.out.println("   range  " + minX + "/" + minY + " .. " + maxX + "/" + maxY);
      System.out.println("   prefix " + prefix);
      System.out.println("   params " + params);
      System.out.println("end Selection");
   }

   /**
    * Get area
    */
   public double getArea()
   {
      // Width times height of the rectangle; for example minX 10, maxX 40, minY 5, maxY 25 gives
      // 30 × 20 = 600. setRange keeps both factors at zero or above.
      return (maxX - minX) * (maxY - minY);
   }

   /**
    * Get file_filter
    */
   public Hashtable getFileFilter()
   {
      return file_filter;
   }

   public Vector getIds()
   {
      return ids;
   }

   /**
    * Get maxX
    */
   public double getMaxX()
   {
      return maxX;
   }

   /**
    * Get maxY
    */
   public double getMaxY()
   {
      return maxY;
   }

   /**
    * Get minimum x
    */
   public double getMinX()
   {
      return minX;
   }

   /**
    * Get minimum y
    */
   public double getMinY()
   {
      return minY;
   }

   public Vector getParams()
   {
      return params;
   }

   /**
    * Get prefix
    */
   public String getPrefix()
   {
      return prefix;
   }

   public Hashtable getQuery()
   {
      return query;
   }

   public String getView()
   {
      return view;
   }

   /**
    * The local bounds start at 0.0 rather than at the field defaults, so any coordinate missing
    * from the stream becomes 0.
    */
   public Object readFrom(SerialInputStream i)
   {
      double minX = 0.0;
      double minY = 0.0;
      double maxX = 0.0;
      double maxY = 0.0;
      for (;;)
      {
         String t = i.readNextToken();
         if ((t == null) || (t.compareTo("}") == 0))
            break;

         if (t.compareTo("minX") == 0)
            {minX = ((Double) i.read()).doubleValue(); continue;}
         if (t.compareTo("minY") == 0)
            {minY = ((Double) i.read()).doubleValue(); continue;}
         if (t.compareTo("maxX") == 0)
            {maxX = ((Double) i.read()).doubleValue(); continue;}
         if (t.compareTo("maxY") == 0)
            {maxY = ((Double) i.read()).doubleValue(); continue;}
         if (t.compareTo("params") == 0)
            {params = (Vector)i.read(); continue;}
         if (t.compareTo("view") == 0)
            {view = (String) i.read(); continue;}
         if (t.compareTo("ids") == 0)
            {ids = (Vector) i.read(); continue;}
         if (t.compareTo("query") == 0)
            {query = (Hashtable) i.read(); continue;}
         if (t.compareTo("prefix") == 0)
            {prefix = (String) i.read(); continue;}
         if (t.compareTo("file_filter") == 0)
            {file_filter = (Hashtable) i.read(); continue;}

         // skip value of unknown attribute
         i.read();
      }
      // Always called, even when no coordinate was read, so a stream holding only minX 10 gives
      // minX 0 and maxX 10 after the swap.
      setRange(minX, minY, maxX, maxY);
      return this;
   }

   /**
    * Set file_filter
    */
   public void setFileFilter(Hashtable f)
   {
      file_filter = f;
   }

   public void setIds(Vector v)
   {
      ids = v;
   }

   /**
    * Set parameters
    */
   public void setParams(Vector v)
   {
      params = v;
   }

   /**
    * Set prefix
    */
   public void setPrefix(String p)
   {
      // Lower-cases the prefix, so "ABC" is stored and written as "abc"; null clears it.
      if (p != null)
         prefix = p.toLowerCase();
      else
         prefix = null;
   }

   public void setQuery(Hashtable q)
   {
      query = q;
   }

   /**
    * Set range as double precision
    */
   public void setRange(double minx, double miny, double maxx, double maxy)
   {
      // keep right order
      if (minx < maxx)
      {
         // Ordered pairs are stored as given; otherwise the values are swapped, for example
         // setRange(9, 1, 3, 4) gives minX 3, maxX 9, minY 1, maxY 4.
         minX = minx;
         maxX = maxx;
      }
      else
      {
         minX = maxx;
         maxX = minx;
      }
      if (miny < maxy)
      {
         minY = miny;
         maxY = maxy;
      }
      else
      {
         minY = maxy;
         maxY = miny;
      }
   }

   public void setView(String v)
   {
      view = v;
   }

   /**
    * Unlike the product writer, every attribute is written without any check, so null ids, query,
    * view, prefix or file_filter values are passed to write2 as they are.
    */
   public void writeTo(SerialOutputStream o)
   {
      o.openComplexObject("SELECTION");

      o.write2("minX", new Double(getMinX()));
      o.write2("minY", new Double(getMinY()));
      o.write2("maxX", new Double(getMaxX()));
      o.write2("maxY", new Double(getMaxY()));
      o.write2("params", getParams());
      o.write2("view", getView());
      o.write2("ids", getIds());
      o.write2("query", getQuery());
      o.write2("prefix", getPrefix());
      o.write2("file_filter", getFileFilter());

      o.closeComplexObject();
   }
}
