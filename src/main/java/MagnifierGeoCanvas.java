import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

// ***************************************************************************
// **     Lupenkanvas
// ***************************************************************************
public class MagnifierGeoCanvas extends Canvas {

  // Geometrie der Kartendaten
  private double modelLeft;
  private double modelRight;
  private double modelBottom;
  private double modelTop;
  private double modelWidth;
  private double modelHeight;
  private double modelScreenFactor = 1; // Faktor zur Verrechnung Weltkoordinaten...Bildschirmkoordinaten

  /**
   * Cropped image last produced for display; viewPaint draws nothing while it is null.
   */
  private Image MagnifierImage = null;

  /**
   * Cache of the full zoom image. It is rebuilt only when the main image, the zoom factor or the
   * limit changes; -1 forces a build on the first call.
   */
  private Image MagnifierImageBaseZoom = null;
  private Image MagnifierImageBaseLast = null;
  private int MagnifierZoomFactorLast = -1;
  private int MagnifierZoomFactorLimitLast = -1;

  private double MagnifierImageFactor = 1; // Verhaeltnis Bildgroesse zur Begrenzung

  public MagnifierGeoCanvas() {
    setBackground (Color.white);
  }
  // Farbfilter, reicht die Pixel unveraendert durch
  public static class filterMagnifierRGBImage extends RGBImageFilter {
    private final MagnifierGeoCanvas magnifierGeoCanvas;

    public filterMagnifierRGBImage (MagnifierGeoCanvas magnifierGeoCanvas) {
        this.magnifierGeoCanvas = magnifierGeoCanvas;
    }

	/**
	 * Returns every pixel unchanged, so the second filter stage leaves colours as they are.
	 */
	public int filterRGB(int x, int y, int rgb) {
		return rgb;
    }
  }

