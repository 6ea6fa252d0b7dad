/*
 * Brings scans in from Autostore FTP servers and stores them as procedure documents.
 * supportsObtenirFitxersAutostore lists the XML files of each server, and
 * requiresNewGestioFitxerAutostore downloads one XML and its PDF to a local folder, deletes them
 * on the server and inserts a scan row. Pending scans are then handled by id: the XML name stored
 * in the row locates both the XML, parsed as a TraIncorporacioDocumentMFP document, and the PDF,
 * which is stored for the procedure the XML names, before the scan is marked C or I. Files left in
 * a pending folder can be moved and registered the same way.
 */
package cat.gencat.justicia.tracom;

import cat.gencat.justicia.tracom.util.DadesFtpAutstore;
import cat.gencat.justicia.tracom.xmlbeans.mfp.TraIncorporacioDocumentMFPDocument;
import cat.gencat.justicia.tracom.xmlbeans.mfp.TraIncorporacioDocumentMFPRetornDocument;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import cat.gencat.justicia.tracom.util.BaseBO;
import cat.gencat.justicia.tracom.xmlbeans.mfp.TraIncorporacioDocumentMFPDocument.TraIncorporacioDocumentMFP;
import cat.gencat.justicia.tracom.xmlbeans.mfp.TraIncorporacioDocumentMFPRetornDocument.TraIncorporacioDocumentMFPRetorn;
import es.tsystems.tra.model.util.ConstantsTRACOM;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * Scans from the Autostore gateway (TRATBESCANEJOS_AUTOSTORE, ESTAT P pending, C correct, I incorrect):
 * each is an XML (a TraIncorporacioDocumentMFP document) and a PDF of the same name.
 */
public class GestioXeroxBO extends BaseBO {

	/**
	 * Setting key of the local folder used when no folder is passed in.
	 */
	private static final String LOCAL_PATH = "tracom.autostore.localPath.FMO";

	/** Per Autostore server (TRATBSERVIDORS_AUTOSTORE), the XML files in its FTP folder; none when unreachable. */
	public List<DadesFtpAutstore> supportsObtenirFitxersAutostore() {
		// One entry per server row, with its connection data; each entry's file list is filled by
		// the loop below.
		List<DadesFtpAutstore> servidors = jdbcTemplate.query("SELECT INSTANCIA, HOST, PORT, USUARI, PASSWORD, REMOTE_PATH"
				+ " FROM TRATBSERVIDORS_AUTOSTORE", new RowMapper<DadesFtpAutstore>() {
			public DadesFtpAutstore mapRow(ResultSet rs, int i) throws SQLException {
				DadesFtpAutstore d = new DadesFtpAutstore();
				d.setInstancia(rs.getString(1));
				d.setHost(rs.getString(2));
				d.setPort(rs.getInt(3));
				d.setUsername(rs.getString(4));
				d.setPassword(rs.getString(5));
				d.setRemotePath(rs.getString(6));
				return d;
			}
		});
		// A server's failure is logged and its list set to null, which marks it as unreachable;
		// the loop goes on with the next server.
		for (DadesFtpAutstore d : servidors) {
			try {
				FTPClient ftp = connectar(d, d.getUsername(), d.getPassword(), d.getRemotePath());
				for (String nom : ftp.listNames()) {
					// Case-insensitive, so ".XML" matches too. PDFs are not listed because each is
					// fetched together with its XML.
					if (nom.toLowerCase().endsWith(".xml")) {
						d.getFiles().add(nom);
					}
				}
				ftp.disconnect();
			} catch (IOException e) {
				Logger.getLogger(getClass()).error("Autostore " + d.getInstancia() + ": " + e);
				d.setFiles(null);
			}
		}
		return servidors;
	}

