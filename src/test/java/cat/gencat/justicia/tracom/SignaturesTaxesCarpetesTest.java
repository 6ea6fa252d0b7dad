/*
 * Covers several crons of the remote service: signature batches, available and expired temporary
 * signatures, fees, the procurador demand report and GDO folders. Each test inserts its own rows,
 * with ids from 11001 to 11052. States are read through estat. Settings come through the
 * configurationService bean, so the tests look in the same folders that the settings name for the
 * service. The document manager is taken from the context as the gdo bean, both to store a
 * document beforehand and to check folders afterwards.
 */
package cat.gencat.justicia.tracom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import cat.gencat.justicia.gdo.GestorDocumentalGDO;
import net.opentrends.openframe.services.configuration.ConfigurationService;

public class SignaturesTaxesCarpetesTest extends TracomTestBase {

	/**
	 * taula and clau are concatenated into the statement; only the id is bound as a parameter.
	 */
	private String estat(String taula, String clau, long id) {
		return jdbc.queryForObject("SELECT ESTAT FROM " + taula + " WHERE " + clau + " = ?", String.class, id);
	}

	private String setting(String clau) {
		return ((ConfigurationService) bean("configurationService")).getProperty(clau);
	}

	@Test
	public void aBatchIsProcessedOnlyFromTheGivenState() throws Exception {
		jdbc.update("INSERT INTO TRATBLOT_SIGNATURA (ID, ESTAT) VALUES (11001, 1)");
		jdbc.update("INSERT INTO TRATBSIGNATURES (ID, ID_LOT) VALUES (11001, 11001)");

		// The batch is in state 1, so asking for state 2 leaves its signature, inserted with no
		// state, reading PENDENT. The same call with 1 processes it: the batch ends in 9 and the
		// signature in DISPONIBLE.
		remote.traTractarUnLot(11001, (short) 2);
		assertEquals("PENDENT", estat("TRATBSIGNATURES", "ID", 11001));

		remote.traTractarUnLot(11001, (short) 1);
		assertEquals("9", estat("TRATBLOT_SIGNATURA", "ID", 11001));
		assertEquals("DISPONIBLE", estat("TRATBSIGNATURES", "ID", 11001));
	}

	@Test
	public void availableSignaturesAreSentWhenTheirDocumentIsInTheGdo() throws Exception {
		// Storing through the gdo bean yields an id the GDO knows, while 11012 points at an id it
		// does not know and must end in ERROR.
		String document = ((GestorDocumentalGDO) bean("gdo")).desarDocument("signat.pdf", new byte[] { 1 });
		jdbc.update("INSERT INTO TRATBSIGNATURES (ID, ID_DOCUMENTUM, ESTAT) VALUES (11011, ?, 'DISPONIBLE')", document);
		jdbc.update("INSERT INTO TRATBSIGNATURES (ID, ID_DOCUMENTUM, ESTAT) VALUES (11012, 'desconegut', 'DISPONIBLE')");

		remote.traCronGestioSignaturesDisponibles();

		assertEquals("ENVIADA", estat("TRATBSIGNATURES", "ID", 11011));
		assertEquals("ERROR", estat("TRATBSIGNATURES", "ID", 11012));
	}

