/*
 * Parses the Serial text format from a UTF-8 byte stream into Java values: strings, numbers,
 * booleans, null, Vectors for [ ], Maps for { } and tagged objects built by createObject and
 * filled by their own readFrom. read dispatches on the first non-blank character and recurses for
 * nested values, while readNextToken lets an object's readFrom step through attribute names up to
 * the closing "}". Both share one PushbackReader, so a character peeked and pushed back by one
 * call is the first one the next call sees.
 */
package ch.tormelia.io;

import ch.tormelia.geoshop.server.IServerModel;
import ch.tormelia.geoshop.server.IServerOrder;
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.geoshop.server.IServerSelection;
import ch.tormelia.geoshop.server.IServerUser;
import ch.tormelia.util.Map;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Reads values written by SerialOutputStream. A hash is read back as ch.tormelia.util.Map,
 * a tagged object (MODEL, PRODUCT, ORDER, SELECTION, USER) through its own readFrom.
 */
public class SerialInputStream
{
   /**
    * Lets a parsing step look at one character and hand it back; the methods here push back one
    * character and the next read takes it again.
    */
   private PushbackReader in;

   public SerialInputStream(InputStream i)
   {
      in = new PushbackReader(new InputStreamReader(i, StandardCharsets.UTF_8), 2);
   }

   /**
    * Next attribute name of a complex object, "}" at its end, or null at the end of the stream.
    */
   public String readNextToken()
   {
      int c = skipSpace();
      if (c < 0)
         return null;
      if (c == '}')
         return "}";
      unread(c);
      return readWord();
   }

   /**
    * Read one complete value; null at the end of the stream.
    */
   public Object read()
   {
      int c = skipSpace();
      if (c < 0)
         return null;
      if (c == '"')
         return readString();
      if (c == '[')
      {
         Vector v = new Vector();
         // Elements are read until ']' or the end of the stream; the peeked character is pushed
         // back so the nested read starts at the element's first character.
         while ((c = skipSpace()) >= 0 && c != ']')
         {
            unread(c);
            v.addElement(read());
         }
         return v;
      }
      if (c == '{')
      {
         Map m = new Map();
         // Keys and values alternate; a pair where either side reads as null is dropped, so { "a"
         // null } gives an empty Map.
         while ((c = skipSpace()) >= 0 && c != '}')
         {
            unread(c);
            Object key = read();
            Object value = read();
            if (key != null && value != null)
               m.put(key, value);
         }
         return m;
      }
      // A bare word ends at whitespace, a bracket, a brace or a quote; a stray ']' or '}' forms an
      // empty word and is reported as unexpected.
      unread(c);
      String w = readWord();
      if (w.length() == 0)
         throw new IllegalStateException("Serial: unexpected " + (char) c);
      if (w.equals("null"))
         return null;
      if (w.equals("true") || w.equals("false"))
         return Boolean.valueOf(w);
      char f = w.charAt(0);
      // Words starting with a digit or '-' are numbers: "12L" gives Long 12, "-1.5" gives Double
      // -1.5 because of the dot, and "7" gives Integer 7.
      if (Character.isDigit(f) || f == '-')
      {
         if (w.endsWith("L"))
            return Long.valueOf(w.substring(0, w.length() - 1));
         if (w.indexOf('.') >= 0)
            return Double.valueOf(w);
         return Integer.valueOf(w);
      }
      // Any other word must be one of the tags createObject knows; the '{' after it is consumed
      // here, and readFrom then reads the attributes through the closing '}'.
      Serial s = createObject(w);
      if (s == null || skipSpace() != '{')
         throw new IllegalStateException("Serial: { expected after " + w);
      return s.readFrom(this);
   }

   private static Serial createObject(String tag)
   {
      if (tag.equals("MODEL"))
         return new IServerModel();
      if (tag.equals("PRODUCT"))
         return new IServerProduct();
      if (tag.equals("ORDER"))
         return new IServerOrder();
      if (tag.equals("SELECTION"))
         return new IServerSelection();
      if (tag.equals("USER"))
         return new IServerUser();
      return null;
   }

   /**
    * Runs after the opening quote has been consumed and stops at the next unescaped quote. A
    * backslash before n, r or t gives the control character, before any other character that
    * character itself, which undoes quote's escaping of quote and backslash.
    */
   private String readString()
   {
      StringBuffer b = new StringBuffer();
      int c;
      while ((c = next()) >= 0 && c != '"')
      {
         if (c == '\\')
         {
            c = next();
            if (c == 'n') c = '\n';
            else if (c == 'r') c = '\r';
            else if (c == 't') c = '\t';
         }
         b.append((char) c);
      }
      return b.toString();
   }

   private String readWord()
   {
      StringBuffer b = new StringBuffer();
      int c;
      while ((c = next()) >= 0 && !Character.isWhitespace((char) c) && "[]{}\"".indexOf(c) < 0)
         b.append((char) c);
      // The terminator is pushed back so a following '{', ']' or quote is still seen by the
      // caller.
      if (c >= 0)
         unread(c);
      return b.toString();
   }

   private int skipSpace()
   {
      int c;
      while ((c = next()) >= 0 && Character.isWhitespace((char) c)) ;
      return c;
   }

   private int next()
   {
      // Read errors surface as IllegalStateException, not IOException, so read and readNextToken
      // declare no checked exceptions.
      try
      {
         return in.read();
      }
      catch (IOException e)
      {
         throw new IllegalStateException("Serial: " + e);
      }
   }

   private void unread(int c)
   {
      try
      {
         in.unread(c);
      }
      catch (IOException e)
      {
         throw new IllegalStateException("Serial: " + e);
      }
   }
}
