package cat.gencat.justicia.tracom;

import java.util.Date;
import java.util.List;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Sendings reported to COR. */
public class EnviamentCorreusBO extends BaseBO {

	/** Sendings whose delivery result came back and whose proceeding does not show it yet. */
	public List<Long> readOnlyObtenirEnviamentsCorPendents() {
		return jdbcTemplate.queryForList("SELECT ID_ENVIAMENT FROM TRATBENVIAMENTS_CORREUS WHERE RESULTAT IS NOT NULL"
				+ " AND ESTAT_DILIGENCIA IS NULL ORDER BY 1", Long.class);
	}

	/** The sending's proceeding takes the delivery result as its state. */
	public void requiredActualitzaEstatDiligencies(Long idEnviament) {
		jdbcTemplate.update("UPDATE TRATBENVIAMENTS_CORREUS SET ESTAT_DILIGENCIA = RESULTAT, DATA_DILIGENCIA = ? WHERE ID_ENVIAMENT = ?",
				new Date(), idEnviament);
	}
}
