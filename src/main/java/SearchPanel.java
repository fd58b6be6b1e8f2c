/*
 * Builds a search form for the map client from query descriptions supplied by Session, and runs
 * the chosen query. The query choice calls selectQuery, which saves the entered texts in values
 * and rebuilds the form from the query's "fields" list: one label and text field per parameter,
 * plus an AWT List for parameters that have a "values" vector. Typing and list clicks go through
 * selectList, which points the shared cursor fields (listname, listfield, listvaluefield,
 * listvector, listdepend) at one list; updateList then refills that list and every list depending
 * on it. The execute button or Enter collects the field texts and either pans to typed coordinates
 * or sends them to Session.executeQuery and moves GeoPanel's view to the result.
 */
import ch.tormelia.util.Map;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SearchPanel
    extends Panel
    implements Initiable
{

    private Panel title;
    private Panel panel;
    private Choice choice;

    private GridBagConstraints labelConstraints;
    private GridBagConstraints fieldConstraints;
    private GridBagConstraints fillConstraints;

    private Button execute;

    /**
     * Query descriptions from Session.getQueries(); each is a Hashtable read through the keys
     * "name", "display_name", "view", "background" and "fields".
     */
    private Vector queries;

    /**
     * Description of the selected query; executeQuery does nothing while it is null.
     */
    private Hashtable actQuery = null;
    private String lastQueryName = null;

    /**
     * Parameter name to its TextField; replaced by a new Map on each query switch, and its keys
     * become the parameter names sent to the server.
     */
    private Map fields = null;

    private Hashtable values = new Hashtable(10);   // old values (zur Speicherung der eigegebenen Parameterwerte zwischen verschiedenen Queries)

    /**
     * The three tables below are keyed by parameter name; the first two are filled only for fields
     * with "values", the dependency table only for those that also have "depends_on".
     */
    private Hashtable listvaluefields = null; // list (value) fields
    private Hashtable listvalues = null;      // list values
    private Hashtable listdependencies = null; //list dependencies

    /**
     * Cursor written by selectList and read by updateList; listname null means the last event hit
     * none of the lists.
     */
    private String listname = null;
    private TextField listfield = null;
    private List listvaluefield = null;
    private Vector listvector = null;
    private String listdepend = null;

    public SearchPanel()
    {
        setLayout(new BorderLayout());

        title = new Panel(new FlowLayout(FlowLayout.LEFT));
        title.setBackground(Layout.ColorMenuTitleBackground);

        Label l;

        l = new Label(Session.getString("searchPanel.title"));
        l.setFont(new Font(Session.getFont(), Font.BOLD, 18));

        l.setForeground(Layout.ColorMenuTitleText);
        title.add(l);

        choice = new Choice();
        choice.setForeground(Layout.ColorMenuTextfieldForeground);
        choice.setBackground(Layout.ColorMenuTextfieldBackground);
        // A wide blank entry gives the choice a usable preferred width until init replaces the
        // items with the query names.
        choice.addItem("                                          ");
        title.add(choice);

        add("North", title);

        panel = new Panel(new GridBagLayout());
        add(panel);

        labelConstraints = new GridBagConstraints();

        labelConstraints.fill = GridBagConstraints.NONE;
        // RELATIVE makes each label next-to-last in its row and REMAINDER makes the field close
        // it, so each label and field pair forms one row.
        labelConstraints.gridwidth = GridBagConstraints.RELATIVE;
        labelConstraints.anchor = GridBagConstraints.NORTHWEST;
        labelConstraints.insets = new Insets(1, 5, 1, 5);
        labelConstraints.weighty = 0.0;
        labelConstraints.weightx = 0.0;

        fieldConstraints = new GridBagConstraints();

        fieldConstraints.fill = GridBagConstraints.BOTH;
        fieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fieldConstraints.anchor = GridBagConstraints.NORTHWEST;
        fieldConstraints.insets = new Insets(5, 2, 1, 5);
        fieldConstraints.weighty = 0.0;
        fieldConstraints.weightx = 0.0;

        fillConstraints = new GridBagConstraints();

        fillConstraints.fill = GridBagConstraints.BOTH;
        fillConstraints.gridwidth = GridBagConstraints.REMAINDER;
        fillConstraints.anchor = GridBagConstraints.NORTHWEST;
        fillConstraints.insets = new Insets(1, 5, 1, 5);
        // Only the filler label added last uses these weights; it absorbs the spare space so the
        // rows stay packed at the top left.
        fillConstraints.weighty = 100.0;
        fillConstraints.weightx = 100.0;

        // Not added to this panel; init hands it to MainMenu as a command button.
        execute = new Button(Session.getString("searchPanel.execute"));
        execute.setBackground(Layout.ColorMenuButtonBackground);

    }

    public boolean action(Event e, Object o)
    {
        if (e.target == choice)
        {
            // For a Choice the argument is the selected item, a query's display name.
            selectQuery((String)o);
            return true;
        }
        else if (e.target == execute)
        {
            executeQuery();
            return true;
        }
        return false;
    }

    /**
     * Copies every field's text into params under its parameter name, applies the query's optional
     * view and background to Session, then moves the map view.
     */
    private void executeQuery()
    {
        if (actQuery == null) return;

        // Params bauen
        Hashtable params = new Hashtable(10);

        Enumeration e = fields.keys();
        while(e.hasMoreElements())
        {
            String n = (String)e.nextElement();
            TextField field = (TextField)fields.get(n);
            params.put(n, field.getText());
        }

        // suchen
        String name = (String)actQuery.get("name");

        // view setzten
        String vname = (String)actQuery.get("view");
        if(vname != null) Session.setViewName(vname);

        // background setzen
        String background = (String)actQuery.get("background");
        if(background != null) Session.setBackground(background);

        Vector ids = null;
        Double x1, y1, x2, y2;

        Double zoomarea = Session.getQueryZoomArea();

        // A query named "xy" never contacts the server: it centres on the typed x and y at the
        // session's zoom area with no ids, and any exception (a non-numeric x, a missing x or y
        // parameter, a null zoom area) only sets the status text.
        if (name.equals("xy"))
        {
            // Koordinatenangaben
            try
            {
                x1 = Double.valueOf((String)params.get("x"));
                y1 = Double.valueOf((String)params.get("y"));

                // hier nullen wir die Bestellungen
                MainMenu.resetOrderPanel();
                GeoPanel.geoCanvas.view(x1.doubleValue(), y1.doubleValue(), zoomarea.doubleValue(), ids, Layout.GeoViewAnimate);
            }
            catch (Exception e1)
            {
                ShopDialog.setStatus("Falsches Zahlenformat.");
            }
            // Hier brechen wir gleich ab, kein execute, refresh usw.
            return;
        }
        else
        {
            // A null result means failure rather than an empty hit list, so the connection state
            // is checked before giving up.
            Vector results = Session.executeQuery(params);

            if (results == null)
            {
                if (!Session.isConnected())
                {
                    MainMenu.setNotConnected();
                }
                return;
            }

            if (results.size() == 0)
            {
                ShopDialog.setStatus(actQuery.get("display_name") + " " + Session.getString("searchPanel.notFound") + ".");
                return;
            }

            // Ergebnis an GeoCanvas uebergeben
            if (results.size() == 3)
            {
                // Zentrumskoordinaten und IDs;
                x1 = (Double)results.elementAt(0);
                // Three elements mean centre x, centre y and an id vector, shown at the session's
                // zoom area.
                y1 = (Double)results.elementAt(1);
                ids = (Vector)results.elementAt(2);

                // hier nullen wir die Bestellungen
                MainMenu.resetOrderPanel();
                GeoPanel.geoCanvas.view(x1.doubleValue(), y1.doubleValue(), zoomarea.doubleValue(), ids, Layout.GeoViewAnimate);
            }
            else
            {
                // Rechteckkoordinaten und IDs;
                x1 = (Double)results.elementAt(0);
                // Any other size is read as a rectangle, x1, y1, x2, y2, then the id vector at
                // index 4.
                y1 = (Double)results.elementAt(1);
                x2 = (Double)results.elementAt(2);
                y2 = (Double)results.elementAt(3);
                ids = (Vector)results.elementAt(4);

                // hier nullen wir die Bestellungen
                MainMenu.resetOrderPanel();
                GeoPanel.geoCanvas.view(x1.doubleValue(), y1.doubleValue(), x2.doubleValue(), y2.doubleValue(), ids, Layout.GeoViewAnimate);
            }
        }
    }

    /**
     * Builds the lower-case prefix a dependent list's raw values start with, by following
     * depends_on links upward. Example: if list C depends on B, B on A, field A holds "X" and
     * field B holds "Y", then getListPrefix("C") is "x,y," and getListPrefix("A") is "".
     */
    private String getListPrefix(String ln)
    {
        String ld = (String)listdependencies.get(ln);
        if(ld == null) return "";

        TextField depval = (TextField)fields.get(ld);
        return (getListPrefix(ld) + depval.getText() + ",").toLowerCase();
    }

    public boolean handleEvent(Event e)
    {
        switch(e.id)
        {
        // e.arg holds the clicked row index; the row text goes into the list's text field and into
        // values, then the list is refiltered by that text and its dependent lists are refilled.
        case Event.LIST_SELECT:

            selectList(e.target);
            if (listname != null)
            {
                int index = ((Integer)e.arg).intValue();
                listfield.setText(listvaluefield.getItem(index));
                values.put(listname, listvaluefield.getItem(index));
                updateList(false, true, true);
            }
            return true;

        case Event.LIST_DESELECT:

            return true;

        default:

            return super.handleEvent(e);
        }
    }

    /**
     * Reloads the queries, refills the choice with their display names and restores the query last
     * stored in Session.
     */
    public void init()
    {
        // Queries holen
        queries = Session.getQueries();

        choice.removeAll();

        // Auswahlliste fuellen
        Enumeration e = queries.elements();
        while(e.hasMoreElements())
        {
            Hashtable q = (Hashtable)e.nextElement();
            choice.addItem((String)q.get("display_name"));
        }

        choice.validate();
        title.validate();

        if (Session.getQuery() != null)
        {
            choice.select(Session.getQuery());
            // Choice.select does not fire an action event, so the form is built by calling
            // selectQuery directly.
            selectQuery(Session.getQuery());
        }

        MainMenu.removeCommandButtons();

        // command-Button
        MainMenu.addCommandButton(execute);
    }

    /**
     * Runs the query on Enter; any other key in a list's text field refilters that list by the
     * typed text after each keystroke.
     */
    public boolean keyUp(Event e, int key)
    {
		if (key == Event.ENTER)
		{
			executeQuery();
			return true;
		}
		
        selectList(e.target);
        if (listname == null) return false;

        updateList(true, true, true);
        return true;
    }

    /**
     * Walks the registered lists and stops at the first one whose text field, List or value vector
     * is o, or whose dependency name is the same String object as o. Matching on the dependency
     * name is what lets updateList call it with a parent's name. If nothing matches, listname is
     * null but the other cursor fields keep the last entry examined.
     */
    private void selectList(Object o)
    {
        listname = null;

        if (listvaluefields == null)
        {
            return;
        }

        Enumeration enumeration = listvaluefields.keys();

        while (enumeration.hasMoreElements())
        {
            listname = (String)enumeration.nextElement();
            listfield = (TextField)fields.get(listname);
            listvaluefield = (List)listvaluefields.get(listname);
            listvector = (Vector)listvalues.get(listname);
            listdepend = (String)listdependencies.get(listname);
            if(o == listfield || o == listvaluefield || o == listvector || o == listdepend) break;
            listname = null;
        }

    }

    /**
     * Field texts are saved before any early return, so switching away and back restores what the
     * user typed.
     */
    private void selectQuery(String name)
    {
        // hier alle Werte sichern

        if (fields != null)
        {
            Enumeration e = fields.keys();
            while(e.hasMoreElements())
            {
                String n = (String)e.nextElement();
                TextField field = (TextField)fields.get(n);
                values.put(n, field.getText());
            }
        }

        // Only on the first call can Session supply one-off values, which replace the saved table;
        // clearing them in Session keeps them from being applied again.
        if (lastQueryName == null)
        {
            // einmalige Werte (Zoom) koennen ueber Session uebergeben werden
            Hashtable v = Session.getQueryParams();
            if (v != null) values = v;

            // !!! Hack !!!
            Session.setQueryParams(null);
        }

        if (lastQueryName != null)
        {
            // Name gleich, nichts zu tun
            if(name.compareTo(lastQueryName) == 0) return;
        }
        // Set before the lookup, so a later call with the same name returns early even if that
        // lookup fails.
        lastQueryName = name;

        // Query anhand des Namens suchen, actQuery aktualisieren
        actQuery = null;

        Enumeration e = queries.elements();
        while(e.hasMoreElements())
        {
            actQuery = (Hashtable)e.nextElement();
            String n = (String)actQuery.get("display_name");
            if (n.compareTo(name) == 0) break;
            actQuery = null;
        }

        if(actQuery == null)
        {
            Log.error("unkown query " + name);
            return;
        }

        // Stored so init can reselect this query when the panel is shown again.
        Session.setQuery(name);

        // Panel loeschen
        panel.removeAll();

        // fields map bauen
        fields = new Map(10);

        // Labels und Eingabefelder bauen
        Vector fs = (Vector)actQuery.get("fields");

        Hashtable f;
        Label l;

        listvaluefields = new Hashtable(10);
        listvalues = new Hashtable(10);
        listdependencies = new Hashtable(10);

        // These locals shadow the cursor fields, so building the form leaves the cursor untouched.
        List listvaluefield = null;
        Vector listvector = null;

        String fn, fd, depends_on;
        TextField tf;

        Enumeration e2 = fs.elements();
        while(e2.hasMoreElements())
        {
            f = (Hashtable)e2.nextElement();

            fn = (String)f.get("name");
            fd = (String)f.get("display_name");

            tf = new TextField(20);
            tf.setForeground(Layout.ColorMenuTextfieldForeground);
            tf.setBackground(Layout.ColorMenuTextfieldBackground);
            if(values != null)
            {
                String val = (String)values.get(fn);
                if(val != null) tf.setText(val);
            }

            fields.put(fn, tf);

            // fuer diesen Parameter gibt es (evt.) eine vorgegebene Auswahl
            Vector fclist;
            int fcsize = 0;

            // An optional session parameter "query.<name>" is parsed into a list of allowed
            // prefixes; a null list means no restriction, and fcsize stays 0.
            fclist = Util.StringParseValues(Session.getParam("query."+fn));
            if (fclist != null)
            {
                fcsize = fclist.size();
            }

            // hier wird die Auswahl der Values zu einer Form eingeschraenkt, die nicht auf der Serverseite liegt
            int listvectorsize = 0;
            // With a restriction, only values starting with one of the allowed prefixes are kept;
            // listvectorsize counts what remains.
            listvector = (Vector)f.get("values");
            if (listvector != null)
            {
                // nur falls fcsize ungleich 0 ist
                if (fcsize > 0)
                {
                    Vector newlistvector = new Vector(10);

                    Enumeration elements = listvector.elements();
                    while (elements.hasMoreElements())
                    {
                        String lv = (String)elements.nextElement();

                        for (int fci = 0; fci < fcsize; fci++)
                        {
                            if (lv.startsWith((String)fclist.elementAt(fci)))
                            {
                                newlistvector.addElement(lv);
                            }
                        }
                    }

                    listvector = (Vector)newlistvector.clone();
                }
                listvectorsize = listvector.size();
            }

            // Label und Eingabefeld nur ohne vorgegebene Auswahl oder bei mehr als einem Wert darstellen
            if (fclist == null || listvectorsize > 1)
            {
                l = new Label(fd);
                l.setForeground(Layout.ColorMenuText);
                panel.add(l, labelConstraints);
                panel.add(tf, fieldConstraints);
            }

            // Wert fuer das Eingabefeld definieren
            if (fcsize == 1)
            {
                tf.setText((String)fclist.elementAt(0));
            }
            else if (values == null || values.get(fn) == null)
            {
                tf.setText("");
            }

            // Listen testen
            if (f.get("values") != null)
            {
                // Shows 18 rows by default, fewer if there are fewer values, unless
                // "visible_values" sets the count. With a restriction the count is also capped by
                // the narrowed size, e.g. 40 values narrowed to 5 give 5 rows.
                int lsize = 18;

                if (f.get("visible_values") != null)
                {
                    lsize = ((Integer)f.get("visible_values")).intValue();
                }
                else
                {
                    if (listvector.size() < lsize)
                    {
                        lsize = listvector.size();
                    }
                }

                // Reduktionen
                if (fcsize > 0 && listvectorsize < lsize)
                {
                    lsize = listvectorsize;
                }

                listvaluefield = new List(lsize, false);
                listvaluefield.clear();

                // bei vorgegebener Auswahl mit hoechstens einem Listeneintrag wird hier keine Darstellung vorgenommen
                if (fcsize == 0 || listvectorsize > 1)
                {
                    l = new Label("");
                    l.setForeground(Layout.ColorMenuText);
                    panel.add(l, labelConstraints);
                    panel.add(listvaluefield, fieldConstraints);
                }

                // Lists are registered even when hidden, so they still take part in filtering and
                // dependencies.
                listvaluefields.put(fn, listvaluefield);
                listvalues.put(fn, listvector);

                // Listen Abhaengigkeiten
                depends_on = (String)f.get("depends_on");
                if (depends_on != null)
                {
                    listdependencies.put(fn, depends_on);
                }
            }
        }

        // LISTEN Eintraege einsetzen
        // bei Listen ohne Abhaengigkeit Liste vollstaendig einsetzen
        // bei Listen mit Abhaengigkeit werden keine Eintraege vorgenommen (dummys ?)
        Enumeration e3 = listvaluefields.keys();
        while (e3.hasMoreElements())
        {
            String lf = (String)e3.nextElement();
            List lv = (List)listvaluefields.get(lf);
            lv.setForeground(Layout.ColorMenuTextfieldForeground);
            lv.setBackground(Layout.ColorMenuTextfieldBackground);

            String df = (String)listdependencies.get(lf);
            if(df == null)
            {
                // Points the cursor at this list, which updateList requires.
                selectList(lv);
                if(listname == null)
                {
                    // sollte nicht vorkommen
                    Log.message("list " + lf + " not found");
                    continue;
                }

                // Alle Listeneintraege anzeigen lassen, Abhaengigkeiten beachten
                updateList(true, false, false);
            }
        }

        Label l2 = new Label("");
        panel.add(l2, fillConstraints);

        // ready
        validate();
    }

    /**
     * Works on the list the cursor points to. update_main rebuilds it, use_filter keeps only raw
     * values starting with the dependency prefix, and use_value also requires the typed text after
     * that prefix. Entries are shown without the prefix. Example: prefix "x,", typed "Be", raw
     * value "X,Bern" lower-cases to "x,bern", which starts with "x,be", so "Bern" is added.
     */
    private void updateList(boolean update_main, boolean use_filter, boolean use_value)
    {
        // hier alle validen Eintraege anzeigen lassen
        // Standard bei Listen mit keiner Abhaengigkeit, da werden alle Eintraege angezeigt

        String lname = listname;
        // lname keeps the name because the recursion below moves the cursor to other lists.
        String prefix = getListPrefix(lname);
        String value = listfield.getText().toLowerCase().trim();

        if(update_main)
        {
            // Liste loeschen
            listvaluefield.clear();

            Enumeration e = listvector.elements();

            // neue Liste einsetzen
            while (e.hasMoreElements())
            {
                String lv = (String)e.nextElement();
                if (lv != null)
                {
                    if (use_filter)
                    {
                        if (use_value)
                        {
                            // filtern, Prefix passend und case insensitiv
                            // lv in toLowerCase bilden und dann testen
                            if (lv.toLowerCase().startsWith(prefix + value))
                            {
                                // passt und darf angezeigt werden
                                listvaluefield.add(lv.substring(prefix.length()));
                            }
                        }
                        else
                        {
                            if (lv.toLowerCase().startsWith(prefix))
                            {
                                listvaluefield.add(lv.substring(prefix.length()));
                            }
                        }
                    }
                    else
                    {
                        // Without a filter the prefix is still cut off; for a list with no parent
                        // it is "", so the whole value is shown.
                        listvaluefield.add(lv.substring(prefix.length()));
                    }
                }
            }
        }
                
        // Each list that depends on this one is refilled with only its own prefix, and the
        // recursion carries the refill down the whole chain.
        Enumeration dependencies = listdependencies.keys();

        // alle listen mit abhaeangigen Feldern updaten
        while (dependencies.hasMoreElements())
        {
            String ln = (String)dependencies.nextElement();
   
            // Abhaengigkeit testen
            String dl = (String)listdependencies.get(ln);
            if (dl.equals(lname))
            {
                // Passes the dependency name, so selectList finds a list whose depends_on entry is
                // this String object.
                selectList(dl);
                updateList(true, true, false);
            }
        }
        
        // ready
        listvaluefield.validate();
        panel.validate();
        panel.doLayout();
    }
}
