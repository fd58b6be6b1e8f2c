import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.io.SerialInputStream;
import org.junit.ClassRule;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import static org.junit.Assert.*;

public class OrderTest
{
   @ClassRule
   public static StubServer server = new StubServer();

   /**
    * A box of 1000 x 500 m with one topic, as OrderPanel1 sets it up.
    */
   private void boxOrder(String topicModel, String topic)
   {
      assertEquals(-1, server.login("demo", "demo"));
      if (GeoPanel.geoCanvas == null)
      {
         // the main screen as the login dialog opens it: the order's selection URL comes from its map
         Layout.init();
         java.awt.Frame f = new java.awt.Frame();
         ShopDialog d = new ShopDialog();
         f.add(d);
         d.init();
         f.setSize(800, 600);
         f.setVisible(true);
         ShopDialog.setDialog(ShopDialog.MainDialogId);
      }
      Session.setProduct("Situationsplan (Rechteck)");
      Session.setBoxType("BOX");
      Session.setBox(675500, 245200, 676500, 245700);
      // the order's product starts with all topics; OrderPanel1 keeps the ticked ones
      Session.getOrder().getProduct().clearModels();
      Session.addTopic(topicModel, topic);
   }

   @Test
   public void priceIsComputedFromFunctionAreaAndTopics()
   {
      boxOrder("av", "gebaeude");
      Session.addTopic("av", "strassen");
      Vector price = Session.calculatePrice();
      // base 20 + 500000 m2 x 0.0005 + 2 topics x 15
      assertEquals(300.0, ((Double) price.elementAt(0)).doubleValue(), 0.001);
      assertEquals("Total CHF       300.00", price.lastElement());
      // over the user's price limit of 800: a negative price and its reason
      Session.setBox(675000, 245000, 677000, 246000);
      assertTrue(((Double) Session.calculatePrice().elementAt(0)).doubleValue() < 0);
      Session.disconnect();
   }

   @Test
   public void areaLimitsOfProductAndUserPreference()
   {
      boxOrder("av", "gebaeude");
      assertTrue(Session.checkBoxAreawithinSelectionLimit());
      assertTrue(Session.checkBoxAreawithinUserPreferenceLimit());
      // leitungen.abwasser is limited to 50000 m2 for demo
      Session.addTopic("leitungen", "abwasser");
      assertFalse(Session.checkBoxAreawithinUserPreferenceLimit());
      // the product allows 1 km2
      Session.setBox(675000, 245000, 676500, 246000);
      assertFalse(Session.checkBoxAreawithinSelectionLimit());
      Session.disconnect();
   }

   @Test
   public void sentOrderIsRecordedAsItArrivedAndNumbered() throws Exception
   {
      boxOrder("leitungen", "wasser");
      Session.getOrder().setName1("Hans Muster");
      long first = Session.sendOrder(false);
      assertTrue(first >= 1);
      assertEquals(first + 1, Session.sendOrder(false));
      FileInputStream in = new FileInputStream(new File(server.orders, "order-" + first + ".ser"));
      IServerOrder order = (IServerOrder) new SerialInputStream(in).read();
      in.close();
      assertEquals("Hans Muster", order.getName1());
      assertEquals("Bern", order.getCity());
      IServerProduct p = order.getProduct();
      assertEquals("plan_box", p.getName());
      assertEquals(675500, p.getMinX(), 0.001);
      assertEquals("leitungen:wasser", p.getParams().get("selection_topics"));
      assertEquals("BOX", p.getParams().get("selection_type"));
      assertEquals("500000", p.getParams().get("selection_area"));
      assertEquals("675500.0/245200.0,676500.0/245200.0,676500.0/245700.0,675500.0/245700.0,675500.0/245200.0",
         p.getParams().get("selection_polygon"));
      Session.disconnect();
   }

   @Test
   public void changedPasswordIsNeededForTheNextLogin()
   {
      assertEquals(-1, server.login("demo", "demo"));
      assertTrue(Session.changePassword("geheim"));
      Session.disconnect();
      assertEquals(1000, server.login("demo", "demo"));
      assertEquals(-1, server.login("demo", "geheim"));
      assertTrue(Session.changePassword("demo"));
      Session.disconnect();
   }
}