	// Ausschnittsbild der Karte aus der GeoCanvas erzeugen
	public Image getMagnifierImage(Canvas c,double waitersize,double x,double y,int dw,int dh,int zoomfactor) {
    // Renders the whole session extent enlarged by zoomfactor, caches it, and crops a dw by dh
    // window around world point (x,y). Returns null when the main canvas has no image or rendering
    // fails.
    int mx, my, mw, mh, zx, zy, zw, zh, zdx, zdy, ix, iy, iw, ih;
    Image im = null;

    if(MainDialog.geoPanel.geoCanvas.image==null)
      return null;

    // Geo: x,y in Weltkoordinaten
    mx = MainDialog.geoPanel.geoCanvas.getScreenX(x);
    my = MainDialog.geoPanel.geoCanvas.getScreenY(y);
    // Geo: Bildgroesse
    mw = MainDialog.geoPanel.geoCanvas.size().width;
    mh = MainDialog.geoPanel.geoCanvas.size().height;
    // Mag: Bildgroesse minimal etwas groesser als Magnifier, liegt in jeder Raumrichtung nicht unter dem Faktor obere linke Ecke/Geofenster
    // aber auch nicht ueber dem Faktor Extent Geobild/untere rechte Ecke
    double expand = 1.0;
    // Integer division happens before the cast. Example: mw 400, magnifier width 200, zoom 4 gives
    // (400+50)/400 = 1.125.
    double ew = (mw + (double)(size().width  / zoomfactor))/mw; // Mag - Mitte / Geo - Mitte
    double eh = (mh + (double)(size().height / zoomfactor))/mh;
    // Bei extremen Verhaeltnis ist es egal welchen Wert man zum skalieren nimmt. Trotzdem wird man nie den gewuenschten Zoom in alle Richtungen erreichen
    // aber nicht darueber
    if(ew>eh) expand = ew; else expand=eh;
    // Mag: Zoombild Groesse
    zw = (int)((zoomfactor * mw) * expand);
    zh = (int)((zoomfactor * mh) * expand);

    // Begrenzung, Zoombild immer neu generieren wenn Karte oder Zoomfaktor sich aendert
    if (MainDialog.geoPanel.geoCanvas.image != MagnifierImageBaseLast || MagnifierZoomFactorLast != zoomfactor
      || MagnifierZoomFactorLimitLast != MainMenu.magnifierPanel.MagnifierZoomFactorLimit) {
      // Statuszeile sichern, dann berechtigte Wartezeit anzeigen
      String s = ShopDialog.getStatus();
      ShopDialog.setStatus(Session.getString("commandStatus.zoomMagnifierImage"));
      // Zeit runterzaehlen
      ImageWaiter imageWaiter = new ImageWaiter(c, waitersize);
      imageWaiter.start();

      MagnifierImageFactor = 1;
      // Above the limit the render shrinks. Example: limit 3 and zoom 4 give 0.75, so 1800 becomes
      // 1350 pixels. All crop values below are scaled by the same factor.
      if(zoomfactor>MainMenu.magnifierPanel.MagnifierZoomFactorLimit) {
        MagnifierImageFactor = (double)(MainMenu.magnifierPanel.MagnifierZoomFactorLimit)/zoomfactor;
      }

			// Mag Ext
      double mminx = Session.getMinX();
			double mmaxx = Session.getMaxX();
			double mminy = Session.getMinY();
			double mmaxy = Session.getMaxY();
			double mwidth  = mmaxx - mminx;
			double mheight = mmaxy - mminy;
			// Mag Ext dicker um MagnifierZoomFactor
			double mdw = expand * mwidth  - mwidth;
			double mdh = expand * mheight - mheight;
			// Mag Ext wird Zoom Ext und in beide Raumrichtungen geweitet/eingeschraenkt
			double zminx = mminx - mdw/2;
			double zmaxx = mmaxx + mdw/2;
			double zminy = mminy - mdh/2;
			double zmaxy = mmaxy + mdh/2;
      // Unterhalb Zeitlimit Bilddatei bezogen auf Begrenzung verkleinern
      iw = zw;
      ih = zh;
  		if(MagnifierImageFactor<1.0) {
        iw = (int)(zw*MagnifierImageFactor);
        ih = (int)(zh*MagnifierImageFactor);
  		}
      // This blocks while rendering; ImageWaiter shows progress meanwhile, and the saved status is
      // restored afterwards.
      MagnifierImageBaseZoom = Session.getImage(c, iw, ih, zminx, zminy, zmaxx, zmaxy, null, true);
      imageWaiter.stop();
      ShopDialog.setStatus(s);
    }
    // The keys are updated even when rendering returned null, so a failed render is not retried
    // until one of them changes.
    MagnifierImageBaseLast = MainDialog.geoPanel.geoCanvas.image;
    MagnifierZoomFactorLast = zoomfactor;
    MagnifierZoomFactorLimitLast = MainMenu.magnifierPanel.MagnifierZoomFactorLimit;

    if(MagnifierImageBaseZoom==null)
      return MagnifierImageBaseZoom;

    if(MagnifierImageBaseZoom!=null) {
      // Randbeschnitt Zoombild
      zdx = (int)((zw - zw/expand)/2);
      zdy = (int)((zh - zh/expand)/2);
      // Mag: Zentrum im Zoombild
      zx = zdx + zoomfactor * mx;
      zy = zdy + zoomfactor * my;
      // Zentrum im komprimierten Zoombild
      ix = (int)(zx*MagnifierImageFactor);
      iy = (int)(zy*MagnifierImageFactor);
      // Bildgroesse im komprimierten Zoombild
      iw = (int)(dw*MagnifierImageFactor);
      ih = (int)(dh*MagnifierImageFactor);
      // Zoombild ausschneiden
      ImageFilter extractFilter = new CropImageFilter(ix-iw/2,iy-ih/2,iw,ih);
      // Farbfilter
      ImageFilter RGBFilter = new filterMagnifierRGBImage(this);
      // Filter drueberlegen
      ImageProducer producer = new FilteredImageSource(MagnifierImageBaseZoom.getSource(),
      extractFilter);
      producer = new FilteredImageSource(producer,RGBFilter);
      // Bild zum Produzieren bringen, zum ueberpinseln duerfte es immer bereit sein
      im = this.createImage(producer);
      // Waits until the filtered image is fully produced before it is drawn. On failure the result
      // is null.
      MediaTracker t = new MediaTracker(this);
      t.addImage(im,1);
      try {
        t.waitForID(1);
      }
      catch (Exception e) {
        Log.error(e.toString());
        im = null;
      }
    }
    return im;
  }

  public double getModelBottom() {
    return modelBottom;
  }
  public double getModelLeft() {
    return modelLeft;
  }
  public double getModelRight() {
    return modelRight;
  }
  public double getModelTop() {
    return modelTop;
  }
  /**
   * Model y grows upward and screen y downward, hence modelTop minus. Example: factor 2, modelLeft
   * 100, screenX 50 gives 125.
   */
  public double getModelX(int screenX) {
    return modelLeft + screenX / modelScreenFactor;
  }
  public double getModelY(int screenY) {
    return modelTop - screenY / modelScreenFactor;
  }
  public int getScreenX(double modelX) {
    return (int) (modelScreenFactor * (modelX - modelLeft));
  }
  public int getScreenY(double modelY) {
    return (int) (modelScreenFactor * (modelTop - modelY));
  }
  /**
   * Maps the magnifier pixel to world coordinates, then to a main canvas pixel. It forwards the
   * event retargeted to the main canvas.
   */
  public boolean mouseDown(Event e, int x, int y) {
    double mx = getModelX(x);
    double my = getModelY(y);
    int sx = MainDialog.geoPanel.geoCanvas.getScreenX(mx);
    int sy = MainDialog.geoPanel.geoCanvas.getScreenY(my);
    e.target = MainDialog.geoPanel.geoCanvas;
    MainDialog.geoPanel.mouseDown(e, sx, sy);

    return true;
  }

