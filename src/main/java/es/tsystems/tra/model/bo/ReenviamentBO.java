package es.tsystems.tra.model.bo;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import cat.gencat.justicia.tracom.util.BaseBO;

/**
 * Redistribution of cases between offices (TRATBREENVIAMENTS): each pending resend (ESTAT 'P') of a
 * kind (TIPUS) is sent to its destination court (ESTAT 'E'), or recorded as failed (ESTAT 'X') when it
 * names none; rows marked deleted (ESTAT 'B') are purged.
 */
public class ReenviamentBO extends BaseBO {

	/** Cases pending to be sent to the distribution. */
	public void supportsReenviamentRep() {
		reenviar("", "REP");
	}

	/** Undistributions pending to be sent. */
	public void supportsDesrepartimentRep() {
		reenviar("", "DES");
	}

	/** Initiations of one origin office pending to be sent. */
	public void supportsReenviamentIncoacions(String indOficinaOrigen) {
		reenviar(" AND IND_OFICINA_ORIGEN = ?", "INC", indOficinaOrigen);
	}

	/** Distributed cases of one origin office and process type pending to be sent to their court. */
	public void supportsReenviamentAssumptesRepartits(String indOficinaOrigen, String tipusProces) {
		reenviar(" AND IND_OFICINA_ORIGEN = ? AND TIPUS_PROCES = ?", "ASR", indOficinaOrigen, tipusProces);
	}

	public void supportsEsborraElements() {
		int esborrats = jdbcTemplate.update("DELETE FROM TRATBREENVIAMENTS WHERE ESTAT = 'B'");
		Logger.getLogger(getClass()).warn("Elements esborrats: " + esborrats);
	}

	/** Sends the pending rows of the kind params[0] that the filter selects, recording each outcome. */
	private void reenviar(String filtre, Object... params) {
		for (Map<String, Object> fila : jdbcTemplate.queryForList("SELECT ID, ORGAN_DESTI FROM TRATBREENVIAMENTS"
				+ " WHERE ESTAT = 'P' AND TIPUS = ?" + filtre + " ORDER BY ID", params)) {
			boolean enviat = StringUtils.isNotBlank((String) fila.get("ORGAN_DESTI"));
			Logger.getLogger(getClass()).warn("Reenviament " + fila.get("ID")
					+ (enviat ? " enviat a " + fila.get("ORGAN_DESTI") : ": sense organ desti"));
			jdbcTemplate.update("UPDATE TRATBREENVIAMENTS SET ESTAT = ?, DATA_ENVIAMENT = ? WHERE ID = ?",
					enviat ? "E" : "X", new Date(), fila.get("ID"));
		}
	}
}
