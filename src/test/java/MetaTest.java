/*
 * Drives the MetaPanel of the shop's main window with AWT 1.0 events against the StubServer of the
 * class, logged in as the meta user with German texts. openMainWindow builds one frame that every
 * test shares, so searches, ticks and the shown panel carry over from one test to the next. search
 * and tick move the panel as a user would. Results are read back from the status line,
 * MetaPanel.checkboxes, Session's layer list and image URL, and, for an order, from the file the
 * server writes into its orders directory.
 */
import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.io.SerialInputStream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Vector;

import static org.junit.Assert.*;

/**
 * Meta mode: the MetaPanel of the main window, as the user of the stand-in's meta user works it.
 */
public class MetaTest
{
   /**
    * As a class rule the server starts before openMainWindow runs and stops after close, so its
    * port and orders directory stay the same for every test in the class.
    */
   @ClassRule
   public static StubServer server = new StubServer();

   static Frame frame;
   /**
    * The panel is read from MainMenu once the main dialog is set, and every helper reads its
    * fields directly.
    */
   static MetaPanel meta;

   @BeforeClass
   public static void openMainWindow()
   {
      // The key/value pairs after user and password become Session's application parameters, and
      // the server parameter points the client at the loopback port; -1 is what this test expects
      // from a successful connect.
      assertEquals(-1, server.login("meta", "meta", "server", server.server(), "language", "de"));
      // Texts are loaded before any dialog is built, because the German status strings asserted
      // below come from them.
      StringResource.loadResources(server.server(), "de");
      Layout.init();
      frame = new Frame();
      ShopDialog shop = new ShopDialog();
      frame.add("Center", shop);
      shop.init();
      frame.setSize(1000, 760);
      frame.setVisible(true);
      ShopDialog.setDialog(ShopDialog.MainDialogId);
      frame.validate();
      // isShowing can hold only because the frame was made visible and the main dialog set before
      // this read.
      meta = MainMenu.metaPanel;
      assertTrue(meta.isShowing());
   }

   @AfterClass
   public static void close()
   {
      frame.dispose();
      Session.disconnect();
   }

   static void press(Component c)
   {
      // postEvent hands the ACTION_EVENT to the component's handleEvent and, while it stays
      // unhandled, on to its parents, so the panel's own action code reacts as it would to a
      // click.
      c.postEvent(new Event(c, Event.ACTION_EVENT, null));
   }

   static void search(String category, String subcategory, String keyword)
   {
      meta.categoryChoice.select(category);
      // Choice.select fires no event, so the category choice is pressed to let the panel refill
      // the subcategories before one of them is selected.
      press(meta.categoryChoice);
      meta.subcategoryChoice.select(subcategory);
      meta.keywordField.setText(keyword);
      press(meta.searchButton);
   }

   /** Ticks the listed dataset of the given file; returns its "?" button. */
   static Button tick(String filename)
   {
      // checkboxes holds pairs: a Checkbox at each even index and the dataset's Hashtable at the
      // next one, so the loop steps by two and matches on the filename entry.
      for (int i = 0; i < meta.checkboxes.size(); i += 2)
         if (filename.equals(((Hashtable) meta.checkboxes.elementAt(i + 1)).get("filename")))
         {
            Checkbox b = (Checkbox) meta.checkboxes.elementAt(i);
            b.setState(true);
            // setState alone fires no event; the press lets the panel record the tick.
            press(b);
            // The button is found by position: whatever follows the checkbox among its parent's
            // components is returned.
            Component[] c = b.getParent().getComponents();
            for (int j = 0; j < c.length; j++)
               if (c[j] == b)
                  return (Button) c[j + 1];
         }
      fail(filename + " not listed");
      return null;
   }

   @Test
   public void categoriesComeFromTheDatasetsAndTheSearchFiltersAndCounts()
   {
      assertEquals(4, meta.categoryChoice.getItemCount());
      search("Planung", MetaPanel.choiceDefault, "");
      assertEquals(3, meta.subcategoryChoice.getItemCount());
      assertEquals("3 Datensätze gefunden.", ShopDialog.getStatus());
      search("Planung", "Naturgefahren", "");
      // A single match switches the status text to its singular form.
      assertEquals("1 Datensatz gefunden.", ShopDialog.getStatus());
      // Six entries in checkboxes stand for three listed datasets, two entries each.
      search(MetaPanel.choiceDefault, MetaPanel.choiceDefault, "WASSER");
      assertEquals(6, meta.checkboxes.size());
      // When nothing matches, the list is emptied as well as the status being set.
      search("Planung", MetaPanel.choiceDefault, "Kataster");
      assertEquals("Keine Datensätze gefunden.", ShopDialog.getStatus());
      assertEquals(0, meta.checkboxes.size());
   }

