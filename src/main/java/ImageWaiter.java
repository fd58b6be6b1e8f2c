/*
 * Animates a busy indicator on a canvas from its own thread. It draws a disk centred in the canvas
 * whose four quarters swap between two colours about once a second, and it keeps going until a
 * sleep is interrupted.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

public class ImageWaiter extends Thread {
	private Canvas canvas;	
	private double size;
	
	public ImageWaiter(Canvas canvas, double size) {
		super();
		this.canvas = canvas;
		this.size = size;
	}
	
	public void drawWait(int w, Color c1, Color c2) {
		Graphics g = canvas.getGraphics();
		int x = (canvas.size().width-w)/2;
		int y = (canvas.size().height-w)/2;
		// A ring one pixel wider on each side is filled first in ColorViewWait1, so it shows as a
		// border around the quarters.
		g.setColor(Layout.ColorViewWait1);
		g.fillArc(x-1,y-1,w+2,w+2,0,360);
		g.setColor(c1);
		g.fillArc(x,y,w,w,90,90);
		g.setColor(c2);
		g.fillArc(x,y,w,w,180,90);
		g.setColor(c1);
		g.fillArc(x,y,w,w,270,90);
		g.setColor(c2);
		g.fillArc(x,y,w,w,0,90);
		g.dispose();
	}
	
	public void run() {
		try {
			int w = 35;
			// The diameter scales with size; for example, 35 pixels times 2.0 gives 70.
			w=(int)(w*size);
			while (true) {
				Thread.sleep(100);
				drawWait(w,Layout.ColorViewWait1,Layout.ColorViewWait2);
				Thread.sleep(500);
				drawWait(w,Layout.ColorViewWait2,Layout.ColorViewWait1);
				Thread.sleep(400);
			}
		}
		catch (Exception e) {
			// An interrupted sleep lands here, so interrupting the thread logs the exception and
			// ends the animation.
			Log.error(e.toString());
		}
	}
}
