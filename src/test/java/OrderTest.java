/*
 * Exercises the client's order path, as the demo user against the StubServer of the class:
 * Session's box, polygon, price and area-limit calls, the order panels OrderPanel1, 3, 4 and 5,
 * and the password dialog. mainScreen logs in and builds the main window only once, keeping it in
 * the static frame until close disposes it. Each test ends with Session.disconnect, so the next
 * one logs in afresh. Tests that send an order call Session.sendOrder(false), which returns the
 * order number. sent then reads the order back from order-<number>.ser in the server's orders
 * directory to check the parameters the client put into its product.
 */
import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.io.SerialInputStream;
import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;

import java.io.File;
import java.awt.Choice;
import java.awt.Event;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

import static org.junit.Assert.*;

public class OrderTest
{
   @ClassRule
   public static StubServer server = new StubServer();

   static java.awt.Frame frame;

   @AfterClass
   public static void close()
   {
      frame.dispose();
   }

   /**
    * A box of 1000 x 500 m with one topic, as OrderPanel1 sets it up.
    */
   private void boxOrder(String topicModel, String topic)
   {
      mainScreen();
      // Product, box type and box are set straight on Session, without going through the panel.
      Session.setProduct("Situationsplan (Rechteck)");
      Session.setBoxType("BOX");
      // The arguments are minX, minY, maxX, maxY, as the asserts read them back: 1000 m by 500 m,
      // which is 500000 m2.
      Session.setBox(675500, 245200, 676500, 245700);
      // the order's product starts with all topics; OrderPanel1 keeps the ticked ones
      Session.getOrder().getProduct().clearModels();
      Session.addTopic(topicModel, topic);
   }

   private void mainScreen()
   {
      assertEquals(-1, server.login("demo", "demo"));
      // The frame is built only on the first call and kept for the class; later calls only log in
      // again.
      if (frame == null)
      {
         // the main screen as the login dialog opens it: the order's selection URL comes from its map
         Layout.init();
         frame = new java.awt.Frame();
         ShopDialog d = new ShopDialog();
         frame.add(d);
         d.init();
         frame.setSize(800, 600);
         frame.setVisible(true);
         ShopDialog.setDialog(ShopDialog.MainDialogId);
      }
   }

   /**
    * The product chosen in OrderPanel1, as a user picks it from its Choice.
    */
   private OrderPanel1 orderPanel(String product)
   {
      mainScreen();
      MainMenu.setPanel("orderPanel1");
      OrderPanel1 p = MainMenu.orderPanel1;
      // The group Pläne is chosen first and then the product, each through a full action, so the
      // panel reacts as it does to a user's picks.
      choose(p, p.productChoice, "Pläne");
      choose(p, p.productChoice, product);
      return p;
   }

   private void choose(OrderPanel1 p, Choice c, String item)
   {
      c.select(item);
      // select fires no event, so action is called directly, with the item as its argument, as AWT
      // 1.0 passes it for a Choice.
      p.action(new Event(c, Event.ACTION_EVENT, item), item);
   }

   private Hashtable sent(long number) throws Exception
   {
      // The server names each order file after its number, so one number finds exactly one file.
      FileInputStream in = new FileInputStream(new File(server.orders, "order-" + number + ".ser"));
      IServerOrder order = (IServerOrder) new SerialInputStream(in).read();
      in.close();
      return order.getProduct().getParams();
   }

   @Test
   public void priceIsComputedFromFunctionAreaAndTopics()
   {
      boxOrder("av", "gebaeude");
      Session.addTopic("av", "strassen");
      // The 1000 x 500 m box gives 500000 m2, so 20 + 250 + 30 = 300.
      Vector price = Session.calculatePrice();
      // base 20 + 500000 m2 x 0.0005 + 2 topics x 15
      assertEquals(300.0, ((Double) price.elementAt(0)).doubleValue(), 0.001);
      // The last element of the returned vector is the formatted total line.
      assertEquals("Total CHF       300.00", price.lastElement());
      // over the user's price limit of 800: a negative price and its reason
      Session.setBox(675000, 245000, 677000, 246000);
      // The box is now 2000 x 1000 m, that is 2000000 m2, so 20 + 1000 + 30 = 1050, which exceeds
      // 800, and the price comes back below zero.
      assertTrue(((Double) Session.calculatePrice().elementAt(0)).doubleValue() < 0);
      Session.disconnect();
   }

