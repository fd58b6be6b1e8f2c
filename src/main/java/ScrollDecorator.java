import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;
import java.awt.Scrollbar;

/**
*Class ScrollDecorator<br>
*Decorator for java.awt.Component <br>
*Displays vertical and horzontal scrollbars if the components preferred width or height exceeds its size.<br>
*The component is always placed at an offset of <i>toplefinsets</i> from the top and left.<br>
*@see Container
*/
public class ScrollDecorator extends Panel
{
    protected Scrollbar HscrollBar=null;
    protected Scrollbar VscrollBar=null;
    private int ScrollBarD=15;			//the width of the scrollbars in pixel
    private int toplefinsets=5; //offset of the component from top and left
	private Component component=null;

/*
*******************************constructors**********************************
*/
	public ScrollDecorator(Component component)
	{
		setLayout(new BorderLayout());
		HscrollBar=new Scrollbar(Scrollbar.HORIZONTAL);
		HscrollBar.setVisible(false); //only visible if scrollbar neaded
		add("South",HscrollBar);
		VscrollBar=new Scrollbar(Scrollbar.VERTICAL);
		VscrollBar.setVisible(false); //only visible if scrollbar neaded
		add("East",VscrollBar);
		this.component=component;
		add("Center",component);	
	}
/*
***********************************************************************
Event Methode
*/

public boolean handleEvent(Event evt)
    {
        switch(evt.id)
        {
            case Event.SCROLL_ABSOLUTE:
            case Event.SCROLL_LINE_UP:
            case Event.SCROLL_LINE_DOWN:
            case Event.SCROLL_PAGE_UP:
            case Event.SCROLL_PAGE_DOWN:
                if (evt.target == HscrollBar)
					{
						if (HscrollBar.isVisible()) 
						{
                   			Dimension d=component.size();
							// Both bar values are applied, so scrolling one axis keeps the offset
							// of the other.
							component.reshape
							(toplefinsets - HscrollBar.getValue(),toplefinsets-VscrollBar.getValue(), d.width,d.height);
						}
                }
                if (evt.target == VscrollBar) 
		   			{
                    if(VscrollBar.isVisible())
						{
                   			Dimension d=component.size();
							component.reshape
							(toplefinsets - HscrollBar.getValue(),toplefinsets-VscrollBar.getValue(), d.width,d.height);
						}
                }
   				// Scroll events are consumed here whatever their source.
   				return true;
           default:
           return false;
        } // end switch
	}
/*
**********************************Layout manager****************************
*/
public void layout()
  {
	  boolean hs=false;
	  boolean vs=false;
	  int w,h;
	  	super.layout();
		Dimension s=component.size();
		Dimension p=component.preferredSize();
		// A zero size means the component has not been laid out yet, so no bars.
		if(s.width>0 &&(p.width>s.width))hs=true;
		// A horizontal bar takes height and may force a vertical bar; the bar height counts only
		// if the bar is not shown yet, as BorderLayout already took its space. For a 200x200 view
		// with preferred 250x190, 190 > 200-15, so both bars appear.
		if(s.height>0 &&(p.height>s.height-(hs&&!HscrollBar.isVisible()?ScrollBarD:0)))vs=true;
		// Checked again because a new vertical bar narrows the view.
		if(s.width>0 &&(p.width>s.width-(vs&&!VscrollBar.isVisible()?ScrollBarD:0)))hs=true;
		w=s.width;h=s.height;	
		if(hs)h-=ScrollBarD;
		if(vs)w-=ScrollBarD;
		// The component keeps its preferred size; scrolling only moves its origin.
		component.reshape(toplefinsets, toplefinsets ,p.width,p.height);


		if (hs)
		{
			HscrollBar.setMinimum(0);
			HscrollBar.setMaximum(p.width);
			HscrollBar.setVisibleAmount(w);
			HscrollBar.setUnitIncrement(ScrollBarD);
			HscrollBar.reshape(0, size().height - ScrollBarD,
						size().width,ScrollBarD);
			HscrollBar.setValue(0);
			HscrollBar.setVisible(true);
		}
		else 
			{HscrollBar.setValue(0); HscrollBar.setVisible(false);}

		if (vs) 
		{
			int d=size().height;
			if(hs)d-=ScrollBarD;
			VscrollBar.setMinimum(0);
			VscrollBar.setMaximum(p.height);
			VscrollBar.setVisibleAmount(h);
			VscrollBar.setUnitIncrement(ScrollBarD);
			VscrollBar.reshape(size().width - ScrollBarD, 0,
						ScrollBarD,d);
			VscrollBar.setValue(0);
			VscrollBar.setVisible(true);
		}
		else 
			{VscrollBar.setValue(0); VscrollBar.setVisible(false);}
	}
}
