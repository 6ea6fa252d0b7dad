/*
 * Stand-in for the document manager (GDO). Documents and folders are kept as files under a root
 * folder (a setting): storing a document answers a new id, reading an unknown id fails,
 * and folders are plain directories under "carpetes".
 */
package cat.gencat.justicia.gdo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class GestorDocumentalGDO {

	private final File documents;
	private final File carpetes;

	public GestorDocumentalGDO(String arrel) {
		documents = new File(arrel, "documents");
		carpetes = new File(arrel, "carpetes");
	}

	/** Stores the content under its file name and answers the new document's id. */
	public synchronized String desarDocument(String nom, byte[] dades) throws IOException {
		documents.mkdirs();
		long seq = System.currentTimeMillis();
		while (new File(documents, id(seq)).exists()) {
			seq++;
		}
		File dir = new File(documents, id(seq));
		Files.createDirectories(dir.toPath());
		Files.write(new File(dir, nom).toPath(), dades);
		return dir.getName();
	}

	public boolean existeixDocument(String idDocument) {
		return idDocument != null && fitxer(idDocument) != null;
	}

	public String nomDocument(String idDocument) throws IOException {
		return existent(idDocument).getName();
	}

	public byte[] llegirDocument(String idDocument) throws IOException {
		return Files.readAllBytes(existent(idDocument).toPath());
	}

	public void crearCarpeta(String path) throws IOException {
		Files.createDirectories(new File(carpetes, path).toPath());
	}

	public boolean existeixCarpeta(String path) {
		return new File(carpetes, path).isDirectory();
	}

	public void esborrarCarpeta(String path) throws IOException {
		Files.delete(new File(carpetes, path).toPath());
	}

	private static String id(long seq) {
		return String.format("09%014x", seq);
	}

	private File fitxer(String idDocument) {
		File[] fitxers = new File(documents, idDocument).listFiles();
		return fitxers == null || fitxers.length == 0 ? null : fitxers[0];
	}

	private File existent(String idDocument) throws IOException {
		File f = idDocument == null ? null : fitxer(idDocument);
		if (f == null) {
			throw new IOException("GDO: document desconegut " + idDocument);
		}
		return f;
	}
}
