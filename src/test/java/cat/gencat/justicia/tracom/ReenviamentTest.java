/*
 * Drives the resend crons and the automatic distribution. Each row is given as a comma-separated
 * string that split turns into the statement's parameters. Each table's states are read back as
 * one ordered LISTAGG list, so a single assertion covers every row. The first test runs five crons
 * in a row and checks which rows each one took. The second holds step 1 through its TRATBSEMAFOR
 * row and checks the order of the incoations and that an itinerary in error that is already due is
 * initiated on the next run.
 */
package cat.gencat.justicia.tracom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReenviamentTest extends TracomTestBase {

	private static final String PAS1 = "tracom.semafor.traItineracioAutomatica.pas1";

	/** The values of expr over the rows of "from", in the order of ordre, comma-separated. */
	private String llista(String expr, String from, String ordre) {
		// expr, from and ordre are pasted into the SQL, so callers put their WHERE clause inside
		// from.
		return jdbc.queryForObject("SELECT LISTAGG(" + expr + ", ',') WITHIN GROUP (ORDER BY " + ordre + ") FROM "
				+ from, String.class);
	}

	@Test
	public void eachCronSendsOnlyItsPendingRowsAndAMissingCourtFails() throws Exception {
		// Fields are ID, TIPUS, IND_OFICINA_ORIGEN, TIPUS_PROCES, ORGAN_DESTI and ESTAT. NULLIF
		// turns "-" into a null court, while an empty field (10015) and a single space (10016) are
		// stored as written.
		for (String f : new String[] { "10001,REP,O1,P1,J1,P", "10002,REP,O1,P1,-,P", "10003,DES,O1,P1,J1,P",
				"10004,INC,O1,P1,J1,P", "10005,INC,O2,P1,J1,P", "10006,ASR,O1,P1,J1,P", "10007,ASR,O1,P2,J1,P",
				"10008,ASR,O2,P1,J1,P", "10009,REP,O1,P1,J1,B",
				"10015,REP,O1,P1,,P", "10016,REP,O1,P1, ,P" }) {
			jdbc.update("INSERT INTO TRATBREENVIAMENTS (ID, TIPUS, IND_OFICINA_ORIGEN, TIPUS_PROCES, ORGAN_DESTI,"
					+ " ESTAT) VALUES (?, ?, ?, ?, NULLIF(?, '-'), ?)", (Object[]) f.split(","));
		}
		remote.traCronReenviamentRep();
		remote.traCronDesrepartimentRep();
		remote.traCronReenviamentTta("O1");
		remote.traCronReenviamentAssumptesRepartits("O1", "P1");
		remote.traCronGestioEsborrats();

		// Eleven rows go in and ten states come out, so one row no longer exists after the crons.
		// The rows of office O2 or process P2 (10005, 10007, 10008) keep P.
		assertEquals("E,X,E,E,P,E,P,P,X,X", llista("ESTAT", "TRATBREENVIAMENTS WHERE ID >= 10000", "ID"));
	}

	@Test
	public void initiatesGrpBeforeGefEvenWhileStep1IsHeldAndAFailureGoesOn() throws Exception {
		// Fields are ID_ASSUMPTE, TIPUS, ID_PROCEDIMENT (empty becomes null), ESTAT and a day
		// offset for DATA_PREVISTA: -1 makes the row already due, 1 makes it due tomorrow.
		for (String f : new String[] { "10010,GEF,7,P,0", "10011,GRP,,P,0", "10012,GRP,8,E,-1", "10013,GRP,9,E,1",
				"10014,GRP,9,P,0" }) {
			jdbc.update("INSERT INTO TRATBITINERACIONS_GEF_GRP (ID_ASSUMPTE, NUM_ITINERACIO, TIPUS, ID_PROCEDIMENT,"
					+ " ESTAT, DATA_PREVISTA) VALUES (?, 1, ?, NULLIF(?, ''), ?, DATEADD(DAY, ?, NOW()))",
					(Object[]) f.split(","));
		}
		// MERGE creates or updates the step-1 semaphore as held ('S'). The finally releases it so
		// that the second run below and other tests are not held.
		jdbc.update("MERGE INTO TRATBSEMAFOR (NOM, BLOQUEJAT) KEY (NOM) VALUES (?, 'S')", PAS1);
		try {
			assertEquals(0, remote.traExecucioRepartimentAutomatic());
		} finally {
			jdbc.update("UPDATE TRATBSEMAFOR SET BLOQUEJAT = 'N' WHERE NOM = ?", PAS1);
		}
		// With step 1 held, GEF 10010 and GRP 10014 are still initiated and 10011, which has no
		// procedure, ends in X. The incoations list GRP before GEF although 10010 has the lower
		// id.
		assertEquals("I,X,E,E,I", llista("ESTAT", "TRATBITINERACIONS_GEF_GRP WHERE ID_ASSUMPTE >= 10000", "ID_ASSUMPTE"));
		assertEquals("GRP10014,GEF10010", llista("TIPUS || ID_ASSUMPTE", "TRATBINCOACIONS WHERE ID_ASSUMPTE >= 10000", "ID"));

		remote.traExecucioRepartimentAutomatic();
		// On the second run only 10012, which was due yesterday, leaves E. 10013, due tomorrow,
		// keeps waiting.
		assertEquals("I,X,I,E,I", llista("ESTAT", "TRATBITINERACIONS_GEF_GRP WHERE ID_ASSUMPTE >= 10000", "ID_ASSUMPTE"));
	}
}
