package cat.gencat.justicia.tracom;

import java.util.Date;
import java.util.List;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Assignment of procedures to users (GCO). */
public class AssignacionsBO extends BaseBO {

	/** Assigns the procedure to the user of the unit with the fewest assignments; -1 when the unit has none. */
	public int requiredAssignaUsuariAltaProc(int unitat, long idProcediment, String codiIdioma, String tipus) {
		List<Long> usuaris = jdbcTemplate.queryForList("SELECT u.ID_USUARI FROM TRATBUSUARIS_X_UNITAT u WHERE u.ID_UNITAT = ? ORDER BY"
				+ " (SELECT COUNT(*) FROM TRATBASSIGNACIONS a WHERE a.ID_USUARI = u.ID_USUARI), u.ID_USUARI", Long.class, unitat);
		if (usuaris.isEmpty()) {
			return -1;
		}
		jdbcTemplate.update("INSERT INTO TRATBASSIGNACIONS (ID_PROCEDIMENT, ID_USUARI, CODI_IDIOMA, TIPUS, DATA_ASSIGNACIO)"
				+ " VALUES (?, ?, ?, ?, ?)", idProcediment, usuaris.get(0), codiIdioma, tipus, new Date());
		return 0;
	}
}
