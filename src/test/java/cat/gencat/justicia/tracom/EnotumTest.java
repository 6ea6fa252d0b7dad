/*
 * Integration tests for the electronic-notification job. Each test seeds notifications with one
 * send row each, runs the job, and checks the send's state, error and attempt count, the
 * notification's state and date, the evidence documents stored and the alert mails. A properties
 * file written under the tracom.dir enotum folder marks a notification as practised between runs.
 */
package cat.gencat.justicia.tracom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

public class EnotumTest extends TracomTestBase {

	/**
	 * Seeds a notification in state ENVIADA whose procedure id is id + 100, plus its send row with
	 * the given DNI, remote id, state and attempt count; for example, 6001 gets procedure 6101.
	 */
	private void notificacio(long id, String dni, String idEnotum, String estat, int intents) {
		jdbc.update("INSERT INTO TRATBHNOTIFICACIONS (ID_NOTIFICACIO, ID_PROCEDIMENT, ESTAT) VALUES (?, ?, 'ENVIADA')", id, id + 100);
		jdbc.update("INSERT INTO TRATBENVIAMENTS_ENOTUM (ID_ENVIAMENT, ID_NOTIFICACIO, ID_COLEGI, DNI, ID_ENOTUM, ESTAT, INTENTS)"
				+ " VALUES (?, ?, 'ICPB', ?, ?, ?, ?)", id, id, dni, idEnotum, estat, intents);
	}

	private Map<String, Object> enviament(long id) {
		// Joins the send row with its notification, exposing the notification's state as NOTI
		// along with its DATA_ESTAT.
		return jdbc.queryForMap("SELECT E.*, N.ESTAT NOTI, N.DATA_ESTAT FROM TRATBENVIAMENTS_ENOTUM E JOIN TRATBHNOTIFICACIONS N"
				+ " ON N.ID_NOTIFICACIO = E.ID_NOTIFICACIO WHERE E.ID_NOTIFICACIO = ?", id);
	}

	@After
	public void netejar() {
		// Deletes the sends before their notifications, within the 6000 to 6999 range these tests
		// use.
		jdbc.update("DELETE FROM TRATBENVIAMENTS_ENOTUM WHERE ID_NOTIFICACIO BETWEEN 6000 AND 6999");
		jdbc.update("DELETE FROM TRATBHNOTIFICACIONS WHERE ID_NOTIFICACIO BETWEEN 6000 AND 6999");
	}

	@Test
	public void resendThenDepositThenPractice() throws Exception {
		notificacio(6001, "12345678Z", null, "ERROR", 0);
		// The send in ERROR with no remote id is resent, and the job returns 0 for this run.
		assertEquals(0, remote.traTractamentEnviamentsENOTUM());

		Map<String, Object> e = enviament(6001);
		assertEquals("ENVIAT", e.get("ESTAT"));
		assertEquals("DIPOSITADA", e.get("NOTI"));
		// The deposit evidence is stored among procedure 6101's documents with type
		// EVIDENCIA_DIPOSITADA.
		assertTrue(jdbc.queryForObject("SELECT COUNT(*) FROM TRATBDOCS_X_PROCEDIMENT WHERE ID_DOCUMENTUM = ?"
				+ " AND ID_PROCEDIMENT = 6101 AND TIPUS = 'EVIDENCIA_DIPOSITADA'", Integer.class, e.get("ID_EVI_DIPO")) == 1);
		// The practised evidence cannot be fetched yet, which the summary mail reports.
		assertTrue(smtp.getReceivedMessages()[0].getSubject().contains("1 que no s'ha pogut recuperar evidència practicada"));

		// Appends a practised timestamp to the file named after the remote id, so the next run
		// finds the notification practised.
		Files.write(Paths.get(System.getProperty("tracom.dir"), "enotum", e.get("ID_ENOTUM") + ".properties"),
				"practicada=2024-05-02T10:00:00\n".getBytes(), StandardOpenOption.APPEND);
		remote.traTractamentEnviamentsENOTUM();
		e = enviament(6001);
		assertEquals("PRACTICADA", e.get("NOTI"));
		// The notification's state date becomes the appended timestamp.
		assertEquals("2024-05-02 10:00:00.0", e.get("DATA_ESTAT").toString());
		assertEquals("Evidència practicada", jdbc.queryForObject("SELECT TITOL FROM TRATBDOCS_X_PROCEDIMENT"
				+ " WHERE ID_DOCUMENTUM = ?", String.class, e.get("ID_EVI_PRAC")));
	}

	@Test
	public void resendErrorsAndExhaustedAttempts() throws Exception {
		// The three sends, all in ERROR, have an invalid NIF, three attempts already used, and no
		// DNI.
		notificacio(6011, "123", null, "ERROR", 0);
		notificacio(6012, "12345678Z", null, "ERROR", 3);
		notificacio(6013, null, null, "ERROR", 0);
		remote.traTractamentEnviamentsENOTUM();

		assertEquals("102 - NIF del destinatari no vàlid: 123", enviament(6011).get("ERROR"));
		// A failed resend still counts as one attempt.
		assertEquals(1, enviament(6011).get("INTENTS"));
		assertEquals("ESGOTAT", enviament(6012).get("ESTAT"));
		// An exhausted send is not resent, so it never gets a remote id.
		assertNull(enviament(6012).get("ID_ENOTUM"));
		assertEquals("Error en generació de xml", enviament(6013).get("ERROR"));
		// Only the exhausted send produces a mail, and the mail body lists its id.
		assertEquals(1, smtp.getReceivedMessages().length);
		assertTrue(smtp.getReceivedMessages()[0].getSubject().endsWith("1 enviaments a Noticat que han superat el numero de intents"));
		assertTrue(GreenMailUtil.getBody(smtp.getReceivedMessages()[0]).contains("6012"));
	}

	@Test
	public void consultErrorAndNonNumericIdStopsThePass() throws Exception {
		// 6021's remote id is unknown to the service, 6022's is not numeric, and 6023's is valid.
		notificacio(6021, "12345678Z", "6000000", "ENVIAT", 0);
		notificacio(6022, "12345678Z", "x6", "ENVIAT", 0);
		notificacio(6023, "12345678Z", "6000001", "ENVIAT", 0);
		remote.traTractamentEnviamentsENOTUM();

		assertEquals("301 - Notificació inexistent: 6000000", enviament(6021).get("ERROR"));
		// 6023 records no error because the pass ends at 6022's non-numeric id, and no mail is
		// sent.
		assertNull(enviament(6023).get("ERROR"));
		assertEquals(0, smtp.getReceivedMessages().length);
	}
}
