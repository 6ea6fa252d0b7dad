package cat.gencat.justicia.tracom;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import cat.gencat.justicia.tracom.util.BaseBO;

/**
 * Signatures (TRATBSIGNATURES): a batch (TRATBLOT_SIGNATURA) once processed makes its signatures
 * available, the available ones are sent on, and the temporary ones are deleted once expired.
 */
public class SignaturaBO extends BaseBO {

	/** State of a batch once processed. */
	public static final short LOT_TRACTAT = 9;

	/** Sends each available signature whose signed document is in the GDO; the others are left in error. */
	public void supportsReenviamentSignaturesDisponibles() {
		List<Map<String, Object>> disponibles = jdbcTemplate
				.queryForList("SELECT ID, ID_DOCUMENTUM FROM TRATBSIGNATURES WHERE ESTAT = 'DISPONIBLE'");
		for (Map<String, Object> signatura : disponibles) {
			String estat = gdo.existeixDocument((String) signatura.get("ID_DOCUMENTUM")) ? "ENVIADA" : "ERROR";
			Logger.getLogger(getClass()).warn("Signatura " + signatura.get("ID") + ": " + estat);
			jdbcTemplate.update("UPDATE TRATBSIGNATURES SET ESTAT = ?, DATA_ENVIAMENT = ? WHERE ID = ?", estat,
					new Date(), signatura.get("ID"));
		}
	}

	/** Deletes the temporary signatures whose expiry date has passed. */
	public void supportsSignaturesTemporals() {
		int esborrades = jdbcTemplate.update(
				"DELETE FROM TRATBSIGNATURES WHERE TEMPORAL = 'S' AND DATA_CADUCITAT < ?", new Date());
		Logger.getLogger(getClass()).warn("Signatures temporals esborrades: " + esborrades);
	}

	/** Processes the batch only when it is in the given state: its pending signatures become available. */
	public void supportsTractarUnLot(long idLot, short estatOrigen) {
		if (jdbcTemplate.update("UPDATE TRATBLOT_SIGNATURA SET ESTAT = ? WHERE ID = ? AND ESTAT = ?", LOT_TRACTAT,
				idLot, estatOrigen) == 1) {
			jdbcTemplate.update("UPDATE TRATBSIGNATURES SET ESTAT = 'DISPONIBLE' WHERE ID_LOT = ? AND ESTAT = 'PENDENT'",
					idLot);
		} else {
			Logger.getLogger(getClass()).warn("Lot " + idLot + " no es troba en l'estat " + estatOrigen);
		}
	}
}
