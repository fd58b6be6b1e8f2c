package ch.tormelia.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Hashtable that keeps its keys in insertion order.
 */
public class Map extends Hashtable
{
   private Vector order;

   public Map()
   {
      this(11);
   }

   public Map(int size)
   {
      super(size);
      order = new Vector(size);
   }

   public synchronized Object put(Object key, Object value)
   {
      Object old = super.put(key, value);
      // Hashtable holds no null values, so a null old value means the key is new; replacing a
      // value keeps the key at its first position.
      if (old == null)
         order.addElement(key);
      return old;
   }

   public synchronized Object remove(Object key)
   {
      Object old = super.remove(key);
      if (old != null)
         order.removeElement(key);
      return old;
   }

   public synchronized void clear()
   {
      super.clear();
      order.removeAllElements();
   }

   /**
    * Keys in insertion order, enumerated on a copy so that keys may be removed meanwhile.
    */
   public synchronized Enumeration keys()
   {
      return ((Vector) order.clone()).elements();
   }

   public synchronized Object clone()
   {
      Map m = (Map) super.clone();
      // The clone gets its own order vector, so changes to one map never reorder the other.
      m.order = (Vector) order.clone();
      return m;
   }
}
