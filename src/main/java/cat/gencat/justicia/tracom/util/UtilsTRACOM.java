package cat.gencat.justicia.tracom.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class UtilsTRACOM {

	private UtilsTRACOM() {
	}

	/** The throwable's stack trace as text, as printStackTrace writes it. */
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw, true));
		return sw.toString();
	}
}