  public boolean mouseDrag(Event e, int x, int y) {
    double mx = getModelX(x);
    double my = getModelY(y);
    int sx = MainDialog.geoPanel.geoCanvas.getScreenX(mx);
    int sy = MainDialog.geoPanel.geoCanvas.getScreenY(my);
    e.target = MainDialog.geoPanel.geoCanvas;
    MainDialog.geoPanel.requestFocus();
    MainDialog.geoPanel.mouseDrag(e, sx, sy);

    return true;
  }

  /**
   * ex and ey are main canvas coordinates. Summing locations up both parent chains gives the
   * offset between the two canvases. Returns false when the magnifier is hidden or the point lies
   * outside it.
   */
  public boolean mouseDragExtern(Event e, int ex, int ey) {
    if(this.isVisible()==false) return false;
    int x1=0; int y1=0;
    Component c = MainDialog.geoPanel.geoCanvas;
    while(c!=null) { x1 += c.location().x; y1+=c.location().y; c=c.getParent(); }
    int x2=0; int y2=0;
    c=this;
    while(c!=null) { x2 += c.location().x; y2+=c.location().y; c=c.getParent(); }
    int x=ex-(x2-x1);
    int y=ey-(y2-y1);
    if(this.inside(x,y)==false) return false;
    double mx = getModelX(x);
    double my = getModelY(y);
    int sx = MainDialog.geoPanel.geoCanvas.getScreenX(mx);
    int sy = MainDialog.geoPanel.geoCanvas.getScreenY(my);
    e.target = MainDialog.geoPanel.geoCanvas;
    MainDialog.geoPanel.mouseDrag(e, sx, sy);

    return true;
  }
  public boolean mouseMove(Event e, int x, int y) {
    // While the magnifier key is held, moves are swallowed here.
    if(MainDialog.geoPanel.KeyDown==MainMenu.magnifierPanel.MagnifierKey)
      return true;
    double mx = getModelX(x);
    double my = getModelY(y);
    int sx = MainDialog.geoPanel.geoCanvas.getScreenX(mx);
    int sy = MainDialog.geoPanel.geoCanvas.getScreenY(my);
    e.target = MainDialog.geoPanel.geoCanvas;
    MainDialog.geoPanel.requestFocus();
    MainDialog.geoPanel.mouseMove(e, sx, sy);

    return true;
  }

  public boolean mouseUp(Event e, int x, int y) {
    double mx = getModelX(x);
    double my = getModelY(y);
    int sx = MainDialog.geoPanel.geoCanvas.getScreenX(mx);
    int sy = MainDialog.geoPanel.geoCanvas.getScreenY(my);
    e.target = MainDialog.geoPanel.geoCanvas;
    MainDialog.geoPanel.mouseUp(e, sx, sy);

    return true;
  }

  public void paint(Graphics g) {
      viewPaint();
  }

  public boolean view (double x, double y){
    // Achtung: Hauptfenster und Lupe haben moeglicherweise nicht dieselbe Groesse
    // Auf jeden Fall gilt:
    // Lupe Zoomfaktor = Hauptfenster Zoomfaktor * Lupen Linsenfaktor
    // Lupe Zoomfaktor = Groesse Lupenfenster / Groesse Zoomausschnitt
    // Hauptfenster Zoomfaktor = Lupe Zoomfaktor/Linsenfaktor
    modelScreenFactor = MainDialog.geoPanel.geoCanvas.modelScreenFactor * MainMenu.magnifierPanel.MagnifierZoomFactor;
    modelWidth  = ((double) size().width)  / modelScreenFactor;
    modelHeight = ((double) size().height) / modelScreenFactor;

    modelLeft   = x - modelWidth/2.0;
    modelRight  = x + modelWidth/2.0;
    modelBottom = y - modelHeight/2.0;
    modelTop    = y + modelHeight/2.0;
    MagnifierImage = getMagnifierImage(this, 0.5, x, y, size().width, size().height,
    MainMenu.magnifierPanel.MagnifierZoomFactor);
    viewPaint();
    if(MagnifierImage==null) return false;
    return true;
  }

  public void viewPaint(){
      if (MagnifierImage == null) {
      return;
    }

    // The image is drawn scaled to the canvas size in an offscreen buffer, then copied in one
    // step.
    Image buffer = createImage(size().width, size().height);
    Graphics g = buffer.getGraphics();

    if (MagnifierImage != null) {
      g.drawImage(MagnifierImage, 0, 0, size().width, size().height, null);
    }
    // Nur noch bildliche Darstellung
    g.dispose();
    g = getGraphics();
    g.drawImage(buffer, 0, 0, this);
    g.dispose();
    buffer.flush();
  }
}