	@Test
	public void onlyExpiredTemporarySignaturesAreDeleted() throws Exception {
		// Only 11021 is both temporary and past its expiry. 11022 expires tomorrow, and 11023 has
		// expired but is not temporary, so two of the three rows remain.
		Date ahir = new Date(System.currentTimeMillis() - 86400000L);
		Date dema = new Date(System.currentTimeMillis() + 86400000L);
		jdbc.update("INSERT INTO TRATBSIGNATURES (ID, TEMPORAL, DATA_CADUCITAT) VALUES (11021, 'S', ?)", ahir);
		jdbc.update("INSERT INTO TRATBSIGNATURES (ID, TEMPORAL, DATA_CADUCITAT) VALUES (11022, 'S', ?)", dema);
		jdbc.update("INSERT INTO TRATBSIGNATURES (ID, TEMPORAL, DATA_CADUCITAT) VALUES (11023, 'N', ?)", ahir);

		remote.traCronDeleteSignaturesTemporals();

		assertEquals(2, jdbc.queryForObject(
				"SELECT COUNT(*) FROM TRATBSIGNATURES WHERE ID IN (11021, 11022, 11023)", Integer.class).intValue());
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM TRATBSIGNATURES WHERE ID = 11021", Integer.class)
				.intValue());
	}

	@Test
	public void traProcesTaxesAnswersOneWhenAFeeFails() throws Exception {
		// The null IMPORT makes 11032 fail; the run answers 1 for it. Both rows are then settled,
		// and a second run answers 0.
		jdbc.update("INSERT INTO TRATBTAXES (ID, IMPORT) VALUES (11031, 25.50)");
		jdbc.update("INSERT INTO TRATBTAXES (ID, IMPORT) VALUES (11032, NULL)");

		assertEquals(1L, remote.traProcesTaxes());
		assertEquals("PROCESSADA", estat("TRATBTAXES", "ID", 11031));
		assertEquals("ERROR", estat("TRATBTAXES", "ID", 11032));
		assertEquals(0L, remote.traProcesTaxes());
	}

	@Test
	public void traGeneracioDemandesProcWritesTheReport() throws Exception {
		// Values follow the table's column order. 11042 has a null second column and must be left
		// out of the report.
		jdbc.update("INSERT INTO TRATBDEMANDES_PROCURADOR VALUES (11041, 'Puig', 11400, DATE '2026-01-02')");
		jdbc.update("INSERT INTO TRATBDEMANDES_PROCURADOR VALUES (11042, NULL, 11401, DATE '2026-01-03')");

		remote.traGeneracioDemandesProc();

		// The report's name carries the current date as yyyyMMdd, so the run and this lookup must
		// fall on the same day.
		File informe = new File(setting("tracom.report.dir"),
				"demandes_procuradors_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".csv");
		// The expected line uses ';' as separator and writes the date as yyyy-MM-dd.
		String text = new String(Files.readAllBytes(informe.toPath()), "UTF-8");
		assertTrue(text.contains("Puig;11400;2026-01-02"));
		assertTrue(!text.contains("11401"));
	}

	@Test
	public void aFolderThatCouldNotBeMadeIsRetriedOnTheNextRun() throws Exception {
		// System.nanoTime() makes both folder names new on each run. A plain file is then written
		// at the path of the second folder, so creating that folder fails.
		String feta = "f" + System.nanoTime(), bloquejada = "b" + System.nanoTime();
		File bloqueig = new File(setting("tracom.gdo.dir"), "carpetes/" + bloquejada);
		bloqueig.getParentFile().mkdirs();
		Files.write(bloqueig.toPath(), new byte[0]);
		jdbc.update("INSERT INTO TRATBCARPETES_GDO (ID_PROCEDIMENT, CARPETA, OPERACIO) VALUES (11051, ?, 'C')", feta);
		jdbc.update("INSERT INTO TRATBCARPETES_GDO (ID_PROCEDIMENT, CARPETA, OPERACIO) VALUES (11052, ?, 'C')", bloquejada);

		// First run: 11051's folder is created, and 11052 ends in ERROR because a file occupies
		// its path.
		remote.gestioCarpetesGDO();
		assertEquals("OK", estat("TRATBCARPETES_GDO", "ID_PROCEDIMENT", 11051));
		assertEquals("ERROR", estat("TRATBCARPETES_GDO", "ID_PROCEDIMENT", 11052));

		// Removing the file and turning 11051 into a pending 'E' operation lets the second run
		// create 11052's folder and delete 11051's. 11052 is still in ERROR, so the run must also
		// pick up rows in error.
		Files.delete(bloqueig.toPath());
		jdbc.update("UPDATE TRATBCARPETES_GDO SET OPERACIO = 'E' WHERE ID_PROCEDIMENT = 11051");
		jdbc.update("UPDATE TRATBCARPETES_GDO SET ESTAT = 'PENDENT' WHERE ID_PROCEDIMENT = 11051");
		remote.gestioCarpetesGDO();
		assertEquals("OK", estat("TRATBCARPETES_GDO", "ID_PROCEDIMENT", 11052));
		assertTrue(((GestorDocumentalGDO) bean("gdo")).existeixCarpeta(bloquejada));
		assertTrue(!((GestorDocumentalGDO) bean("gdo")).existeixCarpeta(feta));
	}
}
