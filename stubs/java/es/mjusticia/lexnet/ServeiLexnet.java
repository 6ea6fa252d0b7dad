/*
 * Stand-in for LexNET, the courts' electronic notification service. A delivered message is kept as a
 * file in a folder (a setting); the answer comes from the message: one that is not well-formed XML or
 * names no addressee (a "destinatari" with a "dni") is refused and not kept.
 */
package es.mjusticia.lexnet;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class ServeiLexnet {

	private final File carpeta;

	public ServeiLexnet(String carpeta) {
		this.carpeta = new File(carpeta);
	}

	/** True when LexNET accepts the message. */
	public boolean lliurar(String xml) throws IOException {
		Element arrel;
		try {
			arrel = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			return false;
		}
		Element destinatari = (Element) arrel.getElementsByTagName("destinatari").item(0);
		if (destinatari == null || destinatari.getAttribute("dni").trim().isEmpty()) {
			return false;
		}
		Files.createDirectories(carpeta.toPath());
		Files.write(Files.createTempFile(carpeta.toPath(), "lexnet-" + arrel.getAttribute("id") + "-", ".xml"),
				xml.getBytes(StandardCharsets.UTF_8));
		return true;
	}
}