   @Test
   public void displaySelectionDrawsTheTickedDatasets()
   {
      search("Werkleitungen", MetaPanel.choiceDefault, "");
      tick("wasser.shp");
      press(meta.updateButton);
      Vector layers = new Vector();
      layers.addElement("layer:wasser");
      assertEquals(layers, Session.getLayers());
      // The layer name reaches the image URL percent-encoded, with its colon as %3A.
      assertTrue(Session.getImageURL().indexOf("layer%3Awasser") > 0);
      assertTrue(Session.hasInfo());
   }

   @Test
   public void viewButtonOpensTheViewPanelWithItsViews() throws Exception
   {
      MapToolsTest.press(MainDialog.mainMenu, MapToolsTest.get(MainDialog.mainMenu, "viewButton"));
      assertSame(MainMenu.viewPanel, MainMenu.actPanel);
      assertEquals(2, ((java.awt.Choice) MapToolsTest.get(MainMenu.viewPanel, "choice")).getItemCount());
      // Going back to the meta panel leaves metaPanel showing for the tests that run after this
      // one.
      MapToolsTest.press(MainDialog.mainMenu, MapToolsTest.get(MainDialog.mainMenu, "metaButton"));
   }

   @Test
   public void questionMarkShowsTheDatasetsInfoUrl()
   {
      search("Vermessung", MetaPanel.choiceDefault, "");
      press(tick("fixpunkte.shp"));
      // The "?" button puts the dataset's info URL into the status line, here /meta/fixpunkte.html
      // on the test server's address.
      assertEquals("URL = http://" + server.server() + "/meta/fixpunkte.html", ShopDialog.getStatus());
   }

   @Test
   public void datasetWithoutDescriptionIsListedAndDrawn()
   {
      search("Vermessung", MetaPanel.choiceDefault, "");
      assertEquals("2 Datensätze gefunden.", ShopDialog.getStatus());
      tick("fixpunkte.shp");
      press(meta.updateButton);
      // fixpunkte stays ticked, so the second update draws both datasets and both appear in the
      // layer list.
      tick("hoehenfixpunkte.shp");
      press(meta.updateButton);
      assertEquals("[layer:fixpunkte, layer:hoehenfixpunkte]", Session.getLayers().toString());
   }

   @Test
   public void orderSendsTheTickedFilesWithProductAndAddress() throws Exception
   {
      search(MetaPanel.choiceDefault, MetaPanel.choiceDefault, "wasser");
      tick("wasser.shp");
      tick("abwasser.dxf");
      meta.emailField.setText("planer@example.ch");
      // A KEY_RELEASE after setText lets the panel check the entered e-mail, as typing would.
      meta.emailField.postEvent(new Event(meta.emailField, 0, Event.KEY_RELEASE, 0, 0, 'h', 0));
      press(meta.orderButton);
      press(meta.orderButton);
      assertTrue(ShopDialog.getStatus(), ShopDialog.getStatus().startsWith("Bestellung gesendet, Bestellnummer "));

      // No other test in this class sends an order, so the orders directory created for the class
      // holds exactly one file.
      File[] files = server.orders.listFiles();
      assertEquals(1, files.length);
      FileInputStream in = new FileInputStream(files[0]);
      IServerOrder order = (IServerOrder) new SerialInputStream(in).read();
      in.close();
      assertEquals("planer@example.ch", order.getEMail());
      // No street is entered by the test, yet the order that arrives carries one.
      assertEquals("Dorfstrasse 5", order.getAdr1());
      assertEquals("dateien", order.getProduct().getName());
      Vector sent = order.getProduct().getFiles();
      assertEquals(2, sent.size());
      // Each file is sent as its model folder, a backslash and the file name; both files share the
      // model werke, so getModels holds it only once.
      assertTrue(sent.contains("werke\\wasser.shp") && sent.contains("werke\\abwasser.dxf"));
      Vector models = order.getProduct().getModels();
      assertEquals(1, models.size());
      assertEquals("werke", ((IServerModel) models.elementAt(0)).getModelName());
   }
}
