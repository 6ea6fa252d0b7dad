/*
 * Checks two base services through the running application: the test-mail entry point delivers a
 * mail to the test server, and a named semaphore can be taken only once, then again only after it
 * is released.
 */
package cat.gencat.justicia.tracom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

import es.tsystems.tra.model.bo.SemaforBO;

public class FoundationTest extends TracomTestBase {

	@Test
	public void traTestMailDeliversTheMail() throws Exception {
		remote.traTestMail("someone@example.org", "Prova", "Cos del missatge");

		// Waits up to five seconds for the mail to arrive before reading it.
		assertTrue(smtp.waitForIncomingEmail(5000, 1));
		MimeMessage missatge = smtp.getReceivedMessages()[0];
		assertEquals("someone@example.org", missatge.getAllRecipients()[0].toString());
		assertEquals("Prova", missatge.getSubject());
		// Trimmed because the received body can carry trailing line breaks.
		assertEquals("Cos del missatge", GreenMailUtil.getBody(missatge).trim());
	}

	@Test
	public void aSemaphoreIsTakenOnceUntilFreed() {
		SemaforBO semafor = (SemaforBO) bean("semaforBO");

		assertTrue(semafor.requiresNewBloquejarSemafor("tracom.semafor.prova"));
		assertFalse(semafor.requiresNewBloquejarSemafor("tracom.semafor.prova"));
		semafor.requiresNewDesbloquejarSemafor("tracom.semafor.prova");
		assertTrue(semafor.requiresNewBloquejarSemafor("tracom.semafor.prova"));
		// Released at the end so that later runs can take it again; the semaphore's row itself
		// remains.
		semafor.requiresNewDesbloquejarSemafor("tracom.semafor.prova");
	}
}
