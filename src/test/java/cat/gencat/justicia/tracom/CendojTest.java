/*
 * Integration tests for the jobs that send resolution PDFs onward, report sends whose attempts are
 * used up, and attach pending resolution documents. Each test stores documents through the
 * document manager bean and links them to notifications. It then checks the rows of
 * TRATBENVIAMENTS_CENDOJ and related tables, and the mail bodies received.
 */
package cat.gencat.justicia.tracom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import cat.gencat.justicia.gdo.GestorDocumentalGDO;


public class CendojTest extends TracomTestBase {

	/**
	 * Stores contingut in the document manager and inserts a notification of procedure 3000 that
	 * refers to it; a null notificada leaves the notification without a date. Returns the document
	 * reference so that callers can link it to a resolution.
	 */
	private String doc(long idNotificacio, Date notificada, String contingut) throws Exception {
		String ref = ((GestorDocumentalGDO) bean("gdo")).desarDocument("r.pdf", contingut.getBytes());
		jdbc.update("INSERT INTO TRATBHNOTIFICACIONS (ID_NOTIFICACIO, ID_PROCEDIMENT, REF_DOCUMENT, DATA_NOTIFICACIO)"
				+ " VALUES (?, 3000, ?, ?)", idNotificacio, ref, notificada);
		return ref;
	}

	private String correus() throws Exception {
		// Waits up to two seconds for two mails, then concatenates the body of every mail
		// received, however many arrived.
		smtp.waitForIncomingEmail(2000, 2);
		String text = "";
		for (MimeMessage m : smtp.getReceivedMessages()) {
			text += m.getContent();
		}
		return text;
	}

	private Object enviament(String columna, long id) {
		// Yields the row's values as [ESTAT, NUM_INTENTS], for example [OK, 1]; queryForMap fails
		// unless exactly one send row matches.
		return jdbc.queryForMap("SELECT ESTAT, NUM_INTENTS FROM TRATBENVIAMENTS_CENDOJ WHERE " + columna + " = ?", id)
				.values();
	}

	@Test
	public void traResolucionsCENDOJSendsTheNotified() throws Exception {
		jdbc.update("INSERT INTO TRABDOCS_X_RESOLUCIO VALUES (3000, ?)", doc(3000, new Date(), "%PDF-1"));
		// Notification 3001 has no date, so resolution 3001 gets no send row at all.
		jdbc.update("INSERT INTO TRABDOCS_X_RESOLUCIO VALUES (3001, ?)", doc(3001, null, "%PDF-1"));
		// Content without a PDF header makes the clarification's send fail with ERR after one
		// attempt.
		jdbc.update("INSERT INTO TRATBRESOLUCIO_ACLARIMENT (ID_ACLARIMENT, REF_DOCUMENT) VALUES (3002, ?)",
				doc(3002, new Date(), "no pdf"));
		// Copies the notifications of 3000 and 3002 under ids 3010 and 3012 with the same
		// document; each still ends with a single send row, or enviament would fail.
		jdbc.update("INSERT INTO TRATBHNOTIFICACIONS (ID_NOTIFICACIO, REF_DOCUMENT, DATA_NOTIFICACIO) SELECT ID_NOTIFICACIO"
				+ " + 10, REF_DOCUMENT, DATA_NOTIFICACIO FROM TRATBHNOTIFICACIONS WHERE ID_NOTIFICACIO IN (3000, 3002)");
		remote.traResolucionsCENDOJ();

		assertEquals("[OK, 1]", enviament("ID_RESOLUCIO", 3000).toString());
		assertEquals(0, jdbc.queryForList("SELECT 1 FROM TRATBENVIAMENTS_CENDOJ WHERE ID_RESOLUCIO = 3001").size());
		assertEquals("[ERR, 1]", enviament("ID_ACLARIMENT", 3002).toString());
		assertTrue(correus().contains("aclariment 3002: 1 intents, ERR CENDOJ: el document no"));
	}

