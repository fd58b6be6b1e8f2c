import java.applet.Applet;
import java.awt.BorderLayout;

/**
 * Applet entry class
 *
 *<PRE>
 *</PRE>
 */
public class GeoShopClient extends Applet {


public final static String Appli = "GeoShop Client Version 2.12a";
public final static String Copyright = "(c) Examplesoft GmbH, 1998-2011";


/**
 *
 * Destructor, called on Exit.
 *
 *<PRE>
 *</PRE>
 */
public void destroy() {

/* do automatic logout on destroy */
  MainDialog.logout();

}


/**
 *
 * Standard java function with additional info.
 *
 *<PRE>
 *</PRE>
 *
 *@returns Textual description
 */
public String getAppletInfo() {

  return "Name: Examplesoft GeoShop Client\r\n" +
         "Author: Example Author";

}


/**
 *
 * Init the session and add the shop dialog.
 *
 *<PRE>
 *</PRE>
 */
public void init() {


  setLayout(new BorderLayout());

  // Debug logging is switched on unconditionally; the Appli string below goes to that log.
  Log.setDebug(true);

  Log.debug(Appli);
  Log.debug("Initializing GeoShopApplet");

  // The session is initialised from this applet before the layout and the shop dialog are created.
  Session.initParams(this);
  
  Layout.init();
  
  ShopDialog shopDialog = new ShopDialog();
  // The dialog is initialised before it is added to the applet.
  shopDialog.init();
  add("Center", shopDialog);

  Log.debug("Initializing GeoShopApplet Done");
  
}


/**
 *
 * Standard java function.
 *
 *<PRE>
 *</PRE>
 */
public void start() {

}


/**
 *
 * Standard java function.
 *
 *<PRE>
 *</PRE>
 */
public void stop() {

}


}
