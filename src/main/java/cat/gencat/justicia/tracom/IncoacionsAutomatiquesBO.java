package cat.gencat.justicia.tracom;

import cat.gencat.justicia.tracom.model.TratbitineracionsGefGrpId;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

import cat.gencat.justicia.tracom.util.BaseBO;

/**
 * Automatic initiations of GRP and GEF itinerations (TRATBITINERACIONS_GEF_GRP): a scheduled one
 * (ESTAT 'E') becomes pending ('P') on its date; a pending one is initiated, which is recorded in
 * TRATBINCOACIONS, and its state becomes 'I' (initiated) or 'X' (failed).
 */
public class IncoacionsAutomatiquesBO extends BaseBO {

	public void notSupportedExecucioIncoacions() {
		int pendents = jdbcTemplate.update("UPDATE TRATBITINERACIONS_GEF_GRP SET ESTAT = 'P'"
				+ " WHERE ESTAT = 'E' AND DATA_PREVISTA <= ?", new Date());
		Logger.getLogger(getClass()).info("Itineracions pendents d'incoar: " + pendents);
	}

	public List<TratbitineracionsGefGrpId> readOnlyObtenirIncoacionsAutomatiques(String tipus) {
		return jdbcTemplate.query("SELECT ID_ASSUMPTE, NUM_ITINERACIO FROM TRATBITINERACIONS_GEF_GRP"
				+ " WHERE TIPUS = ? AND ESTAT = 'P' ORDER BY ID_ASSUMPTE, NUM_ITINERACIO",
				(rs, i) -> new TratbitineracionsGefGrpId(rs.getLong(1), rs.getInt(2)), tipus);
	}

	/** Initiates the itineration's procedure; false when it names none. */
	public boolean requiredEnviamentIncoacioAutomatica(TratbitineracionsGefGrpId id, String tipus, String usuari) {
		boolean incoada = jdbcTemplate.update("INSERT INTO TRATBINCOACIONS (ID_ASSUMPTE, ID_PROCEDIMENT, TIPUS, USUARI)"
				+ " SELECT ID_ASSUMPTE, ID_PROCEDIMENT, TIPUS, CAST(? AS VARCHAR(30)) FROM TRATBITINERACIONS_GEF_GRP"
				+ " WHERE ID_ASSUMPTE = ? AND NUM_ITINERACIO = ? AND TIPUS = ? AND ID_PROCEDIMENT IS NOT NULL",
				usuari, id.getIdAssumpte(), id.getNumItineracio(), tipus) == 1;
		Logger.getLogger(getClass()).info("Itineracio " + tipus + " " + id.getIdAssumpte() + "/"
				+ id.getNumItineracio() + (incoada ? " incoada" : ": sense procediment"));
		return incoada;
	}

	public void requiredResultatIncoacioAutomatica(TratbitineracionsGefGrpId id, String tipus, boolean resultat) {
		jdbcTemplate.update("UPDATE TRATBITINERACIONS_GEF_GRP SET ESTAT = ? WHERE ID_ASSUMPTE = ?"
				+ " AND NUM_ITINERACIO = ? AND TIPUS = ?", resultat ? "I" : "X", id.getIdAssumpte(),
				id.getNumItineracio(), tipus);
	}
}
