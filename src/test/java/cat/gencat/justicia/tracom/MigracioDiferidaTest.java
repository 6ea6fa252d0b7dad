/*
 * Checks the deferred migration cron: each case queued in TRATBRECUPERACIONS_DIFERIDES is migrated
 * and gets a state plus four step flags, which estat reads back as, for example, "OK SSSE". A
 * summary mail must name every case as id/organ. A second run, with nothing left pending, must
 * send no mail. The @After cleanup walks every table the cases touch and deletes ids 9000–9999
 * from each.
 */
package cat.gencat.justicia.tracom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

public class MigracioDiferidaTest extends TracomTestBase {

	private static final String[] TAULES = { "TRATBRECUPERACIONS_DIFERIDES", "TRATBASSUMPTES_T2", "TRATBDOCUMENTS_T2",
			"TRATBPROCEDIMENTS_X_ASSUMPTE", "TRATBMIGRACIO_RESULTAT" };

	@After
	public void netejar() {
		for (String taula : TAULES) {
			jdbc.update("DELETE FROM " + taula + " WHERE ID_ASSUMPTE_T2 BETWEEN 9000 AND 9999");
		}
	}

	/**
	 * The flags are joined in the order PLSQL, folder, documents, GCO. When the join is null,
	 * COALESCE leaves an empty tail, so a case can read just "EXIST ".
	 */
	private String estat(long assumpte) {
		return jdbc.queryForObject("SELECT ESTAT || ' ' || COALESCE(IND_PLSQL || IND_CARPETA || IND_DOCS || IND_GCO, '')"
				+ " FROM TRATBRECUPERACIONS_DIFERIDES WHERE ID_ASSUMPTE_T2 = ?", String.class, assumpte);
	}

	@Test
	public void traCronMigracioDiferidaMigratesEachPendingCase() throws Exception {
		// 9001 hangs from 9000 and has no GCO unit; 9002 is in an individual recovery; 9003 is not in T2;
		// a document of 9004 has no content.
		jdbc.update("INSERT INTO TRATBASSUMPTES_T2 (ID_ASSUMPTE_T2, CODI_ORGAN_T2, ID_ASSUMPTE_T2_PRINCIPAL,"
				+ " IND_RECUPERACIO_INDIVIDUAL, ID_UNITAT_GCO) VALUES (9000, 90, NULL, 'N', 7), (9001, 90, 9000, 'N', NULL),"
				+ " (9002, 90, NULL, 'S', 7), (9004, 90, NULL, 'N', 7)");
		jdbc.update("INSERT INTO TRATBDOCUMENTS_T2 (ID_DOCUMENT_T2, ID_ASSUMPTE_T2, TIPUS, NOM, CONTINGUT) VALUES"
				+ " (9000, 9000, 'D', 'escrit.pdf', X'01'), (9001, 9000, 'N', 'notificacio.pdf', X'02'), (9004, 9004, 'D', 'buit.pdf', NULL)");
		jdbc.update("INSERT INTO TRATBRECUPERACIONS_DIFERIDES (ID_ASSUMPTE_T2, CODI_ORGAN_T2) VALUES (9000, 90), (9002, 90), (9003, 90), (9004, 90)");

		remote.traCronMigracioDiferida();

		// Reading the flags in that order, 9001 fails only at the GCO step. 9004's empty document
		// makes the documents step E, and its GCO step is left at N.
		assertEquals("OK SSSS", estat(9000));
		assertEquals("OK SSSE", estat(9001));
		// The procedure recorded for 9001's recovery must be the same one the migration created in
		// TRATBPROCEDIMENTS_X_ASSUMPTE.
		assertEquals(jdbc.queryForObject("SELECT ID_PROCEDIMENT FROM TRATBPROCEDIMENTS_X_ASSUMPTE WHERE ID_ASSUMPTE_T2 = 9001", Long.class),
				jdbc.queryForObject("SELECT ID_PROCEDIMENT FROM TRATBRECUPERACIONS_DIFERIDES WHERE ID_ASSUMPTE_T2 = 9001", Long.class));
		// Only prefixes are checked here: EXIST for the case in an individual recovery, and ERROR
		// with a first flag E for the case that is not in T2.
		assertTrue(estat(9002).startsWith("EXIST "));
		assertTrue(estat(9003).startsWith("ERROR E"));
		assertEquals("OK SSEN", estat(9004));
		// COUNT(ID_GDO) skips nulls, so 2 means both documents of 9000 received a GDO id.
		assertEquals(2, jdbc.queryForObject("SELECT COUNT(ID_GDO) FROM TRATBDOCUMENTS_T2 WHERE ID_ASSUMPTE_T2 = 9000", Integer.class).intValue());
		assertTrue(smtp.waitForIncomingEmail(5000, 1));
		String resum = GreenMailUtil.getBody(smtp.getReceivedMessages()[0]);
		for (String cas : new String[] { "9000/90", "9001/90", "9002/90", "9003/90", "9004/90" }) {
			assertTrue(resum, resum.contains(cas));
		}

		// Purging first means the zero below belongs to the second run alone.
		smtp.purgeEmailFromAllMailboxes();
		remote.traCronMigracioDiferida();
		assertEquals(0, smtp.getReceivedMessages().length);
	}
}
