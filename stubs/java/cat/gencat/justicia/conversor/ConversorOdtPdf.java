/*
 * Stand-in for the document converter (ODT to PDF). Not a real converter: a plain stand-in that
 * lets the code run. It checks that the input is an ODT text document (its mimetype at the start)
 * and writes a file with a PDF header around the original bytes, not a readable PDF.
 */
package cat.gencat.justicia.conversor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class ConversorOdtPdf {

	public static void convertir(File odt, File pdf) throws IOException {
		byte[] dades = Files.readAllBytes(odt.toPath());
		if (!new String(dades, 0, Math.min(dades.length, 100), StandardCharsets.ISO_8859_1)
				.contains("application/vnd.oasis.opendocument.text")) {
			throw new IOException("Conversor: " + odt.getName() + " no és un document ODT");
		}
		Files.write(pdf.toPath(), ("%PDF-1.4\n%" + odt.getName() + "\n").getBytes(StandardCharsets.ISO_8859_1));
		Files.write(pdf.toPath(), dades, StandardOpenOption.APPEND);
	}
}