   @Test
   public void areaLimitsOfProductAndUserPreference()
   {
      boxOrder("av", "gebaeude");
      // 500000 m2 fits both the product's limit and the user's limit while only av.gebaeude is
      // ticked.
      assertTrue(Session.checkBoxAreawithinSelectionLimit());
      assertTrue(Session.checkBoxAreawithinUserPreferenceLimit());
      // leitungen.abwasser is limited to 50000 m2 for demo
      Session.addTopic("leitungen", "abwasser");
      // 500000 m2 is ten times the 50000 m2 limit of the added topic.
      assertFalse(Session.checkBoxAreawithinUserPreferenceLimit());
      // the product allows 1 km2
      Session.setBox(675000, 245000, 676500, 246000);
      // 1500 x 1000 m is 1500000 m2, above the product's 1000000 m2.
      assertFalse(Session.checkBoxAreawithinSelectionLimit());
      Session.disconnect();
   }

   @Test
   public void sentOrderIsRecordedAsItArrivedAndNumbered() throws Exception
   {
      boxOrder("leitungen", "wasser");
      Session.getOrder().setName1("Hans Muster");
      // The returned order number names the file the server wrote.
      long first = Session.sendOrder(false);
      assertTrue(first >= 1);
      FileInputStream in = new FileInputStream(new File(server.orders, "order-" + first + ".ser"));
      IServerOrder order = (IServerOrder) new SerialInputStream(in).read();
      in.close();
      assertEquals("Hans Muster", order.getName1());
      // The city is not set by the test; only the name was changed before sending.
      assertEquals("Bern", order.getCity());
      IServerProduct p = order.getProduct();
      assertEquals("plan_box", p.getName());
      assertEquals("java", p.getClient());
      assertEquals(675500, p.getMinX(), 0.001);
      assertEquals("leitungen:wasser", p.getParams().get("selection_topics"));
      assertEquals("BOX", p.getParams().get("selection_type"));
      // The area goes out as a whole-number string: 1000 x 500 m gives 500000.
      assertEquals("500000", p.getParams().get("selection_area"));
      // The box goes out as a closed ring of x/y pairs: minX/minY, maxX/minY, maxX/maxY,
      // minX/maxY, and the first corner again.
      assertEquals("675500.0/245200.0,676500.0/245200.0,676500.0/245700.0,675500.0/245700.0,675500.0/245200.0",
         p.getParams().get("selection_polygon"));
      Session.disconnect();
   }

   @Test
   public void formatBoxIsPaperTimesScaleKeepsItsRotationAndIsSentSo() throws Exception
   {
      OrderPanel1 p = orderPanel("Plan im Format");
      // A3 is the product's default format
      assertEquals("A3", p.formatChoice.getSelectedItem());
      choose(p, p.scaleChoice, "1:1000");
      // Placing starts with the init call and ends at the release point, and the box is centred on
      // that point.
      MainDialog.geoPanel.placeSelectionFormatBoxInit(false);
      MainDialog.geoPanel.placeSelectionFormatBoxTerminate(676000, 245500);
      // A3 hoch is 297 x 420 mm, at 1:1000 297 x 420 m around the click
      assertEquals(675851.5, Session.getBoxMinX(), 0.001);
      assertEquals(245710, Session.getBoxMaxY(), 0.001);
      // turned by a quarter around its centre, as the mouse goes from east to north
      Session.rotateBoxinit(676000, 245500);
      Session.rotateBox(676100, 245500);
      Session.rotateBox(676000, 245600);
      // After the turn the 420 m side lies along x, so minX is 676000 - 210 = 675790.
      assertEquals(675790, Session.getBoxMinX(), 0.001);
      // a new scale resizes the box and keeps its turn
      choose(p, p.scaleChoice, "1:500");
      // At 1:500 the sides are 148.5 m and 210 m. Turned, minX is 676000 - 105 = 675895 and minY
      // is 245500 - 74.25 = 245425.75, so the centre stays at the click.
      assertEquals(675895, Session.getBoxMinX(), 0.001);
      assertEquals(245425.75, Session.getBoxMinY(), 0.001);
      Hashtable sent = sent(Session.sendOrder(false));
      assertEquals("FORMATBOX", sent.get("selection_type"));
      assertEquals("A3", sent.get("selection_format"));
      assertEquals("hoch", sent.get("selection_formatorientation"));
      assertEquals("1:500", sent.get("selection_scale"));
      // 148.5 x 210 m gives the 31185 m2 sent as area.
      assertEquals("31185", sent.get("selection_area"));
      // The quarter turn goes out as an angle string that parses to 90.
      assertEquals(90, Double.parseDouble((String) sent.get("selection_angle")), 0.01);
      Session.disconnect();
   }

   @Test
   public void turnOfABoxOfTheProductsOwnTypeIsSent() throws Exception
   {
      // the box type as OrderPanel1 takes it from the product
      orderPanel("Plan im Format");
      // Only the centre is set, so the box keeps the size OrderPanel1 gave it for the product;
      // only its turn is checked in what is sent.
      Session.setBoxCenter(676000, 245500);
      Session.rotateBoxinit(676000, 245500);
      Session.rotateBox(676100, 245500);
      Session.rotateBox(676000, 245600);
      assertEquals(90, Double.parseDouble((String) sent(Session.sendOrder(false)).get("selection_angle")), 0.01);
      Session.disconnect();
   }

