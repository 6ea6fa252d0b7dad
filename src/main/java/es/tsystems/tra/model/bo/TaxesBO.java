package es.tsystems.tra.model.bo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import cat.gencat.justicia.tracom.util.BaseBO;

/** Processing of the pending fees (TRATBTAXES). */
public class TaxesBO extends BaseBO {

	/**
	 * Marks each pending fee processed, or in error when it has no positive amount; throws when
	 * any fee was left in error.
	 */
	public void traProcesTaxes() throws JusticiaBusinessException {
		List<Object> errors = new ArrayList<Object>();
		for (Map<String, Object> taxa : jdbcTemplate
				.queryForList("SELECT ID, IMPORT FROM TRATBTAXES WHERE ESTAT = 'PENDENT'")) {
			BigDecimal importTaxa = (BigDecimal) taxa.get("IMPORT");
			String estat = importTaxa != null && importTaxa.signum() > 0 ? "PROCESSADA" : "ERROR";
			if ("ERROR".equals(estat)) {
				errors.add(taxa.get("ID"));
			}
			jdbcTemplate.update("UPDATE TRATBTAXES SET ESTAT = ?, DATA_PROCES = ? WHERE ID = ?", estat, new Date(),
					taxa.get("ID"));
		}
		if (!errors.isEmpty()) {
			throw new JusticiaBusinessException("Taxes sense import: " + errors);
		}
	}
}