	/** Downloads the XML and its PDF to localPath, removes them from the server and registers the scan. */
	public void requiresNewGestioFitxerAutostore(DadesFtpAutstore dades, String username, String password, String instancia, String remotePath, String localPath, String filenameXML) {
		try {
			FTPClient ftp = connectar(dades, username, password, remotePath);
			// Creates the folder and any missing parents; an existing folder is left as it is.
			Files.createDirectories(new File(localPath).toPath());
			boolean descarregat = true;
			// Both files are always tried; &= keeps false once either retrieveFile fails.
			for (String nom : new String[] { filenameXML, pdf(filenameXML) }) {
				try (OutputStream out = new FileOutputStream(new File(localPath, nom))) {
					descarregat &= ftp.retrieveFile(nom, out);
				}
			}
			// The remote files are deleted and the scan registered only after both downloads
			// succeed, so a partial download leaves them on the server for another run.
			if (descarregat) {
				ftp.deleteFile(filenameXML);
				ftp.deleteFile(pdf(filenameXML));
				registrar(filenameXML);
			}
			ftp.disconnect();
			// Thrown after disconnecting and caught just below, so the failure is only logged.
			if (!descarregat) {
				throw new IOException(filenameXML + " o el seu PDF no es pot descarregar");
			}
		} catch (IOException e) {
			Logger.getLogger(getClass()).error("Autostore " + instancia + ": " + e);
		}
	}

	/** True when the scan's PDF is in localPath. */
	public boolean requiresNewGestioFitxerAutostore(long idTractament, String localPath) {
		// Looks up the XML name stored for the scan and checks for a PDF with the same base name.
		return new File(localPath, pdf(fitxerXml(idTractament))).isFile();
	}

	public List<Long> readOnlyObtenirEscanejosPendents() {
		return jdbcTemplate.queryForList("SELECT ID_TRACTAMENT FROM TRATBESCANEJOS_AUTOSTORE WHERE ESTAT = 'P'"
				+ " ORDER BY ID_TRACTAMENT", Long.class);
	}

	public TraIncorporacioDocumentMFPRetornDocument requiresNewIncorporacioDocumentMFP(long idTractament) throws Exception {
		// Both the XML and the PDF are read from the folder named by the LOCAL_PATH setting.
		return requiresNewIncorporacioDocumentMFP(requiresNewObtenirDocumentMFP(idTractament), idTractament, propietat(LOCAL_PATH));
	}

	/** Stores the scan's PDF in the document manager as a document of the procedure that the XML names. */
	public TraIncorporacioDocumentMFPRetornDocument requiresNewIncorporacioDocumentMFP(TraIncorporacioDocumentMFPDocument document, long idTractament, String localPath) throws Exception {
		TraIncorporacioDocumentMFP mfp = document.getTraIncorporacioDocumentMFP();
		TraIncorporacioDocumentMFPRetornDocument retorn = TraIncorporacioDocumentMFPRetornDocument.Factory.newInstance();
		TraIncorporacioDocumentMFPRetorn r = retorn.addNewTraIncorporacioDocumentMFPRetorn();
		// A procedure that does not exist gives code 1 with a description, and the PDF is not
		// read.
		if (jdbcTemplate.queryForObject("SELECT COUNT(*) FROM TRATBPROCEDIMENTS_X_ASSUMPTE WHERE ID_PROCEDIMENT = ?",
				Integer.class, mfp.getIdProcediment()) == 0) {
			r.setCodiRetorn("1");
			r.setDescripcio("Procediment inexistent: " + mfp.getIdProcediment());
			return retorn;
		}
		// The PDF is found from the XML name in the scan row; the XML's NomFitxer is used only as
		// the stored document's name.
		byte[] dades = Files.readAllBytes(new File(localPath, pdf(fitxerXml(idTractament))).toPath());
		// Title, type and user are passed as null.
		desarDocumentProcediment(mfp.getIdProcediment(), mfp.getNomFitxer(), dades, null, null, null);
		r.setCodiRetorn(ConstantsTRACOM.CodiRetornIncorporacioDocumentMFP.OK.getCodi());
		return retorn;
	}

