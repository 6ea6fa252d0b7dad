/*
 * Publishes resolutions and their clarifications to CENDOJ and tracks each sending in
 * TRATBENVIAMENTS_CENDOJ with a state (OK, ERR, RES), a message and an attempt count compared with
 * the tracom.cendoj.maxIntents setting. The listing methods return raw rows as Object arrays built
 * by files, so callers index columns by position. Resolutions or clarifications never sent or in
 * error are listed, their notification is checked, and requiresNewEnviamentResolucioCENDOJ
 * publishes the document and either updates the sending or creates it. Pending resolutive
 * documents are separately annexed to their resolution and stamped with an annexation date.
 */
package cat.gencat.justicia.tracom;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import net.tra.model.Tratbresolucio;
import net.tra.model.TratbprocedimentsXAssumpte;

import org.apache.commons.lang.StringUtils;

import cat.gencat.justicia.cendoj.ServeiCendoj;
import cat.gencat.justicia.tracom.util.BaseBO;

/** Publishing resolutions and their clarifications to CENDOJ. */
public class GestioCendojBO extends BaseBO {

	/** A sending (TRATBENVIAMENTS_CENDOJ) as one line of text, for the mails. */
	private static final String DESCRIPCIO = "CONCAT('Enviament ', ID_ENVIAMENT, CASEWHEN(ID_RESOLUCIO IS NULL,"
			+ " ' aclariment ', ' resolucio '), COALESCE(ID_RESOLUCIO, ID_ACLARIMENT), ': ', NUM_INTENTS, ' intents, ', ESTAT, ' ', MISSATGE)";

	/**
	 * Sizes each array by the result's column count, so index i holds the (i+1)-th selected column
	 * and callers depend on the SELECT's column order.
	 */
	private List<Object[]> files(String sql, Object... args) {
		return jdbcTemplate.query(sql, (rs, n) -> {
			Object[] fila = new Object[rs.getMetaData().getColumnCount()];
			for (int i = 0; i < fila.length; i++) {
				fila[i] = rs.getObject(i + 1);
			}
			return fila;
		}, args);
	}

	/**
	 * Read on each call; an unset or non-numeric setting makes parseInt throw
	 * NumberFormatException.
	 */
	private int maxIntents() {
		return Integer.parseInt(propietat("tracom.cendoj.maxIntents"));
	}

	/** Sendings where CENDOJ raised an incident that a user marked solved (ESTAT 'RES'). */
	public List<Object[]> readOnlyObtenirIncidenciesResoltesCENDOJ() {
		// Indexes 0 to 3 are resolution, sending, clarification and attempts, and index 4 is the
		// DESCRIPCIO text.
		return files("SELECT ID_RESOLUCIO, ID_ENVIAMENT, ID_ACLARIMENT, NUM_INTENTS, " + DESCRIPCIO
				+ " FROM TRATBENVIAMENTS_CENDOJ WHERE ESTAT = 'RES'");
	}

	/** True while the sending still has attempts left. */
	public boolean notSupportedVerificarIntentsSuperats(Object[] incidencia) {
		// Index 3 is NUM_INTENTS. Example with a maximum of 3: 2 attempts gives true, 3 gives
		// false.
		return (Integer) incidencia[3] < maxIntents();
	}

	public void requiredReenviamentIncidenciaResoltaCENDOJ(Object[] incidencia) {
		// A null resolution id is taken as a clarification row, whose id sits at index 2;
		// otherwise the resolution id at index 0 is sent again.
		boolean aclariment = incidencia[0] == null;
		requiresNewEnviamentResolucioCENDOJ((Long) incidencia[aclariment ? 2 : 0], aclariment);
	}

	public List<Object[]> readOnlyObtenirResolucionsCENDOJ() {
		// Columns are resolution, sending (null when never sent), first notification of the
		// document and its reference. Only each resolution's highest REF_DOCUMENT row is kept, and
		// only resolutions never sent or with their sending in ERR.
		return files("SELECT d.ID_RESOLUCIO, e.ID_ENVIAMENT, (SELECT MIN(ID_NOTIFICACIO) FROM TRATBHNOTIFICACIONS"
				+ " WHERE REF_DOCUMENT = d.REF_DOCUMENT), d.REF_DOCUMENT FROM TRABDOCS_X_RESOLUCIO d LEFT JOIN TRATBENVIAMENTS_CENDOJ e"
				+ " ON e.ID_RESOLUCIO = d.ID_RESOLUCIO WHERE (e.ID_ENVIAMENT IS NULL OR e.ESTAT = 'ERR') AND d.REF_DOCUMENT ="
				+ " (SELECT MAX(REF_DOCUMENT) FROM TRABDOCS_X_RESOLUCIO WHERE ID_RESOLUCIO = d.ID_RESOLUCIO)");
	}