   @Test
   public void crossingPolygonEdgeIsRefusedAndPolygonSentAsDrawn() throws Exception
   {
      orderPanel("Situationsplan (Polygon)");
      GeoPanel g = MainDialog.geoPanel;
      g.placeSelectionPolygonInit(false);
      // The four corners of a 500 m square are added one call each.
      g.placeSelectionPolygon(675500, 245200, false, true);
      g.placeSelectionPolygon(676000, 245200, false, true);
      g.placeSelectionPolygon(676000, 245700, false, true);
      g.placeSelectionPolygon(675500, 245700, false, true);
      // this edge would cross the first one
      g.placeSelectionPolygon(675750, 245100, false, true);
      // The refused point is dropped: the polygon still holds the four corners, with no closing
      // vertex yet.
      assertEquals("675500.0/245200.0,676000.0/245200.0,676000.0/245700.0,675500.0/245700.0", Session.getBoxPolygonToString());
      // the double click on the last vertex closes it
      g.placeSelectionPolygonTerminate(675500, 245700);
      Hashtable sent = sent(Session.sendOrder(false));
      assertEquals("POLYGON", sent.get("selection_type"));
      // Once closed, the first vertex is repeated at the end, and 500 x 500 m gives the area
      // 250000.
      assertEquals("675500.0/245200.0,676000.0/245200.0,676000.0/245700.0,675500.0/245700.0,675500.0/245200.0",
         sent.get("selection_polygon"));
      assertEquals("250000", sent.get("selection_area"));
      Session.disconnect();
   }

   @Test
   public void termsOfUseTextIsShownLineByLine()
   {
      orderPanel("Situationsplan (Rechteck)");
      MainMenu.setPanel("orderPanel3");
      // the stand-in's text has CRLF line ends
      java.awt.Component[] lines = MainMenu.orderPanel3.panel.getComponents();
      // Each line of the text becomes one Label and a blank line an empty one; the exact match
      // shows that no CR is left in the label text.
      assertEquals("Nutzungsbestimmungen für Geodaten", ((java.awt.Label) lines[0]).getText());
      assertEquals("", ((java.awt.Label) lines[1]).getText());
      // The next button's label is "> " followed by its text, and it must be enabled on this
      // panel.
      assertTrue(commandButton("> " + Session.getString("orderPanel3.nextButton")).isEnabled());
      Session.disconnect();
   }

   @Test
   public void termsOfUseWithLineFeedsAndALongParagraphAreShownWhole()
   {
      mainScreen();
      Session.setProduct("Situationsplan (Polygon)");
      MainMenu.setPanel("orderPanel3");
      // line feeds only, a paragraph of more than 1024 characters, no line end after the last line
      java.awt.Component[] lines = MainMenu.orderPanel3.panel.getComponents();
      // Four labels: the title, the blank line, the whole paragraph in a single Label, and the
      // last line even though no line end follows it.
      assertEquals(4, lines.length);
      assertEquals("Nutzungsbestimmungen für Polygonpläne", ((java.awt.Label) lines[0]).getText());
      assertEquals("", ((java.awt.Label) lines[1]).getText());
      String paragraph = ((java.awt.Label) lines[2]).getText();
      assertTrue(paragraph, paragraph.startsWith("Die Gemeinde") && paragraph.endsWith("diese Bestimmungen."));
      assertEquals("Stand: Januar 2011", ((java.awt.Label) lines[3]).getText());
      assertTrue(commandButton("> " + Session.getString("orderPanel3.nextButton")).isEnabled());
      Session.disconnect();
   }

   @Test
   public void billingOptionClearedIsSentEmptyAndOneSwitchedOffIsNotRequired() throws Exception
   {
      orderPanel("Situationsplan (Rechteck)");
      MainMenu.setPanel("orderPanel5");
      OrderPanel5 p = MainMenu.orderPanel5;
      // The required fields are filled one by one, each followed by a key event so the panel
      // checks them again.
      java.awt.TextField[] required = {p.name1Field, p.adr1Field, p.zipField, p.cityField, p.telField};
      for (int i = 0; i < required.length; i++)
         type(p, required[i], "Muster AG");
      // the required option Referenz is switched off
      assertTrue(commandButton(Session.getString("orderPanel4.orderButton")).isEnabled());
      // The second element of OptionsProduct is taken as the Kostenstelle field, which is filled
      // and then cleared.
      java.awt.TextField kostenstelle = (java.awt.TextField) p.OptionsProduct.elementAt(1);
      type(p, kostenstelle, "4711");
      type(p, kostenstelle, "");
      // The cleared value goes out as an empty string under delivery_rakostenstelle, rather than
      // as the 4711 typed before.
      assertEquals("", sent(Session.sendOrder(false)).get("delivery_rakostenstelle"));
      Session.disconnect();
   }

