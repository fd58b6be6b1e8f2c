/*
 * Holds the client's localized strings in one static map read from the server. getString looks a
 * key up, falls back to the key itself, and expands %key% placeholders with other entries from the
 * same map. loadResources must run first; it reads a base file and then an optional changes file
 * whose entries override the base ones.
 */
import ch.tormelia.io.SerialInputStream;
import ch.tormelia.util.Map;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

public class StringResource
{
    private static Map resources = null;

    public static String getString(String name)
    {
        // Before loading, or for an unknown key, the key itself is returned.
        if (resources == null) return name;

        String value = (String)resources.get(name);
        if (value == null) return name;

        int p1 = -1;
        int p2 = -1;
        while(true)
        {
            // Finds the next pair of percent signs. Example: with "a" mapped to "Hi %b%" and "b"
            // mapped to "there", the holder "%b%" is replaced. If the replacement does not contain
            // the holder, the scan restarts from the start, so placeholders inside replacements
            // are expanded too; otherwise it resumes after the inserted text. An unknown holder
            // moves p1 to its closing percent sign.
            p1 = value.indexOf("%", p1 + 1);
            p2 = value.indexOf("%", p1 + 1);
            if(p1 >= 0 && p2 > p1)
            {
                String holder = value.substring(p1, p2+1);
                String replace = (String)resources.get(holder.substring(1, holder.length()-1));
                if (replace != null)
                {
                    value = Util.StringReplace(value, holder, replace);
                    p1 = replace.indexOf(holder) < 0 ? -1 : p1 + replace.length() - 1;
                    p2 = -1;
                }
            }
            else
            {
                break;
            }
        }

        if (value == null) return name;
        return value;
    }
    public static void loadResources(String server, String language)
    {
        // Missing or empty language defaults to "de"; "german" and "english" are mapped to "de"
        // and "en".
        if (language == null || language.equals("")) language = "de";
        else if (language.equals("german")) language = "de";
        else if (language.equals("english")) language = "en";

        String res = server + "/resources/" + language + "/clientg.res";
        if (!res.startsWith("http")) res = "http://" + res;
        Log.debug("Loading resources from " + res + " ...");

        try
        {
            URL url = new URL(res);
            InputStream stream = url.openStream();
            SerialInputStream in = new SerialInputStream(stream);
            resources = (Map)in.read();
            stream.close();
            Log.debug("Done.");
        }
        catch (Exception e)
        {
            Log.debug("Not done. " + e);
        }

        res = server + "/resources/" + language + "/clientg_changes.res";
        if (!res.startsWith("http")) res = "http://" + res;

        try
        {
            URL url = new URL(res);
            InputStream stream = url.openStream();
            SerialInputStream in = new SerialInputStream(stream);
            Log.debug("Loading resources from " + res + " ...");
            Map resources2 = (Map)in.read();
            stream.close();
            Enumeration e = resources2.keys();
            while (e.hasMoreElements())
            {
                String key = (String)e.nextElement();
                // If the base file did not load, resources is null and the put throws into the
                // ignored catch, so no overrides are applied.
                resources.put(key,resources2.get(key));
            }
            Log.debug("Done.");

        }
        catch (Exception e)
        {
            // Aenderungen sind optional, Fehler werden ignoriert
        }
    }
}
