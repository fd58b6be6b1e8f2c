/*
 * Checks the Serial format by writing values into memory with SerialOutputStream and reading them
 * back with SerialInputStream, the same classes the other tests use to read sent orders from their
 * files. Plain values must keep their exact Java types, Vectors and ch.tormelia.util.Map must
 * nest, and Map must keep its insertion order, even after clear. The IServerOrder copy constructor
 * and the round trip of server objects are checked field by field through several levels of
 * nesting.
 */
import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerSelection;
import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;
import ch.tormelia.util.Map;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import static org.junit.Assert.*;

public class SerialTest
{
   private static Object roundTrip(Object value) throws Exception
   {
      // Writes one value, flushes so the byte buffer holds everything written, then reads exactly
      // one value back from those bytes.
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      SerialOutputStream out = new SerialOutputStream(b);
      out.write(value);
      out.flush();
      return new SerialInputStream(new ByteArrayInputStream(b.toByteArray())).read();
   }

   @Test
   public void plainValuesKeepTheirTypes() throws Exception
   {
      // Quotes, a backslash, a newline, a tab and a non-ASCII letter must all come back unchanged.
      assertEquals("a \"b\"\\ c\nd\tä", roundTrip("a \"b\"\\ c\nd\tä"));
      // assertEquals fails if an Integer comes back as a Long or the other way round, since equals
      // on these types also compares the type.
      assertEquals(Integer.valueOf(-12), roundTrip(Integer.valueOf(-12)));
      assertEquals(Long.valueOf(12), roundTrip(Long.valueOf(12)));
      assertEquals(Double.valueOf(675000.0), roundTrip(Double.valueOf(675000.0)));
      // A very small double checks that a value printed with an exponent still reads back exactly.
      assertEquals(Double.valueOf(1e-7), roundTrip(Double.valueOf(1e-7)));
      assertEquals(Boolean.TRUE, roundTrip(Boolean.TRUE));
      assertNull(roundTrip(null));
   }

   @Test
   public void vectorsAndHashesNestAndHashesKeepTheirOrder() throws Exception
   {
      // Map is used where a Hashtable is expected; the values are the key lengths boxed as
      // Integer, so alpha maps to 5.
      Hashtable h = new Map();
      for (String k : new String[] {"zeta", "alpha", "mid", "b"})
         h.put(k, k.length());
      Vector v = new Vector();
      v.addElement(h);
      v.addElement(null);
      v.addElement(new Vector());
      Vector back = (Vector) roundTrip(v);
      assertEquals(3, back.size());
      assertTrue(back.elementAt(0) instanceof Map);
      StringBuffer keys = new StringBuffer();
      // The loop body is empty; the update clause appends each key and a space.
      for (Enumeration e = ((Map) back.elementAt(0)).keys(); e.hasMoreElements(); keys.append(e.nextElement()).append(' ')) ;
      // The insertion order zeta, alpha, mid, b comes back unchanged, which a plain Hashtable's
      // order would not guarantee.
      assertEquals("zeta alpha mid b ", keys.toString());
      assertEquals(Integer.valueOf(5), ((Map) back.elementAt(0)).get("alpha"));
      // The null element and the empty Vector keep their places in the list.
      assertNull(back.elementAt(1));
      assertEquals(new Vector(), back.elementAt(2));
   }

   @Test
   public void clearedHashForgetsItsKeys()
   {
      Map h = new Map();
      h.put("a", "1");
      h.put("b", "2");
      // clear must also drop the remembered key order, or a and the old b would still be listed.
      h.clear();
      h.put("b", "3");
      assertEquals("[b]", java.util.Collections.list(h.keys()).toString());
   }

   @Test
   public void copiedOrderKeepsItsNumberPriceStateAndUser()
   {
      IServerOrder o = new IServerOrder();
      o.setOrderNo(42);
      o.setPrice(300.0);
      o.setCurrency("CHF");
      o.setStatus("sent");
      o.setFile("order-42.zip");
      o.setLanguage(IServerOrder.LANGUAGE_DE);
      IServerUser u = new IServerUser();
      u.setName("demo");
      o.setUserDef(u);
      // The copy must carry over the number, price, currency, state, file, language and user.
      IServerOrder c = new IServerOrder(o);
      assertEquals(42, c.getOrderNo());
      assertEquals(300.0, c.getPrice(), 0);
      assertEquals("CHF", c.getCurrency());
      assertEquals("sent", c.getStatus());
      assertEquals("order-42.zip", c.getFile());
      assertEquals(IServerOrder.LANGUAGE_DE, c.getLanguage());
      assertEquals("demo", c.getUserDef().getName());
   }

   @Test
   public void taggedObjectsReadBackThroughTheirOwnReadFrom() throws Exception
   {
      IServerModel m = new IServerModel("av");
      m.setDisplayName("Amtliche Vermessung");
      m.addTopic("gebaeude");
      IServerProduct p = new IServerProduct();
      p.setName("plan");
      p.setDisplayName("Plan");
      // The arguments go minX, minY, maxX, maxY, so getMaxX below reads 3.
      p.setRange(1, 2, 3, 4);
      p.addModel(m);
      // A Double inside the product's params must come back as a Double.
      p.getParams().put("selection_area_limit", Double.valueOf(5000));
      IServerOrder o = new IServerOrder();
      o.setName1("Muster");
      o.setProduct(p);
      IServerUser u = new IServerUser();
      u.setName("demo");
      Vector privileges = new Vector();
      privileges.addElement("info");
      u.setPrivileges(privileges);
      o.setUserDef(u);
      IServerSelection s = new IServerSelection();
      s.setRange(10, 20, 30, 40);
      s.setView("grundkarte");
      Vector ids = new Vector();
      ids.addElement(Long.valueOf(7));
      s.setIds(ids);

      // The order and the selection travel in one Vector, so both types are read from the same
      // stream.
      Vector v = new Vector();
      v.addElement(o);
      v.addElement(s);
      Vector back = (Vector) roundTrip(v);

      IServerOrder o2 = (IServerOrder) back.elementAt(0);
      assertEquals("Muster", o2.getName1());
      IServerProduct p2 = o2.getProduct();
      assertEquals("Plan", p2.getDisplayName());
      assertEquals(3.0, p2.getMaxX(), 0);
      assertEquals(Double.valueOf(5000), p2.getParams().get("selection_area_limit"));
      IServerModel m2 = (IServerModel) p2.getModels().elementAt(0);
      assertEquals("Amtliche Vermessung", m2.getDisplayName());
      assertTrue(m2.isTopic("gebaeude"));
      // The user's privileges vector survives and is checked through hasPrivilege.
      assertTrue(o2.getUserDef().hasPrivilege("info"));
      IServerSelection s2 = (IServerSelection) back.elementAt(1);
      assertEquals(40.0, s2.getMaxY(), 0);
      assertEquals("grundkarte", s2.getView());
      // The ids keep their Long type.
      assertEquals(Long.valueOf(7), s2.getIds().elementAt(0));
   }
}