	public List<Object[]> readOnlyObtenirResolucionsAclCENDOJ() {
		// Columns are the first notification of the document, its reference, the clarification and
		// the sending (null when never sent). Only clarifications never sent or in ERR are kept.
		return files("SELECT (SELECT MIN(ID_NOTIFICACIO) FROM TRATBHNOTIFICACIONS WHERE REF_DOCUMENT = a.REF_DOCUMENT),"
				+ " a.REF_DOCUMENT, a.ID_ACLARIMENT, e.ID_ENVIAMENT FROM TRATBRESOLUCIO_ACLARIMENT a LEFT JOIN TRATBENVIAMENTS_CENDOJ e"
				+ " ON e.ID_ACLARIMENT = a.ID_ACLARIMENT WHERE e.ID_ENVIAMENT IS NULL OR e.ESTAT = 'ERR'");
	}

	/** "N" unless the sending is in error with its attempts used up; then the sending as text. */
	public String readOnlyObtenirEnviamentErronis(Long idResolucio, Long idAclariment, Long idEnviament) {
		// Matches only once the attempts have reached the maximum. Example with maximum 3: an ERR
		// sending with 3 attempts returns its description, one with 2 returns "N". Only
		// idEnviament is used in the query.
		List<String> enviament = jdbcTemplate.queryForList("SELECT " + DESCRIPCIO + " FROM TRATBENVIAMENTS_CENDOJ"
				+ " WHERE ID_ENVIAMENT = ? AND ESTAT = 'ERR' AND NUM_INTENTS >= ?", String.class, idEnviament, maxIntents());
		return enviament.isEmpty() ? "N" : enviament.get(0);
	}

