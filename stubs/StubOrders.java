/*
 * Part of the GeoShop stand-in server (see GeoShopStub): prices, orders and passwords.
 * Not the real server: a price function here is a list "base=20.0,m2=0.0005,topic=15.0" (a fixed part, a price per m2
 * of the selection and a price per topic); orders are written as they arrive into the orders folder, one Serial file each.
 */

import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.io.SerialOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class StubOrders
{
   /**
    * [Double price, String currency, String line, ...]; the price is negative when the order is over the user's price limit.
    */
   static Vector calculatePrice(GeoShopStub stub, IServerUser user, IServerOrder order) throws GeoShopStub.StubError
   {
      String function = order.getProduct().getPriceFunction();
      if (function == null)
         throw new GeoShopStub.StubError(GeoShopStub.SERVER_ERROR, "product without price function");
      Hashtable f = new Hashtable();
      for (StringTokenizer t = new StringTokenizer(function, ","); t.hasMoreTokens(); )
      {
         String s = t.nextToken();
         int i = s.indexOf('=');
         f.put(s.substring(0, i).trim(), Double.valueOf(s.substring(i + 1).trim()));
      }
      Hashtable params = order.getProduct().getParams();
      double area = area((String) params.get("selection_polygon"));
      int topics = topicCount(order);
      double price = value(f, "base") + value(f, "m2") * area + value(f, "topic") * topics;
      price = Math.round(price * 100) / 100.0;
      Vector result = new Vector();
      String limit = (String) params.get("price_limit");
      if (limit != null && price > Double.parseDouble(limit))
      {
         result.addElement(new Double(-1));
         result.addElement("CHF");
         result.addElement("Preis CHF " + money(price) + " ist");
         result.addElement("über Ihrer Limite von CHF " + money(Double.parseDouble(limit)));
         return result;
      }
      result.addElement(new Double(price));
      result.addElement("CHF");
      result.addElement(order.getProduct().getDisplayName());
      result.addElement("Grundpreis      " + money(value(f, "base")));
      result.addElement("Fläche " + Math.round(area) + " m2");
      result.addElement("               " + money(value(f, "m2") * area));
      result.addElement("Themen " + topics + " x " + money(value(f, "topic")));
      result.addElement("Total CHF       " + money(price));
      return result;
   }

   /**
    * Write the order as it arrived into the orders folder; its number is one more than the highest there.
    */
   static synchronized Long sendOrder(GeoShopStub stub, IServerUser user, IServerOrder order) throws GeoShopStub.StubError
   {
      stub.orders.mkdirs();
      long number = 1;
      String[] names = stub.orders.list();
      for (int i = 0; names != null && i < names.length; i++)
         if (names[i].startsWith("order-") && names[i].endsWith(".ser"))
            number = Math.max(number, Long.parseLong(names[i].substring(6, names[i].length() - 4)) + 1);
      try
      {
         FileOutputStream out = new FileOutputStream(new File(stub.orders, "order-" + number + ".ser"));
         SerialOutputStream s = new SerialOutputStream(out);
         s.write(order);
         s.flush();
         out.close();
      }
      catch (IOException e)
      {
         throw new GeoShopStub.StubError(GeoShopStub.SERVER_ERROR, "order not written: " + e);
      }
      return new Long(number);
   }

   /**
    * Users with the privilege change_password may set a new, not empty password.
    */
   static Boolean changePassword(GeoShopStub stub, IServerUser user, String password) throws GeoShopStub.StubError
   {
      if (!user.hasPrivilege(IServerUser.CHANGE_PASSWORD) || password == null || password.length() == 0)
         return Boolean.FALSE;
      user.setPassword(password);
      return Boolean.TRUE;
   }

   /**
    * Area of a polygon "x/y,x/y,..." (0 without one).
    */
   static double area(String polygon)
   {
      if (polygon == null)
         return 0;
      Vector x = new Vector();
      Vector y = new Vector();
      for (StringTokenizer t = new StringTokenizer(polygon, ","); t.hasMoreTokens(); )
      {
         String p = t.nextToken();
         x.addElement(Double.valueOf(p.substring(0, p.indexOf('/'))));
         y.addElement(Double.valueOf(p.substring(p.indexOf('/') + 1)));
      }
      double a = 0;
      for (int i = 0; i < x.size(); i++)
      {
         int j = (i + 1) % x.size();
         a += ((Double) x.elementAt(i)).doubleValue() * ((Double) y.elementAt(j)).doubleValue()
            - ((Double) x.elementAt(j)).doubleValue() * ((Double) y.elementAt(i)).doubleValue();
      }
      return Math.abs(a / 2);
   }

   static int topicCount(IServerOrder order)
   {
      int n = 0;
      for (Enumeration e = order.getProduct().getModels().elements(); e.hasMoreElements(); )
         for (Enumeration t = ((IServerModel) e.nextElement()).getTopicNames(); t.hasMoreElements(); t.nextElement())
            n++;
      return n;
   }

   private static double value(Hashtable f, String name)
   {
      Double d = (Double) f.get(name);
      return d == null ? 0 : d.doubleValue();
   }

   private static String money(double d)
   {
      return String.format(java.util.Locale.ROOT, "%.2f", new Double(d));
   }
}