   private static void type(java.awt.Component panel, java.awt.TextField field, String text)
   {
      field.setText(text);
      // keyUp is called on the panel, not the field, with the field as the event target, so the
      // panel handles it as it would a key released in that field.
      panel.keyUp(new Event(field, Event.KEY_RELEASE, null), 'x');
   }

   @Test
   public void orderNeedsTheRequiredAddressFields()
   {
      orderPanel("Situationsplan (Rechteck)");
      MainMenu.setPanel("orderPanel4");
      OrderPanel4 p = MainMenu.orderPanel4;
      String order = Session.getString("orderPanel4.orderButton");
      // The order button is enabled before any field is touched.
      assertTrue(commandButton(order).isEnabled());
      p.name1Field.setText(" ");
      p.keyUp(new Event(p.name1Field, Event.KEY_RELEASE, null), ' ');
      // A name made of only a space counts as missing and disables the button.
      assertFalse(commandButton(order).isEnabled());
      p.name1Field.setText("Hans Muster");
      p.keyUp(new Event(p.name1Field, Event.KEY_RELEASE, null), 'r');
      assertTrue(commandButton(order).isEnabled());
      Session.disconnect();
   }

   @Test
   public void rangeBoxKeepsItsPanelAndIsSentWithTheFormatChosen() throws Exception
   {
      // The choice is first set to the entry carrying the orderPanel1.chooseProductBackMain text,
      // and then the product Daten is picked.
      OrderPanel1 p = orderPanel(Session.getString("orderPanel1.chooseProductBackMain"));
      // the group's first product is shown: Daten im Ausschnitt
      choose(p, p.productChoice, "Daten");
      choose(p, p.formatChoice, "1000x500 Meter");
      MainDialog.geoPanel.placeSelectionRangeBoxInit(false);
      MainDialog.geoPanel.placeSelectionRangeBoxTerminate(676000, 245500);
      // back on the panel after placing
      MainMenu.setPanel("orderPanel1");
      // The format picked before placing is still selected after returning to the panel.
      assertEquals("1000x500 Meter", p.formatChoice.getSelectedItem());
      choose(p, p.formatChoice, "100x50 Meter");
      // The format changed after placing is the one sent, not the one the box was placed with.
      assertEquals("100x50 Meter", sent(Session.sendOrder(false)).get("selection_format"));
      Session.disconnect();
   }

   private static java.awt.Button commandButton(String label)
   {
      // Buttons are matched by exact label among MainMenu.commandButtons' components; a missing
      // one fails the test and names the label.
      java.awt.Component[] c = MainMenu.commandButtons.getComponents();
      for (int i = 0; i < c.length; i++)
         if (c[i] instanceof java.awt.Button && label.equals(((java.awt.Button) c[i]).getLabel()))
            return (java.awt.Button) c[i];
      throw new AssertionError("no button " + label);
   }

   @Test
   public void passwordChangeNeedsEqualEntriesAndTheNextLoginTheNewPassword() throws Exception
   {
      mainScreen();
      ShopDialog.setDialog(ShopDialog.CPDialogId);
      // The dialog, its fields and its button are fetched by field name through MapToolsTest.get,
      // starting from the ShopDialog in the frame.
      CPDialog d = (CPDialog) MapToolsTest.get(frame.getComponent(0), "cpDialog");
      java.awt.TextField password = (java.awt.TextField) MapToolsTest.get(d, "PasswordField");
      java.awt.TextField confirm = (java.awt.TextField) MapToolsTest.get(d, "confirmPasswordField");
      java.awt.Button change = (java.awt.Button) MapToolsTest.get(d, "cpButton");
      password.setText("geheim");
      confirm.setText("geheimx");
      // Each keyUp makes the dialog compare the two entries again: different entries disable the
      // change button, and equal ones enable it.
      d.keyUp(new Event(confirm, Event.KEY_RELEASE, null), 'x');
      assertFalse(change.isEnabled());
      confirm.setText("geheim");
      d.keyUp(new Event(confirm, Event.KEY_RELEASE, null), 'm');
      assertTrue(change.isEnabled());
      d.action(new Event(change, Event.ACTION_EVENT, null), null);
      Session.disconnect();
      // The old password is now refused with 1000, GeoShopStub's UNKNOWN_USER, while the new one
      // connects.
      assertEquals(1000, server.login("demo", "demo"));
      assertEquals(-1, server.login("demo", "geheim"));
      // The password is set back to demo, so tests of this class that run later can still log in.
      Session.changePassword("demo");
      Session.disconnect();
   }
}