	/**
	 * The column name is concatenated into the SQL, so it must be one of the fixed names this
	 * class passes. True when at least one notification with that id and reference has a
	 * notification date.
	 */
	private boolean notificat(String columna, Object id, String referencia) {
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM TRATBHNOTIFICACIONS WHERE " + columna
				+ " = ? AND REF_DOCUMENT = ? AND DATA_NOTIFICACIO IS NOT NULL", Integer.class, id, referencia) > 0;
	}

	/**
	 * The resolution id is not used; only the notification id and the reference are checked.
	 */
	public boolean readOnlyValidaNotificacioDocsXReso(Long idNotificacio, String referencia, Long idResolucio) {
		return notificat("ID_NOTIFICACIO", idNotificacio, referencia);
	}

	public boolean readOnlyValidaNotificacioAcl(Long idNotificacio, String referencia, Long idAclariment) {
		return notificat("ID_NOTIFICACIO", idNotificacio, referencia);
	}

	/** Sends the (last) document to CENDOJ and records the sending: OK, or ERR with the reason; one more attempt. */
	public void requiresNewEnviamentResolucioCENDOJ(long id, boolean aclariment) {
		String error;
		try {
			// A clarification has a single reference; for a resolution the highest reference is
			// taken, the same document that readOnlyObtenirResolucionsCENDOJ picks.
			String ref = jdbcTemplate.queryForObject(aclariment
					? "SELECT REF_DOCUMENT FROM TRATBRESOLUCIO_ACLARIMENT WHERE ID_ACLARIMENT = ?"
					: "SELECT MAX(REF_DOCUMENT) FROM TRABDOCS_X_RESOLUCIO WHERE ID_RESOLUCIO = ?", String.class, id);
			// publicar's return is kept as the error text, null meaning success. An exception's
			// message becomes the error too, so a document that cannot be read also counts as an
			// ERR attempt.
			error = new ServeiCendoj(propietat("tracom.cendoj.dir")).publicar((aclariment ? "aclariment-" : "resolucio-")
					+ id, gdo.nomDocument(ref), gdo.llegirDocument(ref));
		} catch (Exception e) {
			error = e.getMessage();
		}
		String columna = aclariment ? "ID_ACLARIMENT" : "ID_RESOLUCIO";
		// Shared by the update and the insert, whose placeholders both come in the order state,
		// message, date, id.
		Object[] valors = { error == null ? "OK" : "ERR", error, new Date(), id };
		// Updates first, counting one more attempt; when no sending row exists yet, inserts one
		// with NUM_INTENTS 1, so a first attempt counts the same as a later one.
		if (jdbcTemplate.update("UPDATE TRATBENVIAMENTS_CENDOJ SET ESTAT = ?, MISSATGE = ?, DATA_ENVIAMENT = ?,"
				+ " NUM_INTENTS = NUM_INTENTS + 1 WHERE " + columna + " = ?", valors) == 0) {
			jdbcTemplate.update("INSERT INTO TRATBENVIAMENTS_CENDOJ (ESTAT, MISSATGE, DATA_ENVIAMENT, " + columna
					+ ", NUM_INTENTS) VALUES (?, ?, ?, ?, 1)", valors);
		}
	}

	/** Mails the sendings in error that still have attempts left. */
	public void readOnlyTractamentEnviamentsError() {
		// Only ERR sendings below the maximum; those at or above it are the ones
		// readOnlyObtenirEnviamentErronis returns.
		List<String> errors = jdbcTemplate.queryForList("SELECT " + DESCRIPCIO + " FROM TRATBENVIAMENTS_CENDOJ"
				+ " WHERE ESTAT = 'ERR' AND NUM_INTENTS < ?", String.class, maxIntents());
		if (!errors.isEmpty()) {
			enviarAlerta("CENDOJ: enviaments amb error", StringUtils.join(errors, "\n"));
		}
	}

	/**
	 * Mails even when the list is empty.
	 */
	public void readOnlyTractamentEnviamentsNumIntents(List<String> enviaments) {
		enviarAlerta("CENDOJ: enviaments que superen el nombre d'intents",
				StringUtils.join(enviaments, "\n"));
	}

	/** Pending rows: [0] id, [1] resolution, [2] document reference in DES/LOC, [14] elsewhere. */
	public List<Object[]> readOnlyAnnexaDocumentsResolutiusPendents() {
		// Eleven NULL columns pad each row so that REF_DOCUMENT lands at index 14: the first three
		// fill indexes 0 to 2 and the padding fills 3 to 13.
		return files("SELECT ID_DOCUMENT, ID_RESOLUCIO, REF_DOCUMENT_LOCAL" + StringUtils.repeat(", NULL", 11)
				+ ", REF_DOCUMENT FROM TRATBDOCS_RESOLUTIUS_PENDENTS WHERE DATA_ANNEXIO IS NULL");
	}

	public Tratbresolucio obtenirResolucio(Object[] document) {
		// document[1] is the resolution id. Only the id and the procedure are loaded, with the
		// procedure wrapped in a new TratbprocedimentsXAssumpte that holds just its id.
		// queryForObject throws when no resolution matches.
		return jdbcTemplate.queryForObject("SELECT ID_RESOLUCIO, ID_PROCEDIMENT FROM TRATBRESOLUCIO WHERE ID_RESOLUCIO = ?",
				(rs, n) -> {
					Tratbresolucio resolucio = new Tratbresolucio();
					resolucio.setIdResolucio(rs.getLong(1));
					resolucio.setTratbprocedimentsXAssumpte(new TratbprocedimentsXAssumpte());
					resolucio.getTratbprocedimentsXAssumpte().setIdProcediment(rs.getLong(2));
					return resolucio;
				}, document[1]);
	}

	public boolean readOnlyValidaNotificacio(long idProcediment, String referencia) {
		return notificat("ID_PROCEDIMENT", idProcediment, referencia);
	}

	public boolean readOnlyExisteixDocXResolucio(long idResolucio, String referencia) {
		// Only the reference is looked up in the document manager; the resolution id is not used.
		return gdo.existeixDocument(referencia);
	}

	/** Annexes the row's document to the resolution and marks the row done. */
	public void requiredActualitzaDocumentsResolutiusPendents(Object[] document, Tratbresolucio resolucio) {
		// The environment comes from the entorn system property. DES or LOC use the local
		// reference at index 2; any other value, unset included, uses the one at index 14.
		int columna = Arrays.asList("DES", "LOC").contains(System.getProperty("entorn")) ? 2 : 14;
		// The insert runs before the row is marked, so a failed insert leaves the row pending for
		// a later run.
		jdbcTemplate.update("INSERT INTO TRABDOCS_X_RESOLUCIO (ID_RESOLUCIO, REF_DOCUMENT) VALUES (?, ?)",
				resolucio.getIdResolucio(), document[columna]);
		jdbcTemplate.update("UPDATE TRATBDOCS_RESOLUTIUS_PENDENTS SET DATA_ANNEXIO = ? WHERE ID_DOCUMENT = ?", new Date(),
				document[0]);
	}
}
