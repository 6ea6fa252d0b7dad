/*
 * Keeps LexNET notifications in step with their sendings in TRATBENVIAMENTS_LEXNET. Sendings
 * answered ACCEPTADA or REBUTJADA are listed as notifications carrying the sending's state, which
 * requiredActualitzaEstatsAuto copies onto TRATBHNOTIFICACIONS. Sendings that stayed in CUA or
 * ENVIADA longer than a configured number of minutes are listed by perdudes and then marked
 * PERDUDA, logged and mailed by desarPerdudes.
 */
package cat.gencat.justicia.tracom;

import java.util.Date;
import java.util.List;
import net.tra.model.Tratbhnotificacions;

import org.apache.log4j.Logger;

import cat.gencat.justicia.tracom.util.BaseBO;

/** States of LexNET notifications and the ones lost on the way. */
public class GestioLexnetBO extends BaseBO {

	/** Notifications whose LexNET sending got an answer (accepted, refused) that they do not show yet. */
	public List<Tratbhnotificacions> readOnlyGeneraLlistaNotifPendAct() {
		// N.ESTAT IS NULL is needed because a comparison with NULL is never true in SQL, so
		// notifications without a state would otherwise be skipped.
		return jdbcTemplate.query("SELECT N.ID_NOTIFICACIO, E.ESTAT FROM TRATBHNOTIFICACIONS N"
				+ " JOIN TRATBENVIAMENTS_LEXNET E ON E.ID_NOTIFICACIO = N.ID_NOTIFICACIO"
				+ " WHERE E.ESTAT IN ('ACCEPTADA', 'REBUTJADA') AND (N.ESTAT IS NULL OR N.ESTAT <> E.ESTAT)",
				(rs, i) -> {
					// Only the id and the sending's state are filled, which is all that
					// requiredActualitzaEstatsAuto writes.
					Tratbhnotificacions n = new Tratbhnotificacions();
					n.setIdNotificacio(rs.getLong(1));
					n.setEstat(rs.getString(2));
					return n;
				});
	}

	public void requiredActualitzaEstatsAuto(List<Tratbhnotificacions> notificacions) {
		for (Tratbhnotificacions n : notificacions) {
			jdbcTemplate.update("UPDATE TRATBHNOTIFICACIONS SET ESTAT = ?, DATA_ESTAT = ? WHERE ID_NOTIFICACIO = ?",
					n.getEstat(), new Date(), n.getIdNotificacio());
		}
	}

	public List<Long> readOnlyLlistaNotificacionsPerdudesEnCua() {
		return perdudes("CUA", "tracom.lexnet.perdudes.cua.minuts");
	}

	public void requiresNewDesarNotificacionsPerdudesEnCua(List<Long> notificacions) {
		desarPerdudes(notificacions, "en cua");
	}

	public List<Long> readOnlyLlistaNotificacionsPerdudesEnviades() {
		return perdudes("ENVIADA", "tracom.lexnet.perdudes.enviades.minuts");
	}

	public void requiredDesarNotificacionsPerdudesEnviades(List<Long> notificacions) {
		desarPerdudes(notificacions, "enviades sense resposta");
	}

	/** The sendings in the state since longer than the setting's minutes. */
	private List<Long> perdudes(String estat, String clauMinuts) {
		// The cutoff is now minus the setting in minutes. Example: 30 gives 30 × 60000 = 1,800,000
		// ms ago, and a sending whose DATA_ESTAT is older is listed. An unset or non-numeric
		// setting makes parseLong throw.
		Date limit = new Date(System.currentTimeMillis() - 60000L * Long.parseLong(propietat(clauMinuts)));
		return jdbcTemplate.queryForList("SELECT ID_NOTIFICACIO FROM TRATBENVIAMENTS_LEXNET"
				+ " WHERE ESTAT = ? AND DATA_ESTAT < ? ORDER BY ID_NOTIFICACIO", Long.class, estat, limit);
	}

	/** Records the sendings as lost and mails the alert. */
	private void desarPerdudes(List<Long> notificacions, String quines) {
		// An empty list writes nothing and sends no mail.
		if (notificacions.isEmpty()) {
			return;
		}
		for (Long id : notificacions) {
			// Moving the sending to PERDUDA takes it out of CUA and ENVIADA, so the next listing
			// does not return it again.
			jdbcTemplate.update("UPDATE TRATBENVIAMENTS_LEXNET SET ESTAT = 'PERDUDA', DATA_ESTAT = ? WHERE ID_NOTIFICACIO = ?",
					new Date(), id);
		}
		Logger.getLogger(getClass()).warn("Comunicacions LEXNET perdudes " + quines + ": " + notificacions);
		enviarAlerta("Comunicacions LEXNET perdudes " + quines,
				"Notificacions: " + notificacions);
	}
}
