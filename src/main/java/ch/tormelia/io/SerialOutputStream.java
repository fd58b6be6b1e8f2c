/*
 * Turns Java values into the Serial text format on a UTF-8 writer, one value per line, for
 * SerialInputStream to read back. write picks the form by the value's type and recurses into
 * Vector and Hashtable contents, while a Serial object writes itself and can frame its named
 * attributes with openComplexObject, write2 and closeComplexObject. Write errors are kept instead
 * of thrown and raised by flush, which must be called both to see them and to push the buffered
 * text out.
 */
package ch.tormelia.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes values in the Serial text format, read back by SerialInputStream:
 * null, "string", 12 (Integer), 12L (Long), 1.5 (Double), true/false,
 * [ values ] (Vector), { key value ... } (Hashtable) and TAG { name value ... } (Serial objects).
 */
public class SerialOutputStream
{
   private Writer out;
   /**
    * Holds the latest IOException from writeBuffer; writing goes on after it, and flush throws it.
    */
   private IOException error = null;

   public SerialOutputStream(OutputStream o)
   {
      out = new OutputStreamWriter(o, StandardCharsets.UTF_8);
   }

   public void openComplexObject(String tag)
   {
      writeBuffer(tag + " {\n");
   }

   public void closeComplexObject()
   {
      writeBuffer("}\n");
   }

   /**
    * Write a named attribute of a complex object.
    */
   public void write2(String name, Object value)
   {
      writeBuffer(name + " ");
      write(value);
   }

   public void write(Object value)
   {
      // The 'L' suffix keeps Long apart from Integer on reading: 12L is read back as Long, 12 as
      // Integer.
      if (value == null)
         writeBuffer("null\n");
      else if (value instanceof String)
         writeBuffer(quote((String) value) + "\n");
      else if (value instanceof Long)
         writeBuffer(value + "L\n");
      else if (value instanceof Integer || value instanceof Double || value instanceof Boolean)
         writeBuffer(value + "\n");
      else if (value instanceof Serial)
         ((Serial) value).writeTo(this);
      else if (value instanceof Vector)
      {
         writeBuffer("[\n");
         // Elements go out in Vector order, each through a recursive write, between the [ and ]
         // lines.
         for (Enumeration e = ((Vector) value).elements(); e.hasMoreElements(); write(e.nextElement())) ;
         writeBuffer("]\n");
      }
      else if (value instanceof Hashtable)
      {
         Hashtable h = (Hashtable) value;
         writeBuffer("{\n");
         // Keys come in Hashtable enumeration order, so the order of pairs in the text is not
         // fixed; each key is written right before its value, the alternation the reader expects.
         for (Enumeration e = h.keys(); e.hasMoreElements(); )
         {
            Object key = e.nextElement();
            write(key);
            write(h.get(key));
         }
         writeBuffer("}\n");
      }
   }

   /**
    * Write text as it is.
    */
   public void writeBuffer(String s)
   {
      try
      {
         out.write(s);
      }
      catch (IOException e)
      {
         error = e;
      }
   }

   public void flush() throws IOException
   {
      if (error != null)
         throw error;
      out.flush();
   }

   /**
    * Escapes quote, backslash, newline, carriage return and tab so the string stays on one line
    * and its closing quote is unambiguous; a"b becomes "a\"b".
    */
   private static String quote(String s)
   {
      StringBuffer b = new StringBuffer(s.length() + 2).append('"');
      for (int i = 0; i < s.length(); i++)
      {
         char c = s.charAt(i);
         switch (c)
         {
            case '"': b.append("\\\""); break;
            case '\\': b.append("\\\\"); break;
            case '\n': b.append("\\n"); break;
            case '\r': b.append("\\r"); break;
            case '\t': b.append("\\t"); break;
            default: b.append(c);
         }
      }
      return b.append('"').toString();
   }
}
