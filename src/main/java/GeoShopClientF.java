/*
 * Runs the GeoShop client as a standalone desktop window rather than inside a browser. main reads
 * the command-line arguments, applies the proxy settings and passes the arguments to Session, then
 * builds the frame. init embeds a GeoShopClient component and calls its init and start itself, as
 * a browser would for an applet. Closing the window disconnects the session and ends the process.
 */
import ch.tormelia.util.ArgumentUtil;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Hashtable;

//*****************************************************************************
public class GeoShopClientF extends Frame implements WindowListener {
//*****************************************************************************

  // Konstruktor
  // -----------------------------------------------------------------------
  public GeoShopClientF( String title ) {
    super( title );
  }

  // -----------------------------------------------------------------------
  public final static int DefaultWidth = 800;
  public final static int DefaultHeight = 600;

  // -----------------------------------------------------------------------
  public void init( int width, int height )
  // -----------------------------------------------------------------------
  {
    // The window size comes from Session's dialog settings.
    this.resize( Session.getDialogWidth(), Session.getDialogHeight() );
    GeoShopClient geoShopClient = new GeoShopClient();
    geoShopClient.init();
    geoShopClient.start();   
    // With Frame's default BorderLayout, "Center" lets the client fill all the space inside the
    // window.
    add( "Center", geoShopClient );
    addWindowListener( this );
  }

  // Methoden zum Starten der Geoshop Lösung als Application
  // -----------------------------------------------------------------------
  public static void main( String s[] )
  // -----------------------------------------------------------------------
  {
	Hashtable arguments = ArgumentUtil.getArguments(s);
	ArgumentUtil.setProxy(arguments);
	// Parameters go into Session before the frame is built, because init reads the dialog size
	// from Session.
	Session.initParams(arguments);
    GeoShopClientF f = new GeoShopClientF("GeoShop Client Version 2.12a");
    f.init( DefaultWidth, DefaultHeight );
    f.show();
  }

  // Methoden zur Ueberwindung des Application-Fenster-Problems: close() im Frame-Menü
  // -----------------------------------------------------------------------
  public void windowActivated( WindowEvent e ) { }
  public void windowClosed( WindowEvent e ) { }
  public void windowClosing( WindowEvent e ) {
    // Closing the frame ends the whole program, so the session is disconnected before System.exit.
    Session.disconnect();
    System.exit( 0 );
  }
  public void windowDeactivated( WindowEvent e ) { }
  public void windowDeiconified( WindowEvent e ) { }
  public void windowIconified( WindowEvent e ) { }
  public void windowOpened( WindowEvent e ) { }

}