	/** The scan's XML from the local folder, or null when it is missing or cannot be read. */
	public TraIncorporacioDocumentMFPDocument requiresNewObtenirDocumentMFP(Long idTractament) {
		try {
			// Any failure, whether the row lookup, the file or the parse, is logged and turned
			// into null.
			return TraIncorporacioDocumentMFPDocument.Factory.parse(new File(propietat(LOCAL_PATH), fitxerXml(idTractament)));
		} catch (Exception e) {
			Logger.getLogger(getClass()).error("XML de l'escaneig " + idTractament + ": " + e);
			return null;
		}
	}

	public void requiresNewMarcarEscaneigCorrecte(Long idTractament) {
		marcar(idTractament, "C");
	}

	public void requiresNewMarcarEscaneigIncorrecte(Long idTractament) {
		marcar(idTractament, "I");
	}

	/** Moves the files left in the pending folder to localPath and registers each XML as a pending scan. */
	public void notSupportedRecuperarXmlPendents(String localPendentsPath, String localPath) {
		// listFiles gives null when the folder is missing or cannot be read, and that is treated
		// as no files.
		File[] fitxers = new File(localPendentsPath).listFiles();
		try {
			Files.createDirectories(new File(localPath).toPath());
			for (File f : fitxers == null ? new File[0] : fitxers) {
				// REPLACE_EXISTING overwrites a file of the same name in localPath. Every file is
				// moved, but only XML files are registered, since a scan row holds its XML name.
				Files.move(f.toPath(), new File(localPath, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				if (f.getName().toLowerCase().endsWith(".xml")) {
					registrar(f.getName());
				}
			}
		} catch (IOException e) {
			// An I/O error stops the loop; files already moved stay moved and registered.
			Logger.getLogger(getClass()).error("Autostore pendents: " + e);
		}
	}

	public void notSupportedAlertaErrorTractamentXml(String assumpte, String[] linies) {
		enviarAlerta(assumpte, StringUtils.join(linies, "\n"));
	}

	/** A setting's value, or "" when it is not set. */
	public String obtenirValorPropietatFMO(String clau) {
		return propietat(clau);
	}

	/**
	 * Fails with the server's reply when the login or the change to remotePath is refused. On
	 * success the client is left in passive mode with binary transfers, so PDFs arrive byte for
	 * byte.
	 */
	private FTPClient connectar(DadesFtpAutstore dades, String username, String password, String remotePath) throws IOException {
		FTPClient ftp = new FTPClient();
		ftp.connect(dades.getHost(), dades.getPort());
		if (!ftp.login(username, password) || !ftp.changeWorkingDirectory(remotePath)) {
			ftp.disconnect();
			throw new IOException("FTP " + dades.getHost() + ": " + ftp.getReplyString());
		}
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		return ftp;
	}

	private void registrar(String fitxerXml) {
		jdbcTemplate.update("INSERT INTO TRATBESCANEJOS_AUTOSTORE (FITXER_XML) VALUES (?)", fitxerXml);
	}

	private void marcar(Long idTractament, String estat) {
		jdbcTemplate.update("UPDATE TRATBESCANEJOS_AUTOSTORE SET ESTAT = ? WHERE ID_TRACTAMENT = ?", estat, idTractament);
	}

	/**
	 * queryForObject throws when no row has that id.
	 */
	private String fitxerXml(long idTractament) {
		return jdbcTemplate.queryForObject("SELECT FITXER_XML FROM TRATBESCANEJOS_AUTOSTORE WHERE ID_TRACTAMENT = ?",
				String.class, idTractament);
	}

	private static String pdf(String fitxerXml) {
		// Replaces a trailing ".xml" of any case with ".pdf", so scan01.XML becomes scan01.pdf; a
		// name without that ending comes back unchanged.
		return fitxerXml.replaceFirst("(?i)\\.xml$", ".pdf");
	}
}
