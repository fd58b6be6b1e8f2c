package ch.tormelia.util;

import java.util.Vector;

public class StringUtil {

    /**
     * Suche einen bestimmten String-Wert in einer Kommagetrennten Liste
     * @param search der zu suchende Wert
     * @param term kommagetrennte Liste
     * @return boolean
     */
    public static boolean isInStringList(String search, String term) {

        String value = term;
        String value2 = null;
        int index = -1;
        // Items are compared exactly, without trimming, so "b" is not found in "a, b".
        while((index = value.indexOf(",")) >= 0) {
            value2 = value.substring(0,index);
            if (value2.compareTo(search) == 0) {
                return true;
            } else {
                value = value.substring(index + 1);
            }
        }
        if (value.compareTo(search) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Umwandeln eines Vectors in einen, Komma getrennten String
     * @param v Vector
     * @return String
     */
    public static String toString(Vector v) {
        int i;
        String buffer = "";

        for (i = 0; i < v.size(); i++) {
            // Every element must be a String, or this cast fails.
            String s = (String) v.elementAt(i);
            if (i == 0) {
                buffer = s;
            }
            else {
                buffer += "," + s;
            }
        }
        return buffer;
    }

    /**
     * Umwandeln eines Strings in einen, Komma getrennten Vector
     * @param s String
     * @return Vector
     */
    public static Vector toVector(String s) {
        int i;
        String buffer = s;
        String s1 = "";
        Vector v = new Vector(5);

        // An empty string gives an empty Vector, and a trailing comma adds no empty last item, so
        // "a," yields only "a".
        while (buffer.compareTo("") != 0) {
            i = buffer.indexOf(",");
            if (i == -1) {
                s1 = buffer;
                buffer = "";
            } else {
                s1 = buffer.substring(0, i);
                buffer = buffer.substring(i + 1);
                // Only text after a comma is trimmed, so "a ,b" keeps "a " and a leading space on
                // the first item stays.
                buffer = buffer.trim();
            }
            v.addElement(s1);
        }
        return v;
    }
}
