/*
 * Runs deferred migrations of cases from the old system T2. Pending rows of
 * TRATBRECUPERACIONS_DIFERIDES are listed as (case, court) keys, supportsMigracioDiferida checks
 * each key and gives the case and its related cases a procedure row, and the state of each step is
 * then recorded with requiresNewActualitzarEstatRecuperacioDiferida. The RECUPERACIO mapper builds
 * the same key type from both tables, so listing and migration pass the same objects around.
 */
package cat.gencat.justicia.tracom;

import cat.gencat.justicia.tracom.model.TratbrecuperacionsDiferidesId;
import cat.gencat.justicia.tracom.pojo.RetornMigracioDiferida;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import cat.gencat.justicia.tracom.util.BaseBO;

import org.springframework.jdbc.core.RowMapper;

/** Deferred migrations of cases. */
public class EscritsBO extends BaseBO {

	/**
	 * Reads the columns by position, so every query that uses it must select the case id first and
	 * the court code second.
	 */
	private static final RowMapper<TratbrecuperacionsDiferidesId> RECUPERACIO = new RowMapper<TratbrecuperacionsDiferidesId>() {
		public TratbrecuperacionsDiferidesId mapRow(ResultSet rs, int i) throws SQLException {
			TratbrecuperacionsDiferidesId id = new TratbrecuperacionsDiferidesId();
			id.setIdAssumpteT2(rs.getLong(1));
			id.setCodiOrganT2(rs.getInt(2));
			return id;
		}
	};

	public List<TratbrecuperacionsDiferidesId> readOnlyObtenirProcedimentsPendentsMigrar() {
		return jdbcTemplate.query("SELECT ID_ASSUMPTE_T2, CODI_ORGAN_T2 FROM TRATBRECUPERACIONS_DIFERIDES"
				+ " WHERE ESTAT = 'PENDENT' ORDER BY ID_ASSUMPTE_T2", RECUPERACIO);
	}

	/**
	 * Migrates the case from the old system (T2) with the cases that hang from it: each gets its
	 * procedure, and each is answered as a recovery. Code 1 when the case is in an individual
	 * recovery, 2 when T2 does not know it in that court.
	 */
	public RetornMigracioDiferida supportsMigracioDiferida(TratbrecuperacionsDiferidesId id) {
		RetornMigracioDiferida retorn = new RetornMigracioDiferida();
		// A list rather than queryForObject, so an unknown case gives an empty list instead of an
		// exception and can be answered with code 2.
		List<Map<String, Object>> assumpte = jdbcTemplate.queryForList("SELECT IND_RECUPERACIO_INDIVIDUAL FROM TRATBASSUMPTES_T2"
				+ " WHERE ID_ASSUMPTE_T2 = ? AND CODI_ORGAN_T2 = ?", id.getIdAssumpteT2(), id.getCodiOrganT2());
		if (assumpte.isEmpty()) {
			retorn.setCodiControl(2);
		} else if ("S".equals(assumpte.get(0).get("IND_RECUPERACIO_INDIVIDUAL"))) {
			retorn.setCodiControl(1);
		} else {
			// Takes the case itself and every case whose ID_ASSUMPTE_T2_PRINCIPAL points at it,
			// matched by case id only.
			retorn.setList(jdbcTemplate.query("SELECT ID_ASSUMPTE_T2, CODI_ORGAN_T2 FROM TRATBASSUMPTES_T2 WHERE ID_ASSUMPTE_T2 = ?"
					+ " OR ID_ASSUMPTE_T2_PRINCIPAL = ? ORDER BY ID_ASSUMPTE_T2", RECUPERACIO, id.getIdAssumpteT2(), id.getIdAssumpteT2()));
			for (TratbrecuperacionsDiferidesId recuperacio : retorn.getList()) {
				// Gives the case a procedure id one above the current maximum, only when it has
				// none yet, so a second run adds no duplicate. Example: with maximum 41, case 900
				// gets 42; on an empty table COALESCE makes the first id 1.
				jdbcTemplate.update("INSERT INTO TRATBPROCEDIMENTS_X_ASSUMPTE (ID_PROCEDIMENT, ID_ASSUMPTE_T2)"
						+ " SELECT (SELECT COALESCE(MAX(ID_PROCEDIMENT), 0) + 1 FROM TRATBPROCEDIMENTS_X_ASSUMPTE), ? FROM DUAL"
						+ " WHERE NOT EXISTS (SELECT 1 FROM TRATBPROCEDIMENTS_X_ASSUMPTE WHERE ID_ASSUMPTE_T2 = ?)",
						recuperacio.getIdAssumpteT2(), recuperacio.getIdAssumpteT2());
			}
		}
		return retorn;
	}

	public void requiresNewInserirNovaMigracioDiferida(TratbrecuperacionsDiferidesId recuperacio, long idProcediment) {
		// MERGE with KEY is an upsert on the (case, court) pair: an existing row takes the new
		// procedure id, otherwise a row is inserted.
		jdbcTemplate.update("MERGE INTO TRATBRECUPERACIONS_DIFERIDES (ID_ASSUMPTE_T2, CODI_ORGAN_T2, ID_PROCEDIMENT)"
				+ " KEY (ID_ASSUMPTE_T2, CODI_ORGAN_T2) VALUES (?, ?, ?)",
				recuperacio.getIdAssumpteT2(), recuperacio.getCodiOrganT2(), idProcediment);
	}

	/**
	 * DATA_ESTAT is stamped with the current time together with the state and the four step
	 * indicators.
	 */
	public void requiresNewActualitzarEstatRecuperacioDiferida(TratbrecuperacionsDiferidesId id, String estat, String indPLSQL, String indCarpeta, String indDocs, String indGCO) {
		jdbcTemplate.update("UPDATE TRATBRECUPERACIONS_DIFERIDES SET ESTAT = ?, IND_PLSQL = ?, IND_CARPETA = ?, IND_DOCS = ?,"
				+ " IND_GCO = ?, DATA_ESTAT = ? WHERE ID_ASSUMPTE_T2 = ? AND CODI_ORGAN_T2 = ?", estat, indPLSQL,
				indCarpeta, indDocs, indGCO, new Date(), id.getIdAssumpteT2(), id.getCodiOrganT2());
	}

	public void readOnlyEnviarCorreu(String resultat) {
		enviarAlerta("Migració diferida", resultat);
	}
}
