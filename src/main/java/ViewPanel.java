/*
 * Shows a panel for choosing a view and switching its layers on and off. The title row holds a
 * dropdown of the views from the Session, and the centre panel holds one checkbox per layer of the
 * chosen view. selectView rebuilds the checkboxes and the list of usable layers, and updateLayers
 * passes the names of the layers that are on to the Session. Checkbox clicks change the "state"
 * entry of the layer tables shared with the Session's view list. updateView then redraws the map
 * canvas.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * View Panel<br>
 * choose a view-layer-set
 */
public class ViewPanel extends Panel implements Initiable{

private Panel title;
private Panel panel;
private GridBagLayout panelLayout;
private GridBagConstraints panelConstraints;
private Choice choice;
private Button update;

/**
 * Views from Session.getViews() whose "name" does not start with "background" or "overview";
 * filled by selectView.
 */
private Vector views; 
/**
 * The view table whose "display_name" matches the selected name, or null when the last lookup
 * failed.
 */
private Hashtable actView=null;
/**
 * Layers of actView that are usable at the current area and scale; only these are sent to the
 * Session by updateLayers.
 */
private Vector layers;

/**
 * Constructor<br>
 * initialise object
 */
public ViewPanel(){
  setLayout(new BorderLayout());

  title=new Panel();
  title.setLayout(new FlowLayout(FlowLayout.LEFT));
  title.setBackground(Layout.ColorMenuTitleBackground);
  Label l=new Label(Session.getString("viewPanel.title"));
  l.setFont(new Font(Session.getFont(),Font.BOLD,18));
  l.setForeground(Layout.ColorMenuTitleText);
  title.add(l);
  choice=new Choice();
  choice.setForeground(Layout.ColorMenuTextfieldForeground);
  choice.setBackground(Layout.ColorMenuTextfieldBackground);
  // A blank placeholder entry that gives the dropdown a width until init fills it.
  choice.addItem("                                          ");
  title.add(choice);
  add("North",title);

  panel=new Panel();
  panelLayout=new GridBagLayout();
  panel.setLayout(panelLayout);
  panelConstraints=new GridBagConstraints();
  panelConstraints.fill=GridBagConstraints.HORIZONTAL;
  panelConstraints.insets=new Insets(1,5,1,5);
  panelConstraints.gridwidth=GridBagConstraints.REMAINDER;
  add("Center",new ScrollDecorator(panel));

  // The button is only created here; init places it among the main menu's command buttons.
  update=new Button(Session.getString("viewPanel.execute"));
  update.setBackground(Layout.ColorMenuButtonBackground);

}

public boolean action(Event e,Object o){
  if (e.target==choice){
    Session.setView((String)o);
    selectView();
    updateView();
    return true;
  }
  if (e.target==update){
    updateView();
    return true;
  }
  // Any other action event is consumed, and only checkbox events are passed on.
  switch(e.id){
    case Event.ACTION_EVENT:
       if(e.target instanceof Checkbox) itemStateChanged(e.target);
       return true;

    default: return false;
  }                                                     
}

/**
 * Init<br>
 * fill menu and set screen
 */
public void init(){
  choice.removeAll();
  int n=0;
  Hashtable v;
  // views is filled by selectView, so it must run once before the dropdown can be filled.
  if(views==null)selectView();
  for(Enumeration e=views.elements();e.hasMoreElements();){
    v=(Hashtable)e.nextElement();
    choice.addItem((String)v.get("display_name"));
    n++;
  }
  // With a single view, or none, there is nothing to choose, so the dropdown is hidden.
  if(n<=1)choice.setVisible(false);
  choice.validate();
  title.validate();

  // Runs again now that the dropdown has items, so the current view is selected in it.
  selectView();

  MainMenu.removeCommandButtons();
  MainMenu.addCommandButton(update);

  validate();
}

/**
 * @param target Object changed Layer-state
 */
public void itemStateChanged(Object target){

  if(target instanceof Checkbox){
    Checkbox b=(Checkbox)target;
    Vector ls=(Vector)actView.get("layers");
    Hashtable l;
    for(int i=0;i<ls.size();i++){
      l=(Hashtable)ls.elementAt(i);
      // Layers are matched by their display name against the checkbox label.
      if(b.getLabel().equals((String)l.get("display_name"))){
        if(b.getState()){
          // Writes into the layer table held by the Session's view list, so the state is kept when
          // the view is rebuilt later.
          l.put("state","on");
        }else{
          l.put("state","off");
        }
      }
    }
    updateLayers();
    return;
  }
}

/**
 * update view by selected values
 */
public void selectView(){
  selectView(Session.getView());
}

/**
 * update view by selected values of a view-name
 * @param name view-name
 */
private void selectView(String name){
  choice.select(name);
  Vector vs=Session.getViews();
  views=new Vector(10);
  Hashtable h;
  String vn;
  for(int i=0;i<vs.size();i++){
    h=(Hashtable)vs.elementAt(i);
    vn=(String)h.get("name");
    // Prefix checks on "name", while the lookup below compares "display_name".
    if(!vn.startsWith("background")&&!vn.startsWith("overview"))views.addElement(h);
  }
  actView=null;
  for(Enumeration e=views.elements();e.hasMoreElements();){
    actView=(Hashtable)e.nextElement();
    String n=(String)actView.get("display_name");
    if(n.compareTo(name)==0)break;
    actView=null;
  }
  if(actView==null){
    Log.error("unkown view "+name);
    // The panel keeps its old checkboxes, and actView stays null, so updateView does nothing.
    return;
  }
  Session.setView(name);

  panel.removeAll();
  Label lab=new Label(Session.getString("viewPanel.chooseLayer"));
  lab.setFont(new Font(Session.getFont(),Font.BOLD,14));
  lab.setForeground(Layout.ColorMenuText);
  panelLayout.setConstraints(lab,panelConstraints);
  panel.add(lab);
  layers=new Vector(10);
  Checkbox b;
  Vector ls=(Vector)actView.get("layers");
  Hashtable l;
  String n;
  double area=Session.getArea();
  int vscale=Session.getScale();
  Double min_range;
  Integer min_scale;
  Double max_range;
  Integer max_scale;
  boolean active;
  for(int i=0;i<ls.size();i++){
    active=true;
    l=(Hashtable)ls.elementAt(i);
    b=new Checkbox((String)l.get("display_name"));
    b.setForeground(Layout.ColorMenuText);
    
    n=(String)l.get("state");
    // A layer without a state counts as "off".
    if(n==null){
      n="off";
    }
    
    // "always_off" layers get no checkbox and are never drawn.
    if(!n.equals("always_off")){
      // Only "on" and "off" layers are checked against the range and scale limits. For example,
      // with min_scale 1000 and a current scale of 500, the layer is out of range.
      if(n.equals("on")||n.equals("off")){
        min_range=(Double)l.get("min_range");
        if(min_range!=null){
          if(area<min_range){
          // With show_all_layers "on" the layer is shown disabled; otherwise continue drops it
          // completely.
          if(Session.getParam("show_all_layers").equals("on"))active=false;
          else continue;
          }
        }
        min_scale=(Integer)l.get("min_scale");
        if(min_scale!=null){
          if(vscale<min_scale.intValue()){
            if(Session.getParam("show_all_layers").equals("on"))active=false;
            else continue;
          }
        }
        max_range=(Double)l.get("max_range");
        if(max_range!=null){
          if(area>=max_range){
            if(Session.getParam("show_all_layers").equals("on"))active=false;
            else continue;
          }
        }
        max_scale=(Integer)l.get("max_scale");
        if(max_scale!=null){
          if(vscale>=max_scale.intValue()){
            if(Session.getParam("show_all_layers").equals("on"))active=false;
            else continue;
          }
        }
        
      }
      if(active){
        if(n.equals("on")||n.equals("always_on")){
          b.setState(true);
        }else{
          b.setState(false);
        }
        // Any other state string leaves the box unchecked but still adds the layer.
        layers.addElement(l);
      }else{
        b.disable();
        b.setState(false);
      }
      panelLayout.setConstraints(b,panelConstraints);
      // "always_on" layers are drawn but get no checkbox, so they cannot be switched off.
      if(!n.equals("always_on"))panel.add(b);      
    }
  }
  updateLayers();
  validate();
}

private void updateLayers(){
  Vector ls=new Vector(10);
  Hashtable l;
  String n,s;
  for(int i=0;i<layers.size();i++){
    l=(Hashtable)layers.elementAt(i);
    n=(String)l.get("name");
    s=(String)l.get("state");
    if(s==null)s="off";
    if(s.equals("on")||s.equals("always_on")){
      // Each name is put at the front, so the order is reversed. For layers a, b and c that are
      // all on, the result is c, b, a.
      ls.insertElementAt(n,0);
    }
  }
  MainDialog.geoPanel.getBackgroundLayer();
  Session.setLayers(ls);
}

/**
 * update view
 */
public void updateView(){
  // Nothing is redrawn until a view has been found.
  if(actView==null)return;
  GeoPanel.geoCanvas.redraw(Session.getMinX(),Session.getMinY(),Session.getMaxX(),Session.getMaxY(),true);
  MainDialog.geoPanel.redrawButtons();
}

}
