/*
 * Exercises two LexNET batch operations of the remote service against rows written straight into
 * the database: the retry of sends in error and the alert over lost sends. Helpers insert a send,
 * with its state date set some minutes back, and its notification. Another helper reads a send
 * back as one "state retries flag" string for compact assertions. Every id used lies in 5000–5999,
 * so the @After cleanup can delete those rows and the message files whose names start with
 * "lexnet-50", which keeps the tests independent of each other.
 */
package cat.gencat.justicia.tracom;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

public class LexnetTest extends TracomTestBase {

	/**
	 * minutsEnrere moves DATA_ESTAT into the past. The alert test passes 120 for a queued send
	 * that must count as lost and 1 for one that must still wait.
	 */
	private void enviament(long id, String idLexnet, String estat, int reintents, long minutsEnrere) {
		jdbc.update("INSERT INTO TRATBENVIAMENTS_LEXNET (ID_NOTIFICACIO, ID_LEXNET, CODI_USUARI, CODI_IDIOMA, ESTAT,"
				+ " DATA_ESTAT, REINTENTS) VALUES (?, ?, 'U1', 'ca', ?, ?, ?)", id, idLexnet, estat,
				new Date(System.currentTimeMillis() - minutsEnrere * 60000), reintents);
	}

	private void notificacio(long id, String estat, String dni) {
		jdbc.update("INSERT INTO TRATBHNOTIFICACIONS (ID_NOTIFICACIO, ESTAT, DNI_PROCURADOR, CODI_COLEGI)"
				+ " VALUES (?, ?, ?, 'BCN')", id, estat, dni);
	}

	private String enviament(long id) {
		// COALESCE turns a null ERROR_REINTENT into "-", so a send that was never retried reads,
		// for example, "ERROR 0 -".
		return jdbc.queryForObject("SELECT ESTAT || ' ' || REINTENTS || ' ' || COALESCE(ERROR_REINTENT, '-')"
				+ " FROM TRATBENVIAMENTS_LEXNET WHERE ID_NOTIFICACIO = ?", String.class, id);
	}

	/** The messages that the LexNET stand-in kept for the ids starting with this prefix. */
	private File[] lliurats(long prefix) {
		// listFiles answers null when the folder does not exist, hence the empty array below. The
		// prefix is a plain string match, so lliurats(500) counts the files of ids 5000–5009 and
		// lliurats(50) every id starting with 50.
		File[] f = new File(System.getProperty("tracom.dir"), "lexnet").listFiles((d, nom) -> nom.startsWith("lexnet-" + prefix));
		return f == null ? new File[0] : f;
	}

	@After
	public void netejar() {
		jdbc.update("DELETE FROM TRATBENVIAMENTS_LEXNET WHERE ID_NOTIFICACIO BETWEEN 5000 AND 5999");
		jdbc.update("DELETE FROM TRATBHNOTIFICACIONS WHERE ID_NOTIFICACIO BETWEEN 5000 AND 5999");
		for (File f : lliurats(50)) {
			f.delete();
		}
	}

	@Test
	public void errorsTecnicsResendsWithinRetriesAndDeletesTheOrphans() throws Exception {
		// Four sends in ERROR: 5001 is the ordinary case, 5002 has already used 3 retries, 5003
		// has no LexNET id and 5004's notification has no procurador DNI. 5005, below, has no
		// notification row at all.
		for (long id = 5001; id <= 5004; id++) {
			notificacio(id, "ENVIADA", id == 5004 ? null : "1234567Z");
			enviament(id, id == 5003 ? null : "LX" + id, "ERROR", id == 5002 ? 3 : 0, 0);
		}
		enviament(5005, "LX5005", "ERROR", 0, 0);

		// The run answers 0 although 5002 to 5005 are not delivered; what happened to each of them
		// is checked on its row.
		assertEquals(0, remote.traTractamentErrorsTecnicsLEXNET());
		assertEquals("ENVIADA 1 N", enviament(5001));
		assertEquals(1, lliurats(5001).length);
		// out of retries; no message built (no LexNET id); refused (no addressee); deleted (no notification)
		assertEquals("ERROR 3 -", enviament(5002));
		assertEquals("ERROR 0 -", enviament(5003));
		// 5004 is counted as tried (1 retry, flag S) but not delivered, since lliurats(500) finds
		// only the message of 5001.
		assertEquals("ERROR 1 S", enviament(5004));
		assertEquals(1, lliurats(500).length);
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM TRATBENVIAMENTS_LEXNET WHERE ID_NOTIFICACIO = 5005", Integer.class));
	}

	@Test
	public void alertaUpdatesStatesAndRecordsTheLostOnes() throws Exception {
		notificacio(5011, "ENVIADA", "1234567Z");
		enviament(5011, "LX5011", "ACCEPTADA", 0, 0);
		enviament(5012, "LX5012", "CUA", 0, 120);
		enviament(5013, "LX5013", "CUA", 0, 1);
		enviament(5014, "LX5014", "ENVIADA", 0, 3000);

		// The accepted send passes its state on to notification 5011. The send queued 120 minutes
		// ago and the one left in ENVIADA for 3000 minutes become PERDUDA, while the one queued 1
		// minute ago stays in CUA. The SMTP server receives two messages.
		assertEquals(0, remote.traAlertaComunicacionsPerdudesLEXNET());
		assertEquals("ACCEPTADA", jdbc.queryForObject("SELECT ESTAT FROM TRATBHNOTIFICACIONS WHERE ID_NOTIFICACIO = 5011", String.class));
		assertEquals("PERDUDA 0 -", enviament(5012));
		assertEquals("CUA 0 -", enviament(5013));
		assertEquals("PERDUDA 0 -", enviament(5014));
		assertEquals(2, smtp.getReceivedMessages().length);

		// A waiting time that is not a number makes the run answer 1; the finally clears the
		// property so later runs see the setting again.
		System.setProperty("tracom.lexnet.perdudes.cua.minuts", "x");
		try {
			assertEquals(1, remote.traAlertaComunicacionsPerdudesLEXNET());
		} finally {
			System.clearProperty("tracom.lexnet.perdudes.cua.minuts");
		}
	}
}
