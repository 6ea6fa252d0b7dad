/*
 * Runs the translation-request treatment against a JMS queue, the shared folders of
 * PeticioDocumentsTraduccioBO and the SMTP server. In the first test, a request whose document is
 * in the GDO goes out as one XML message on tracom.traductor.peticions, with its original copied
 * to the shared folder. A request whose document is missing uses up its attempts and is reported
 * by mail. The second test puts translated files in "traduit/" and checks their review, attempts
 * running out, and the removal of requests from organs with no translator. Organ ids from 7000 up
 * let @After delete every row added.
 */
package cat.gencat.justicia.tracom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.jms.ConnectionFactory;

import org.junit.After;
import org.junit.Test;
import org.springframework.jms.core.JmsTemplate;

import cat.gencat.justicia.gdo.GestorDocumentalGDO;

import com.icegreen.greenmail.util.GreenMailUtil;

public class TraduccioTest extends TracomTestBase {

	/**
	 * These are instance fields, so they are fetched again for each test instance JUnit creates.
	 */
	private final GestorDocumentalGDO gdo = (GestorDocumentalGDO) bean("gdo");
	private final PeticioDocumentsTraduccioBO bo = (PeticioDocumentsTraduccioBO) bean("peticioDocumentsTraduccioBO");

	/**
	 * The review state follows from the arguments: no translated id gives null, PENDENT_REV gives
	 * OK and any other state gives KO.
	 */
	private void peticio(String id, String estat, int organ, int intents, String trad) {
		jdbc.update("INSERT INTO TRATBPETICIONS_TRADUCCIO (ID_DOCUMENTUM, ESTAT, CODI_IDIOMA, ID_ORGAN, NUM_INTENTS,"
				+ " ID_DOCUMENTUM_TRAD, ESTAT_REVISIO) VALUES (?, ?, 'es', ?, ?, ?, ?)", id, estat, organ, intents, trad,
				trad == null ? null : estat.equals("PENDENT_REV") ? "OK" : "KO");
	}

	private Map<String, Object> fila(String id) {
		return jdbc.queryForMap("SELECT * FROM TRATBPETICIONS_TRADUCCIO WHERE ID_DOCUMENTUM = ?", id);
	}

	@After
	public void netejar() {
		jdbc.update("DELETE FROM TRATBPETICIONS_TRADUCCIO WHERE ID_ORGAN >= 7000");
		jdbc.update("DELETE FROM TRATBORGANS_TRADUCTOR WHERE ID_ORGAN >= 7000");
	}

	@Test
	public void sendsTheRequestToTheQueueAndGivesUpOnADocumentNotInGdo() throws Exception {
		jdbc.update("INSERT INTO TRATBORGANS_TRADUCTOR VALUES (7000)");
		String doc = gdo.desarDocument("escrit.odt", "text".getBytes());
		peticio(doc, "EN_PROCES_TRAD", 7000, 0, null);
		peticio("7001", "EN_PROCES_TRAD", 7000, 0, null);

		remote.traTractamentPeticionsTraduccio();

		// The 2000 ms timeout bounds both reads. The second read must find nothing, so exactly one
		// message was queued.
		JmsTemplate cua = new JmsTemplate((ConnectionFactory) bean("jmsConnectionFactory"));
		cua.setReceiveTimeout(2000);
		String xml = (String) cua.receiveAndConvert("tracom.traductor.peticions");
		// The XML must carry the document id, the language, both shared folders, the extension
		// taken from escrit.odt, the caller code and the organ.
		for (String camp : new String[] { doc, ">es<", bo.getSharedFolderWithRelativePath("original/"),
				bo.getSharedFolderWithRelativePath("traduit/"), ">odt<", "TRA-CONTROLM", ">7000<" }) {
			assertTrue(camp, xml.contains(camp));
		}
		assertNull(cua.receive("tracom.traductor.peticions"));
		assertEquals("ENVIADA", fila(doc).get("ESTAT"));
		assertTrue(bo.readOnlyExisteixFitxerFolder(doc, "original/"));
		// 7001 is not in the GDO: one run takes it from 0 to 5 attempts and ERROR_REINTENTS, and
		// the mail counts it as one request.
		assertEquals("ERROR_REINTENTS", fila("7001").get("ESTAT"));
		assertEquals(5, fila("7001").get("NUM_INTENTS"));
		assertTrue(smtp.waitForIncomingEmail(5000, 1));
		assertTrue(smtp.getReceivedMessages()[0].getSubject().contains("1 peticions de traducció"));
		assertTrue(GreenMailUtil.getBody(smtp.getReceivedMessages()[0]).contains("Document 7001 (es), organ 7000"));
	}

	@Test
	public void revisesTranslationsRetriesFailedOnesAndDropsThoseOfOrgansWithoutTranslator() throws Exception {
		jdbc.update("INSERT INTO TRATBORGANS_TRADUCTOR VALUES (7000)");
		File traduit = new File(bo.getSharedFolderWithRelativePath("traduit/"));
		traduit.mkdirs();
		// 7002t contains the ODT mimetype within its first 100 bytes, which is what the converter
		// checks for. 7003t does not, so its review fails with "no és un document ODT".
		Files.write(new File(traduit, "7002t").toPath(), "PK mimetypeapplication/vnd.oasis.opendocument.text".getBytes());
		Files.write(new File(traduit, "7003t").toPath(), "no odt".getBytes());
		// 7004's organ, 7009, has no translator row, so its request must disappear. 7005 copies
		// 7002's content, but no procedure holds its document.
		peticio("7002", "PENDENT_REV", 7000, 0, "7002t");
		peticio("7003", "ERROR_REVISIO", 7000, 3, "7003t");
		peticio("7004", "ERROR_REVISIO", 7009, 1, "7004t");
		Files.write(new File(traduit, "7005t").toPath(), Files.readAllBytes(new File(traduit, "7002t").toPath()));
		peticio("7005", "PENDENT_REV", 7000, 0, "7005t");
		jdbc.update("INSERT INTO TRATBDOCS_X_PROCEDIMENT (ID_DOCUMENTUM, ID_PROCEDIMENT) VALUES ('7002', 7100)");

		remote.traTractamentPeticionsTraduccio();

		// The reviewed document gets a new id, which must be linked to 7100, the procedure of the
		// original 7002.
		assertEquals(true, fila("7002").get("REVISAT"));
		assertEquals(7100L, jdbc.queryForObject("SELECT ID_PROCEDIMENT FROM TRATBDOCS_X_PROCEDIMENT WHERE ID_DOCUMENTUM = ?",
				Long.class, fila("7002").get("ID_DOCUMENTUM_REV")).longValue());
		assertTrue(((String) fila("7005").get("DESC_ERROR")).contains("no és de cap procediment"));
		// 7003 goes from 3 attempts to 5 in one run, and the mail subject counts two review
		// requests.
		assertEquals("ERROR_REINTENTS", fila("7003").get("ESTAT"));
		assertEquals(5, fila("7003").get("NUM_INTENTS"));
		assertTrue(((String) fila("7003").get("DESC_ERROR")).contains("no és un document ODT"));
		assertEquals(0, jdbc.queryForList("SELECT * FROM TRATBPETICIONS_TRADUCCIO WHERE ID_DOCUMENTUM = '7004'").size());
		assertTrue(smtp.waitForIncomingEmail(5000, 1));
		assertTrue(smtp.getReceivedMessages()[0].getSubject().contains("2 peticions de revisió"));
	}
}
