/*
 * Keeps translation requests in TRATBPETICIONS_TRADUCCIO and moves their files between the
 * document manager, a shared folder and a JMS queue. A request is prepared by copying the original
 * into original/ of the folder named by setting tracom.traductor.dir, and its XML is then queued.
 * Afterwards its state becomes ENVIADA, or an error counts an attempt. The translated file in
 * traduit/ is converted to PDF, the revised file is stored with the original's procedure, and the
 * revision outcome is written back. The obtenir methods all read through one query helper, and
 * requests that ran out of attempts can be mailed as an alert.
 */
package cat.gencat.justicia.tracom;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.conversor.ConversorOdtPdf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import cat.gencat.justicia.tracom.util.BaseBO;

import es.tsystems.tra.model.util.ConstantsTRACOM.EstatTraduccio;

import org.apache.log4j.Logger;
import org.springframework.jms.JmsException;
import org.springframework.jms.core.JmsTemplate;

/**
 * Requests to translate documents and the revision of the translations. The translator reads the
 * original in original/, leaves the translation in traduit/ (named by its id), sets PENDENT_REV, OK.
 */
public class PeticioDocumentsTraduccioBO extends BaseBO {

	/**
	 * Set through setJmsTemplate before a request is queued; only notSupportedRegistrarPeticioJMS
	 * uses it.
	 */
	private JmsTemplate jmsTemplate;

	public void setJmsTemplate(JmsTemplate jmsTemplate) {
		this.jmsTemplate = jmsTemplate;
	}

	/** Rows: [0] document, [1] state, [2] language, [3] organ, [4] attempts, [5] translated document, [6] error. */
	private List<Object[]> peticions(String condicio, Object... valors) {
		// condicio is appended to the SQL right after "ESTAT = ?", so it must start with " AND"
		// and bring one placeholder for each extra value, in order after the state. The first
		// value always binds ESTAT. ID_ORGAN and NUM_INTENTS are read with getObject, so a SQL
		// NULL stays null instead of becoming 0.
		return jdbcTemplate.query("SELECT ID_DOCUMENTUM, ESTAT, CODI_IDIOMA, ID_ORGAN, NUM_INTENTS, ID_DOCUMENTUM_TRAD,"
				+ " DESC_ERROR FROM TRATBPETICIONS_TRADUCCIO WHERE ESTAT = ?" + condicio + " ORDER BY ID_DOCUMENTUM",
				(rs, n) -> new Object[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getObject(4),
						rs.getObject(5), rs.getString(6), rs.getString(7) }, valors);
	}

	/**
	 * Every request in the given state, with no further filter, ordered by document id.
	 */
	public List<Object[]> obtenirDocumentPendentTraduc(String estat) {
		return peticions("", estat);
	}

	public List<Object[]> obtenirPeticioErrorPeticio(String estat) {
		return peticions("", estat);
	}

	public List<Object[]> obtenirPeticioErrorRevisio(String estat, String estatRevisio) {
		// Only requests in that revision state that are not yet marked as revised.
		return peticions(" AND ESTAT_REVISIO = ? AND REVISAT = FALSE", estat, estatRevisio);
	}

	/** Requests never translated (peticio) or translated ones that failed revision (!peticio). */
	public List<Object[]> obtenirPeticioNumIntentsSuperats(String estat, boolean peticio) {
		// The IS NULL test yields a boolean that is compared with peticio. For example, a row with
		// a translated document matches only when peticio is false.
		return peticions(" AND (ID_DOCUMENTUM_TRAD IS NULL) = ?", estat, peticio);
	}

