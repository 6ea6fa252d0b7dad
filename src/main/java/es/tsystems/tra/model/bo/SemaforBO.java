package es.tsystems.tra.model.bo;

import java.util.Date;

import cat.gencat.justicia.tracom.util.BaseBO;

import org.springframework.dao.DuplicateKeyException;

/** The named semaphores that keep each job from running twice at once (TRATBSEMAFOR). */
public class SemaforBO extends BaseBO {

	/** Takes the semaphore if it is free, creating its row on first use; true when this call took it. */
	public boolean requiresNewBloquejarSemafor(String nom) {
		try {
			jdbcTemplate.update("INSERT INTO TRATBSEMAFOR (NOM, BLOQUEJAT) SELECT ?, 'N' FROM DUAL"
					+ " WHERE NOT EXISTS (SELECT 1 FROM TRATBSEMAFOR WHERE NOM = ?)", nom, nom);
		} catch (DuplicateKeyException e) {
			// Another caller created it first.
		}
		return jdbcTemplate.update("UPDATE TRATBSEMAFOR SET BLOQUEJAT = 'S', DATA_BLOQUEIG = ?"
				+ " WHERE NOM = ? AND BLOQUEJAT = 'N'", new Date(), nom) == 1;
	}

	public void requiresNewDesbloquejarSemafor(String nom) {
		jdbcTemplate.update("UPDATE TRATBSEMAFOR SET BLOQUEJAT = 'N' WHERE NOM = ?", nom);
	}

	public void readOnlyTestEmail(String destinatari, String assumpte, String cos) {
		enviarCorreu(destinatari, assumpte, cos);
	}
}