	@Test
	public void attemptsUsedUpAreMailedNotResent() throws Exception {
		jdbc.update("INSERT INTO TRABDOCS_X_RESOLUCIO VALUES (3003, ?), (3005, ?)", doc(3003, new Date(), "%PDF-1"),
				doc(3005, new Date(), "%PDF-1"));
		// Sends 3003 (ERR) and 3004 (RES) have both used three attempts, while 3005 (RES) has used
		// one and gets retried.
		jdbc.update("INSERT INTO TRATBENVIAMENTS_CENDOJ (ID_ENVIAMENT, ID_RESOLUCIO, ESTAT, NUM_INTENTS) VALUES"
				+ " (3003, 3003, 'ERR', 3), (3004, 3004, 'RES', 3), (3005, 3005, 'RES', 1)");
		remote.traResolucionsCENDOJ();
		remote.traResolucionsCENDOJErrors();

		String correus = correus();
		// Both exhausted sends are reported with their attempt count, for example "Enviament 3003
		// resolucio 3003: 3".
		assertTrue(correus, correus.contains("Enviament 3003 resolucio 3003: 3")
				&& correus.contains("Enviament 3004 resolucio 3004: 3"));
		assertEquals("[ERR, 3]", enviament("ID_ENVIAMENT", 3003).toString());
		assertEquals("[RES, 3]", enviament("ID_ENVIAMENT", 3004).toString());
		// The retry succeeded and counted as the second attempt, while the exhausted rows kept
		// their state and count.
		assertEquals("[OK, 2]", enviament("ID_ENVIAMENT", 3005).toString());
	}

	@Test
	public void traDocumentResolutiusPendentsAnnexarByEntorn() throws Exception {
		// Document 3006's notification has a date and 3007's has none; the two refs are used
		// crosswise below.
		String notificat = doc(3006, new Date(), "%PDF-1"), pendent = doc(3007, null, "%PDF-1");
		jdbc.update("INSERT INTO TRATBRESOLUCIO (ID_RESOLUCIO, ID_PROCEDIMENT)"
				+ " VALUES (3006, 3000), (3007, 3000), (3008, 3000)");
		// Row 3006 holds the notified ref as its local ref, row 3007 holds it as its remote ref,
		// and row 3008 holds the unnotified ref in both.
		jdbc.update("INSERT INTO TRATBDOCS_RESOLUTIUS_PENDENTS (ID_DOCUMENT, ID_RESOLUCIO, REF_DOCUMENT_LOCAL, REF_DOCUMENT)"
				+ " VALUES (3006, 3006, ?, 'x'), (3007, 3007, 'x', ?), (3008, 3008, ?, ?)", notificat, notificat, pendent, pendent);
		// Runs the job once with entorn set to DES and once without it, keeping the earlier value
		// so it can be restored.
		String entorn = System.setProperty("entorn", "DES");
		try {
			remote.traDocumentResolutiusPendentsAnnexar();
			System.clearProperty("entorn");
			remote.traDocumentResolutiusPendentsAnnexar();
		} finally {
			// setProperty returned the earlier value, which is null when there was none; in that
			// case the property stays cleared.
			if (entorn != null) {
				System.setProperty("entorn", entorn);
			}
		}
		// Across the two runs, 3006 and 3007 are annexed, but 3008, whose document was never
		// notified, is not.
		assertEquals("[3006, 3007]", jdbc.queryForList("SELECT ID_DOCUMENT FROM TRATBDOCS_RESOLUTIUS_PENDENTS"
				+ " WHERE ID_DOCUMENT BETWEEN 3006 AND 3008 AND DATA_ANNEXIO IS NOT NULL ORDER BY 1", Long.class).toString());
		// Each annexed row's resolution is now linked to the notified document.
		assertEquals("[3006, 3007]", jdbc.queryForList("SELECT ID_RESOLUCIO FROM TRABDOCS_X_RESOLUCIO WHERE REF_DOCUMENT = ?"
				+ " ORDER BY 1", Long.class, notificat).toString());
	}
}
