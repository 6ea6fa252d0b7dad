package cat.gencat.justicia.tracom.util;

import java.io.IOException;

import cat.gencat.justicia.gdo.GestorDocumentalGDO;

import net.opentrends.openframe.services.configuration.ConfigurationService;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;

/**
 * What the business objects share: the database, the mail sender, the settings and the document
 * manager (GDO). The Spring context gives each business object only the ones it uses.
 */
public abstract class BaseBO {

	protected JdbcTemplate jdbcTemplate;
	protected JavaMailSender mailSender;
	protected ConfigurationService configurationService;
	protected GestorDocumentalGDO gdo;

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void setMailSender(JavaMailSender mailSender) {
		this.mailSender = mailSender;
	}

	public void setConfigurationService(ConfigurationService configurationService) {
		this.configurationService = configurationService;
	}

	public void setGdo(GestorDocumentalGDO gdo) {
		this.gdo = gdo;
	}

	/** A setting's value, or "" when it is not set. */
	protected String propietat(String clau) {
		String valor = configurationService.getProperty(clau);
		return valor == null ? "" : valor;
	}

	/** Sends a plain-text mail from the sender that the settings name. */
	protected void enviarCorreu(String destinatari, String assumpte, String cos) {
		SimpleMailMessage missatge = new SimpleMailMessage();
		missatge.setFrom(propietat("tracom.mail.from"));
		missatge.setTo(destinatari);
		missatge.setSubject(assumpte);
		missatge.setText(cos);
		mailSender.send(missatge);
	}

	/** Sends a plain-text mail to who gets the alert and summary mails (a setting). */
	protected void enviarAlerta(String assumpte, String cos) {
		enviarCorreu(propietat("tracom.mail.alertes"), assumpte, cos);
	}

	/** Stores the document in the document manager and among the procedure's documents; answers its id. */
	protected String desarDocumentProcediment(long idProcediment, String nom, byte[] dades, String titol, String tipus,
			String usuari) throws IOException {
		String idDocumentum = gdo.desarDocument(nom, dades);
		jdbcTemplate.update("INSERT INTO TRATBDOCS_X_PROCEDIMENT (ID_DOCUMENTUM, ID_PROCEDIMENT, TITOL, NOM, TIPUS, USUARI)"
				+ " VALUES (?, ?, ?, ?, ?, ?)", idDocumentum, idProcediment, titol, nom, tipus, usuari);
		return idDocumentum;
	}
}
