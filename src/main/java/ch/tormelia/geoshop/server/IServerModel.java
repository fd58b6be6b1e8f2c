/*
 * Holds a model's name, an optional display name and a list of topic names, and converts them to
 * and from a serial stream. Topics are added through addTopic, which skips a name already present,
 * or copied from another model's list, so each name appears at most once. writeTo emits the keys
 * name, display_name and topics inside a MODEL object, and readFrom reads those keys back until a
 * closing brace or the end of the stream.
 */
package ch.tormelia.geoshop.server;

import ch.tormelia.io.Serial;
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.io.SerialOutputStream;

import java.util.Enumeration;
import java.util.Vector;

public class IServerModel implements Serial
{

    private String modelname;
    private String displayname;
    /**
     * Topic names in insertion order, kept free of duplicates by addTopic.
     */
    private Vector topicnames;

    public IServerModel()
    {
        topicnames = new Vector(20);
    }

    public IServerModel(IServerModel model)
    {
        modelname = model.modelname;
        displayname = model.displayname;
        topicnames = new Vector(20);
        // Copies the names into a new Vector, so later topic changes on either model do not affect
        // the other.
        for (Enumeration e = model.getTopicNames(); e.hasMoreElements(); topicnames.addElement(e.nextElement())) ;
    }

    public IServerModel(String name)
    {
        modelname = name;
        topicnames = new Vector(20);
    }

    public void addTopic(String topic)
    {
        String existing;
        for (Enumeration e = topicnames.elements(); e.hasMoreElements(); )
        {
            existing = (String) e.nextElement();
            // An equal name is already listed, so nothing is added; adding "roads" twice leaves
            // one entry.
            if (existing.compareTo(topic) == 0)
            {
                return;
            }
        }

        topicnames.addElement(topic);
    }

    public void clearTopics()
    {
        // Swaps in a new empty Vector instead of emptying the old one, so an Enumeration obtained
        // earlier still walks the old names.
        topicnames = new Vector(20);
    }

    public void display()
    {
        System.out.println("model " + getModelName());
        String topic;
        for (Enumeration e = topicnames.elements(); e.hasMoreElements(); System.out.println("   topic " + topic))
        {
            topic = (String) e.nextElement();
        }

        System.out.println("end_model " + getModelName());
    }

    public String getDisplayName()
    {
        // A model with no display name shows its model name instead.
        if (displayname == null)
        {
            return modelname;
        } else
        {
            return displayname;
        }
    }

    public String getModelName()
    {
        return modelname;
    }

    public Enumeration getTopicNames()
    {
        return topicnames.elements();
    }

    public boolean isTopic(String topic)
    {
        String existing;
        for (Enumeration e = getTopicNames(); e.hasMoreElements(); )
        {
            existing = (String) e.nextElement();
            if (existing.equals(topic))
            {
                return true;
            }
        }

        return false;
    }

    public Object readFrom(SerialInputStream in)
    {
        String name;
        String dname;
        Vector topics;
        name = "";
        dname = null;
        // Defaults used when a key is absent: an empty name, no display name and no topics.
        topics = new Vector(20);
        String token;
        do
        {
            token = in.readNextToken();
            if (token == null)
            {
                break;
            }
            if (token.compareTo("}") == 0)
            {
                break;
            }
            if (token.compareTo("name") == 0)
            {
                name = (String) in.read();
            } else
            if (token.compareTo("display_name") == 0)
            {
                dname = (String) in.read();
            } else
            if (token.compareTo("topics") == 0)
            {
                topics = (Vector) in.read();
            } else
            {
                // Any other key still has its value read and dropped, so the next token read is
                // again a key.
                in.read();
            }
        } while (true);
        setModelName(name);
        setDisplayName(dname);
        // Topics are appended through addTopic without clearing the current list, so names already
        // held are skipped rather than doubled.
        for (Enumeration e = topics.elements(); e.hasMoreElements(); addTopic((String) e.nextElement())) ;
        return this;
    }

    public void removeTopic(String topic)
    {
        for (Enumeration e = topicnames.elements(); e.hasMoreElements();)
        {
            String existing = (String) e.nextElement();
            if (existing.compareTo(topic) == 0)
            {
                // Stops after the first match; the list holds each name once, so nothing else
                // needs removing.
                topicnames.removeElement(existing);
                return;
            }
        }

    }

    public void setDisplayName(String name)
    {
        displayname = name;
    }

    public void setModelName(String name)
    {
        modelname = name;
    }

    public void writeTo(SerialOutputStream out)
    {
        Vector topics = new Vector(20);
        out.openComplexObject("MODEL");
        out.writeBuffer("name ");
        out.write(getModelName());
        out.writeBuffer("display_name ");
        // Goes through the getter, so a model without a display name writes its model name here,
        // and reading that back stores an explicit display name equal to the model name.
        out.write(getDisplayName());
        Enumeration e;
        for (e = getTopicNames(); e.hasMoreElements(); topics.addElement(e.nextElement())) ;
        out.writeBuffer("topics ");
        out.write(topics);
        out.closeComplexObject();
    }
}
