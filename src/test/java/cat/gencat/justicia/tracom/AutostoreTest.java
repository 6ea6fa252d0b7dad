package cat.gencat.justicia.tracom;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AutostoreTest extends TracomTestBase {

	/**
	 * Used only to read the folder settings that the jobs scan.
	 */
	private final GestioXeroxBO bo = (GestioXeroxBO) bean("gestioXeroxBO");

	@Before
	public void procediment() {
		// MERGE keeps the setup repeatable when the row survives an earlier run; the correct scans
		// attach their PDF to this procedure.
		jdbc.update("MERGE INTO TRATBPROCEDIMENTS_X_ASSUMPTE (ID_PROCEDIMENT) VALUES (8000)");
	}

	@After
	public void netejar() {
		// Clears every scan row, not only those of procedure 8000, because estats lists the whole
		// table.
		jdbc.update("DELETE FROM TRATBESCANEJOS_AUTOSTORE");
		jdbc.update("DELETE FROM TRATBDOCS_X_PROCEDIMENT WHERE ID_PROCEDIMENT = 8000");
	}

	/** A scan's XML naming the procedure (unreadable when null) and, when pdf, its PDF. */
	private static void escaneig(String dir, String nom, Long idProcediment, boolean pdf) throws Exception {
		new File(dir).mkdirs();
		// A null id writes the fragment "<no", which cannot be parsed, to drive the unreadable-XML
		// path; otherwise the XML names the procedure and the PDF file nom.pdf.
		Files.write(new File(dir, nom + ".xml").toPath(), (idProcediment == null ? "<no" : "<TraIncorporacioDocumentMFP xmlns="
				+ "\"http://justicia.gencat.cat/tracom/mfp\"><idProcediment>" + idProcediment
				+ "</idProcediment><nomFitxer>" + nom + ".pdf</nomFitxer></TraIncorporacioDocumentMFP>").getBytes());
		if (pdf) {
			// The PDF holds only a short header; these tests never check its content.
			Files.write(new File(dir, nom + ".pdf").toPath(), "%PDF".getBytes());
		}
	}

	private String estats() {
		// Joins two lists into one string: scan rows f1.xml with C and f2.xml with I, plus one
		// stored f1.pdf, give "[f1.xmlC, f2.xmlI][f1.pdf]", and the ORDER BY keeps the scan part
		// stable.
		return "" + jdbc.queryForList("SELECT FITXER_XML || ESTAT FROM TRATBESCANEJOS_AUTOSTORE ORDER BY 1", String.class)
				+ jdbc.queryForList("SELECT NOM FROM TRATBDOCS_X_PROCEDIMENT WHERE ID_PROCEDIMENT = 8000", String.class);
	}

	@Test
	public void fileSystemJobDownloadsFromFtpAndMarksEachScan() throws Exception {
		// Registers a server instance that points at the embedded FTP server started below on port
		// 8021, with its root folder as the remote path.
		jdbc.update("MERGE INTO TRATBSERVIDORS_AUTOSTORE VALUES ('I8000', 'localhost', 8021, 'scan', 'pw', '/')");
		// The FTP user's home folder; the three scans are written into it before the server
		// starts.
		File home = new File("target/test-data/ftp8000");
		escaneig(home.getPath(), "f1", 8000L, true);
		escaneig(home.getPath(), "f2", 8999L, true);
		escaneig(home.getPath(), "f3", null, true);
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(8021);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("scan");
		user.setPassword("pw");
		user.setHomeDirectory(home.getAbsolutePath());
		// Write permission lets the job remove the files it downloads, which the final check
		// relies on.
		user.setAuthorities(Arrays.asList(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer ftp = factory.createServer();
		ftp.start();
		try {
			remote.traGestioFileSystemAutostore();
		} finally {
			// Stopped and unregistered in finally, so a failing job leaves neither the port bound
			// nor the server row behind.
			ftp.stop();
			jdbc.update("DELETE FROM TRATBSERVIDORS_AUTOSTORE WHERE INSTANCIA = 'I8000'");
		}

		// OK code: correct; unknown procedure: incorrect; unreadable XML (an exception): incorrect.
		assertEquals("[f1.xmlC, f2.xmlI, f3.xmlI][f1.pdf]", estats());
		// Every file, PDFs included, must have left the FTP folder, even those of the incorrect
		// scans.
		assertEquals(0, home.list().length);
	}

	@Test
	public void pendingJobRegistersTheLeftScansAndIncorporatesThem() throws Exception {
		// The pending folder comes from the same setting the job reads, so the files land where it
		// looks.
		String pendents = bo.obtenirValorPropietatFMO("tracom.autostore.pendingLocalPath.FMO");
		escaneig(pendents, "p1", 8000L, true);
		escaneig(pendents, "p2", 8999L, true);

		remote.traGestioPendentsAutostore();

		// p2 names procedure 8999, which has no row, so it ends incorrect and stores no document.
		assertEquals("[p1.xmlC, p2.xmlI][p1.pdf]", estats());
		assertEquals(0, new File(pendents).list().length);
	}

	@Test
	public void unreadableXmlIsSkippedAndMissingPdfStopsTheRunWithAlerts() throws Exception {
		String local = bo.obtenirValorPropietatFMO("tracom.autostore.localPath.FMO");
		// Three scans: one unreadable, one without its PDF, and one complete.
		escaneig(local, "e8000", null, true);
		escaneig(local, "e8001", 8000L, false);
		escaneig(local, "e8002", 8000L, true);
		for (int id = 8000; id <= 8002; id++) {
			// The rows are inserted without a state; all three are still P afterwards, so the
			// complete e8002 is never incorporated once e8001's PDF is found missing.
			jdbc.update("INSERT INTO TRATBESCANEJOS_AUTOSTORE (ID_TRACTAMENT, FITXER_XML) VALUES (?, ?)", id, "e" + id + ".xml");
		}

		remote.traGestioPendentsAutostore();

		assertEquals("[e8000.xmlP, e8001.xmlP, e8002.xmlP][]", estats());
		// Two alerts: the unreadable XML triggers the file-listing error mail, and the missing PDF
		// triggers the error mail that stops the run.
		assertEquals(2, smtp.getReceivedMessages().length);
		assertEquals("Error obtenint fitxers filesystem", smtp.getReceivedMessages()[0].getSubject());
		assertEquals("Error recuperant PDF", smtp.getReceivedMessages()[1].getSubject());
	}
}
