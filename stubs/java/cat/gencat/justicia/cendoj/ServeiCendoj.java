/*
 * Stand-in for CENDOJ, which publishes the resolutions it receives. Every document it receives is kept
 * as a file under a folder (a setting), in a folder named after the resolution or clarification; it
 * refuses a document that is not a PDF.
 */
package cat.gencat.justicia.cendoj;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ServeiCendoj {

	private final File arrel;

	public ServeiCendoj(String arrel) {
		this.arrel = new File(arrel);
	}

	/** Receives a document; answers null when it is accepted, else the reason why it is refused. */
	public String publicar(String clau, String nomDocument, byte[] document) throws IOException {
		File dir = new File(arrel, clau);
		Files.createDirectories(dir.toPath());
		Files.write(new File(dir, nomDocument).toPath(), document);
		return new String(document, "ISO-8859-1").startsWith("%PDF") ? null : "CENDOJ: el document no és un PDF";
	}
}
