/*
 * Builds and queries a comma-delimited list of the field names that a product's option list marks
 * OFF. Each option string is parsed into name-values; only its first enumerated name and first
 * value count, and a name equal to OFF in any letter case adds that value.
 */
import ch.tormelia.geoshop.server.IServerProduct;
import ch.tormelia.util.Map;

import java.util.Enumeration;
import java.util.Vector;

public class OrderFields {

	public static String getProductOptionsFieldsOff(IServerProduct p, String options_name) {

		String fieldsoff = ",";

		Vector options = (Vector) p.getParams().get(options_name);

		if (options == null)
			return fieldsoff;

		for (Enumeration e = options.elements(); e.hasMoreElements(); ) {
			String option = (String) e.nextElement();
			String option_type = "";
			String option_label = "";
			Map oo;
			Vector vv;
			Enumeration o;
			Enumeration v;

			oo = Util.StringParseNameValues(option);
			o = oo.keys();
			if (o.hasMoreElements()) {
				option_type = (String) o.nextElement();
				vv = (Vector) oo.get(option_type);
				v = vv.elements();
				if (v.hasMoreElements()) {
					option_label = (String) v.nextElement();
					if (option_type.toUpperCase().compareTo("OFF") == 0) {
						fieldsoff += option_label + ",";
					}
				}
			}
		}

		return new String(fieldsoff);
	}

	/**
	 * Wrapping field in commas matches whole names only, e.g. ",a,bc," holds "bc" but not "b".
	 */
	public static boolean isFieldOff(String field, String fieldsoff) {
		if (fieldsoff.indexOf("," + field + ",") >= 0)
			return true;
		else
			return false;
	}
}
