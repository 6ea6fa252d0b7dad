/*
 * Checks the notification and term treatments of the remote service: staged COR/SAC recording and
 * the clarification term of resolutions, GCO assignment, deadlines in working days and the results
 * of mail sends. Rows are set up with batchUpdate or multi-row INSERTs and read back with LISTAGG
 * through q, so one string states the outcome of every row. Ids lie between 4000 and 4042.
 */
package cat.gencat.justicia.tracom;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class TerminisNotificacionsTest extends TracomTestBase {

	/**
	 * queryForObject fails unless the query yields exactly one row, so each call must aggregate to
	 * a single value.
	 */
	private static String q(String sql) {
		return jdbc.queryForObject(sql, String.class);
	}

	@Test
	public void stageOffIsSkippedAndClarificationTermSetOncePerResolution() throws Exception {
		jdbc.batchUpdate(new String[] { "INSERT INTO TRATBHNOTIFICACIONS (ID_NOTIFICACIO, IND_COR, IND_SAC) VALUES (4000, 'S', 'S')",
				"INSERT INTO TRATBRESOLUCIO (ID_RESOLUCIO) VALUES (4000), (4001)",
				"INSERT INTO TRATBRESOLUCIO_ACLARIMENT (ID_ACLARIMENT, ID_RESOLUCIO, DATA_NOTIFICACIO, IND_TERMINI) VALUES (4000, 4000, '2025-03-03', 'N'), (4001, 4000, '2025-03-10', 'N'),"
						+ " (4002, 4001, '2025-03-05', 'N'), (4003, 4001, NULL, 'N')" });
		// Setting the SAC semaphore property to N skips that stage, so 4000 gets DATA_COR but no
		// DATA_SAC. The finally clears the property for later tests.
		System.setProperty("tracom.semafor.terminisNotificacions.SAC", "N");
		try {
			remote.traTerminisNotificacions();
		} finally {
			System.clearProperty("tracom.semafor.terminisNotificacions.SAC");
		}
		assertEquals("1 0", q("SELECT COUNT(DATA_COR) || ' ' || COUNT(DATA_SAC) FROM TRATBHNOTIFICACIONS WHERE ID_NOTIFICACIO = 4000"));
		// Each resolution takes its clarification with the latest notification date. 4000 takes
		// 4001 (10 March beats 3 March), and 4001 takes 4002 because 4003 has no date. That leaves
		// only 4003 with IND_TERMINI N.
		assertEquals("4000 4001 2025-03-10, 4001 4002 2025-03-05", q("SELECT LISTAGG(ID_RESOLUCIO || ' ' || ID_ACLARIMENT_TERMINI || ' '"
				+ " || DATA_INICI_TERMINI, ', ') WITHIN GROUP (ORDER BY ID_RESOLUCIO) FROM TRATBRESOLUCIO WHERE ID_RESOLUCIO IN (4000, 4001)"));
		assertEquals("4003", q("SELECT LISTAGG(ID_ACLARIMENT) FROM TRATBRESOLUCIO_ACLARIMENT WHERE ID_ACLARIMENT >= 4000 AND IND_TERMINI = 'N'"));
	}

	@Test
	public void assigGCOToLeastBusyUserOrLeftPending() throws Exception {
		// The expected result puts users 4010 and 4011 in unit 4010. Since 4010 already holds
		// procedure 4019, procedure 4010 goes to 4011. Procedure 4011's unit has no users, so it
		// gets no assignment.
		jdbc.batchUpdate(new String[] { "INSERT INTO TRATBPROCEDIMENTS_X_ASSUMPTE (ID_PROCEDIMENT, ID_UNITAT_GCO, IND_GCO) VALUES (4010, 4010, 'S'), (4011, 4011, 'S')",
				"INSERT INTO TRATBUSUARIS_X_UNITAT VALUES (4010, 4010), (4011, 4010)",
				"INSERT INTO TRATBASSIGNACIONS (ID_PROCEDIMENT, ID_USUARI) VALUES (4019, 4010)" });
		remote.tractamentAssigGCO(new ArrayList<Object>());
		assertEquals("4011 CAT TRAM", q("SELECT LISTAGG(ID_USUARI || ' ' || CODI_IDIOMA || ' ' || TIPUS) FROM TRATBASSIGNACIONS WHERE ID_PROCEDIMENT IN (4010, 4011)"));
		// Called directly for the case left pending, the business object answers -1.
		assertEquals(-1, ((AssignacionsBO) bean("assignacionsBO")).requiredAssignaUsuariAltaProc(4011, 4011L, "CAT", "TRAM"));
	}

	@Test
	public void corAndSacRecordPendingNotifications() throws Exception {
		// The indicators decide which rows each treatment dates: COR takes 4020 and 4021, SAC
		// takes 4021 and 4022.
		jdbc.update("INSERT INTO TRATBHNOTIFICACIONS (ID_NOTIFICACIO, IND_COR, IND_SAC) VALUES (4020, 'S', 'N'), (4021, 'S', 'S'), (4022, 'N', 'S')");
		remote.tractamentCOR(new ArrayList<Object>());
		assertEquals("4020 4021", q("SELECT LISTAGG(ID_NOTIFICACIO, ' ') FROM TRATBHNOTIFICACIONS WHERE ID_NOTIFICACIO >= 4020 AND DATA_COR IS NOT NULL"));
		remote.tractamentSAC(new ArrayList<Object>());
		assertEquals("4021 4022", q("SELECT LISTAGG(ID_NOTIFICACIO, ' ') FROM TRATBHNOTIFICACIONS WHERE ID_NOTIFICACIO >= 4020 AND DATA_SAC IS NOT NULL"));
	}

	@Test
	public void deadlineIsTermInWorkingDaysAfterNotification() throws Exception {
		// Weekends are skipped. Friday 2025-01-03 plus 3 days gives Wednesday 01-08. Monday 01-06
		// plus 5 gives Monday 01-13. Friday 02-07 plus 1 gives Monday 02-10. Four rows give three
		// values, because the row without a notification date does not appear.
		jdbc.batchUpdate(new String[] { "INSERT INTO TRATBPROCEDIMENTS_X_ASSUMPTE (ID_PROCEDIMENT, CODI_IDIOMA) VALUES (4030, 'CAT'), (4031, 'CAS')",
				"INSERT INTO TRATBHTTRAMITS (ID_PROCEDIMENT, ID_TRAMIT, CODI_FASE_COND, ID_BLOC_COND, ID_TRAMIT_COND, DATA_NOTIFICACIO, TERMINI)"
						+ " VALUES (4030, 1, 'F', 0, 0, '2025-01-03', 3), (4030, 1, 'F', 1, 0, '2025-01-06', 5), (4030, 2, 'F', 0, 0, NULL, 5),"
						+ " (4031, 1, 'F', 0, 0, '2025-02-07', 1)" });
		remote.calculTerminisList(new ArrayList<Object>());
		assertEquals("2025-01-08 CAT, 2025-01-13 CAT, 2025-02-10 CAS", q("SELECT LISTAGG(DATA_TERMINI || ' ' || CODI_IDIOMA, ', ')"
				+ " WITHIN GROUP (ORDER BY ID_PROCEDIMENT, ID_TRAMIT, ID_BLOC_COND) FROM TRATBHTTRAMITS WHERE ID_PROCEDIMENT >= 4030"));
		jdbc.update("UPDATE TRATBHTTRAMITS SET DATA_TERMINI = NULL, TERMINI = 2 WHERE ID_PROCEDIMENT = 4031");
		// Recomputing the single row with TERMINI 2 gives Tuesday 2025-02-11.
		remote.calculTerminis(4031L, (short) 1, "F", 0, 0);
		assertEquals("2025-02-11", q("SELECT DATA_TERMINI FROM TRATBHTTRAMITS WHERE ID_PROCEDIMENT = 4031"));
	}

	@Test
	public void enviamentsCorGiveProceedingTheResult() throws Exception {
		// 4042 has no result and gets no ESTAT_DILIGENCIA, which LISTAGG skips, so only two values
		// are listed.
		jdbc.update("INSERT INTO TRATBENVIAMENTS_CORREUS (ID_ENVIAMENT, RESULTAT) VALUES (4040, 'LLIURAT'), (4041, 'RETORNAT'), (4042, NULL)");
		remote.traTractamentEnviamentsCOR();
		assertEquals("LLIURAT RETORNAT", q("SELECT LISTAGG(ESTAT_DILIGENCIA, ' ') FROM TRATBENVIAMENTS_CORREUS WHERE ID_ENVIAMENT >= 4040"));
	}
}