	public boolean readOnlyTraductorHabilitat(int idOrgan) {
		// The organ is enabled when it has at least one row; several rows give the same answer.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM TRATBORGANS_TRADUCTOR WHERE ID_ORGAN = ?",
				Integer.class, idOrgan) > 0;
	}

	public String getSharedFolderWithRelativePath(String relativePath) {
		// Resolves the relative path against the folder of setting tracom.traductor.dir, so
		// "traduit/" gives that folder's traduit subfolder as an absolute path. No folder is
		// created here.
		return new File(propietat("tracom.traductor.dir"), relativePath).getAbsolutePath();
	}

	public boolean readOnlyExisteixFitxerFolder(String idDocumentum, String relativePath) {
		// False when nothing is there or when the entry is a directory.
		return new File(getSharedFolderWithRelativePath(relativePath), idDocumentum).isFile();
	}

	/** Copies the document from the document manager into the shared folder's original/. */
	public void notSupportedPrepararDocument(String idDocumentum, String usuari, int idOrgan) throws JusticiaBusinessException {
		File original = new File(getSharedFolderWithRelativePath("original/"), idDocumentum);
		try {
			byte[] dades = gdo.llegirDocument(idDocumentum);
			// Creates original/ and any missing parent, so the first request also works on an
			// empty shared folder.
			Files.createDirectories(original.getParentFile().toPath());
			// An existing file with the same document id is overwritten.
			Files.write(original.toPath(), dades);
		} catch (IOException e) {
			// An I/O failure is rethrown as a business exception with the same message, and the
			// log line below is then skipped.
			throw new JusticiaBusinessException(e.getMessage(), e);
		}
		Logger.getLogger(getClass()).info(usuari + ", organ " + idOrgan + ": " + original);
	}

	public void notSupportedRegistrarPeticioJMS(String xml) throws JusticiaBusinessException {
		try {
			// Sends to the template's default destination; a JmsException is unchecked, so it is
			// caught explicitly and wrapped.
			jmsTemplate.convertAndSend(xml);
		} catch (JmsException e) {
			throw new JusticiaBusinessException(e.getMessage(), e);
		}
		Logger.getLogger(getClass()).info("Petició encuada: " + xml);
	}

	public void requiredActualitzaTraduccio(String idDocumentum, String usuari, String codiIdioma) {
		// Sets the request of that document and language to ENVIADA and records the user; attempts
		// and error text are left unchanged.
		jdbcTemplate.update("UPDATE TRATBPETICIONS_TRADUCCIO SET ESTAT = ?, USUARI = ?"
				+ " WHERE ID_DOCUMENTUM = ? AND CODI_IDIOMA = ?", EstatTraduccio.ENVIADA.getCodi(), usuari, idDocumentum, codiIdioma);
	}

	public void requiredActualitzaTraduccioError(String idDocumentum, String usuari, String codiIdioma, String codiError, String descError) {
		// A request error always counts one attempt, and its description is written as "code -
		// text".
		error(idDocumentum, usuari, codiIdioma, EstatTraduccio.ERROR_PETICIO, null, codiError + " - " + descError, 1);
	}

	/** The fifth attempt moves the request to ERROR_REINTENTS. */
	private void error(String idDocumentum, String usuari, String codiIdioma, EstatTraduccio estat, String estatRevisio,
			String descError, int intents) {
		// The state is chosen from the count after this attempt. For example, NUM_INTENTS 4 plus 1
		// reaches 5 and gives ERROR_REINTENTS, while 3 plus 1 keeps the given state. With intents
		// 0, a request already at 5 or more still gets ERROR_REINTENTS. ESTAT_REVISIO and
		// DESC_ERROR are overwritten every time, and ESTAT_REVISIO is set to null for request
		// errors.
		jdbcTemplate.update("UPDATE TRATBPETICIONS_TRADUCCIO SET ESTAT = CASE WHEN NUM_INTENTS + ? >= 5 THEN ? ELSE ? END,"
				+ " NUM_INTENTS = NUM_INTENTS + ?, ESTAT_REVISIO = ?, DESC_ERROR = ?, USUARI = ?"
				+ " WHERE ID_DOCUMENTUM = ? AND CODI_IDIOMA = ?", intents, EstatTraduccio.ERROR_REINTENTS.getCodi(),
				estat.getCodi(), intents, estatRevisio, descError, usuari, idDocumentum, codiIdioma);
	}

	/** The translated file in traduit/ to a PDF next to it; answers its path. */
	public String readOnlyConvertirDocument(String idDocumentumTrad, String usuari, int idOrgan) throws JusticiaBusinessException {
		// The PDF goes beside the translated file with ".pdf" appended, so traduit/abc becomes
		// traduit/abc.pdf. The returned path is absolute.
		File odt = new File(getSharedFolderWithRelativePath("traduit/"), idDocumentumTrad);
		File pdf = new File(odt.getPath() + ".pdf");
		try {
			ConversorOdtPdf.convertir(odt, pdf);
		} catch (IOException e) {
			throw new JusticiaBusinessException(e.getMessage(), e);
		}
		return pdf.getPath();
	}

	/** Stores the revised file among the documents of the procedure that holds the original. */
	public String readOnlyPujarDocumentRevisatGDO(String idDocumentumTrad, int idOrgan, String usuari, String format, String path, String idDocumentum) throws JusticiaBusinessException {
		// When several procedures hold the original, the first row is used; the query has no ORDER
		// BY, so which one comes first is not fixed.
		List<Long> procediment = jdbcTemplate.queryForList("SELECT ID_PROCEDIMENT FROM TRATBDOCS_X_PROCEDIMENT"
				+ " WHERE ID_DOCUMENTUM = ? AND ID_PROCEDIMENT IS NOT NULL", Long.class, idDocumentum);
		if (procediment.isEmpty()) {
			throw new JusticiaBusinessException("El document " + idDocumentum + " no és de cap procediment");
		}
		try {
			// Reads the file at path whole into memory and stores it named after the translated id
			// plus the format, so abc with pdf becomes abc.pdf. Returns what
			// desarDocumentProcediment answers.
			return desarDocumentProcediment(procediment.get(0), idDocumentumTrad + "." + format,
					Files.readAllBytes(new File(path).toPath()), "Traducció revisada", format, usuari);
		} catch (IOException e) {
			throw new JusticiaBusinessException(e.getMessage(), e);
		}
	}

	public void requiredActualitzaRevisio(String idDocumentumRev, String idDocumentumTrad, int idOrgan, String usuari, boolean revisat, String estatRevisio) {
		// Rows are matched by translated document and organ, not by original and language, so
		// every request of that organ sharing the translation is updated.
		jdbcTemplate.update("UPDATE TRATBPETICIONS_TRADUCCIO SET ID_DOCUMENTUM_REV = ?, REVISAT = ?, ESTAT_REVISIO = ?, USUARI = ?"
				+ " WHERE ID_DOCUMENTUM_TRAD = ? AND ID_ORGAN = ?", idDocumentumRev, revisat,
				estatRevisio, usuari, idDocumentumTrad, idOrgan);
	}

	public void requiredActualitzaRevisioError(String idDocumentum, String usuari, String codiIdioma, String estatRevisio, String descError, boolean incrementarIntents) {
		// Counts an attempt only when asked. Even with no increment, a request whose count is
		// already 5 or more becomes ERROR_REINTENTS.
		error(idDocumentum, usuari, codiIdioma, EstatTraduccio.ERROR_REVISIO, estatRevisio, descError, incrementarIntents ? 1 : 0);
	}

	public String getBusinessExceptionMessage(JusticiaBusinessException e) {
		return e.getMessage();
	}

	/** The request's annex: its row, for an organ that no longer has the translator. */
	public void requiredEsborrarAnnex(String idDocumentum) {
		// Removes the document's rows in every language.
		jdbcTemplate.update("DELETE FROM TRATBPETICIONS_TRADUCCIO WHERE ID_DOCUMENTUM = ?", idDocumentum);
	}

	public void readOnlyPeticioTraduccioErrorNumIntents(List<Object[]> peticions, String titol) {
		StringBuilder cos = new StringBuilder();
		for (Object[] p : peticions) {
			// Writes one line per request from columns 0, 2, 3, 4 and 6, for example "Document abc
			// (ca), organ 12, 5 intents: E01 - text". Nulls print as "null".
			cos.append("Document ").append(p[0]).append(" (").append(p[2]).append("), organ ").append(p[3]).append(", ")
					.append(p[4]).append(" intents: ").append(p[6]).append('\n');
		}
		// An empty list still sends an alert, with an empty body.
		enviarAlerta(titol, cos.toString());
	}
}
