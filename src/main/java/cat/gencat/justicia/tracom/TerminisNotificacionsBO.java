package cat.gencat.justicia.tracom;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import net.tra.model.Tratbhttramits;
import net.tra.model.TratbhttramitsId;
import net.tra.model.TratbprocedimentsXAssumpte;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Deadlines of notifications and their COR, SAC and GCO stages. */
public class TerminisNotificacionsBO extends BaseBO {

	/** Steps notified whose deadline is still to compute, of procedures that exist. */
	private static final String TERMINIS_PENDENTS = " FROM TRATBHTTRAMITS t JOIN TRATBPROCEDIMENTS_X_ASSUMPTE p"
			+ " ON p.ID_PROCEDIMENT = t.ID_PROCEDIMENT WHERE t.DATA_NOTIFICACIO IS NOT NULL AND t.DATA_TERMINI IS NULL";

	private static final RowMapper<Tratbhttramits> TRAMIT = (rs, i) -> {
		Tratbhttramits t = new Tratbhttramits();
		t.setId(new TratbhttramitsId(rs.getLong("ID_PROCEDIMENT"), rs.getShort("ID_TRAMIT"), rs.getString("CODI_FASE_COND"),
				rs.getInt("ID_BLOC_COND"), rs.getInt("ID_TRAMIT_COND")));
		t.setDataNotificacio(rs.getDate("DATA_NOTIFICACIO"));
		t.setTermini(rs.getInt("TERMINI"));
		return t;
	};

	/** Procedures to assign in GCO: [0] procedure (Long), [1] unit (Integer). */
	public List<Object[]> readOnlyAssignacionsGCOPendents() {
		return jdbcTemplate.query("SELECT ID_PROCEDIMENT, ID_UNITAT_GCO FROM TRATBPROCEDIMENTS_X_ASSUMPTE p WHERE IND_GCO = 'S' AND NOT EXISTS"
				+ " (SELECT 1 FROM TRATBASSIGNACIONS a WHERE a.ID_PROCEDIMENT = p.ID_PROCEDIMENT) ORDER BY ID_PROCEDIMENT",
				(rs, i) -> new Object[] { rs.getLong(1), rs.getInt(2) });
	}

	public List<Long> readOnlyNotificacionsCORPendents() {
		return jdbcTemplate.queryForList("SELECT ID_NOTIFICACIO FROM TRATBHNOTIFICACIONS WHERE IND_COR = 'S' AND DATA_COR IS NULL ORDER BY 1", Long.class);
	}

	/** Records that the notification's proceedings were reported to COR on that date. */
	public void requiredActualitzaEstatDiligencies(Long idNotificacio, Date data) {
		jdbcTemplate.update("UPDATE TRATBHNOTIFICACIONS SET DATA_COR = ? WHERE ID_NOTIFICACIO = ?", data, idNotificacio);
	}

	public List<Long> readOnlyObtenirNotificacionsSACPendents() {
		return jdbcTemplate.queryForList("SELECT ID_NOTIFICACIO FROM TRATBHNOTIFICACIONS WHERE IND_SAC = 'S' AND DATA_SAC IS NULL ORDER BY 1", Long.class);
	}

	public void requiredActualitzaNotificacioSAC(long idNotificacio) {
		jdbcTemplate.update("UPDATE TRATBHNOTIFICACIONS SET DATA_SAC = ? WHERE ID_NOTIFICACIO = ?", new Date(), idNotificacio);
	}

	/** One step per procedure/step pair with deadlines to compute. */
	public List<Tratbhttramits> readOnlyTerminisNotificacionsTotal() {
		return jdbcTemplate.query("SELECT DISTINCT t.ID_PROCEDIMENT, t.ID_TRAMIT" + TERMINIS_PENDENTS + " ORDER BY 1, 2", (rs, i) -> {
			Tratbhttramits t = new Tratbhttramits();
			t.setId(new TratbhttramitsId(rs.getLong(1), rs.getShort(2), null, 0, 0));
			return t;
		});
	}

	public List<Tratbhttramits> readOnlyTerminisNotificacions(long idProcediment, short idTramit) {
		return jdbcTemplate.query("SELECT t.*" + TERMINIS_PENDENTS + " AND t.ID_PROCEDIMENT = ? AND t.ID_TRAMIT = ?", TRAMIT, idProcediment, idTramit);
	}

	public List<Tratbhttramits> readOnlyTerminisNotificacionsUnitaria(TratbhttramitsId id) {
		return jdbcTemplate.query("SELECT t.*" + TERMINIS_PENDENTS + " AND t.ID_PROCEDIMENT = ? AND t.ID_TRAMIT = ? AND t.CODI_FASE_COND = ?"
				+ " AND t.ID_BLOC_COND = ? AND t.ID_TRAMIT_COND = ?", TRAMIT, id.getIdProcediment(), id.getIdTramit(),
				id.getCodiFaseCond(), id.getIdBlocCond(), id.getIdTramitCond());
	}

	/**
	 * Stores the step's deadline: the term in working days (Saturdays and Sundays left out) counted from
	 * the day after the notification, with the procedure's language. The maps cache the procedures.
	 */
	public void requiredActualitzarTerminis(Tratbhttramits tramit, Map<Long, String> idiomesProc, Map<Long, TratbprocedimentsXAssumpte> procs) {
		TratbhttramitsId id = tramit.getId();
		if (!procs.containsKey(id.getIdProcediment())) {
			TratbprocedimentsXAssumpte proc = new TratbprocedimentsXAssumpte();
			proc.setIdProcediment(id.getIdProcediment());
			proc.setCodiIdioma(jdbcTemplate.queryForObject("SELECT CODI_IDIOMA FROM TRATBPROCEDIMENTS_X_ASSUMPTE WHERE ID_PROCEDIMENT = ?",
					String.class, id.getIdProcediment()));
			procs.put(id.getIdProcediment(), proc);
			idiomesProc.put(id.getIdProcediment(), proc.getCodiIdioma());
		}
		Calendar dia = Calendar.getInstance();
		dia.setTime(tramit.getDataNotificacio());
		for (int dies = 0; dies < tramit.getTermini();) {
			dia.add(Calendar.DATE, 1);
			if (dia.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && dia.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				dies++;
			}
		}
		Logger.getLogger(getClass()).info("Termini " + id.getIdProcediment() + "/" + id.getIdTramit() + ": " + dia.getTime());
		jdbcTemplate.update("UPDATE TRATBHTTRAMITS SET DATA_TERMINI = ?, CODI_IDIOMA = ? WHERE ID_PROCEDIMENT = ? AND ID_TRAMIT = ?"
				+ " AND CODI_FASE_COND = ? AND ID_BLOC_COND = ? AND ID_TRAMIT_COND = ?", dia.getTime(),
				idiomesProc.get(id.getIdProcediment()), id.getIdProcediment(), id.getIdTramit(), id.getCodiFaseCond(),
				id.getIdBlocCond(), id.getIdTramitCond());
	}

	/** Notified clarifications whose term is not applied yet, the latest first within each resolution:
	 *  [0] resolution, [1] clarification, [2] its notification date, [3] the row whose indicator to set. */
	public List<Object[]> readOnlyTerminisAclariments() {
		return jdbcTemplate.query("SELECT ID_RESOLUCIO, ID_ACLARIMENT, DATA_NOTIFICACIO FROM TRATBRESOLUCIO_ACLARIMENT"
				+ " WHERE IND_TERMINI = 'N' AND DATA_NOTIFICACIO IS NOT NULL ORDER BY ID_RESOLUCIO, DATA_NOTIFICACIO DESC",
				(rs, i) -> new Object[] { rs.getLong(1), rs.getLong(2), rs.getDate(3), rs.getLong(2) });
	}

	/** The resolution's term starts again from the clarification's notification. */
	public void requiredActualitzarTerminiAclariment(Long idResolucio, Long idAclariment, Date data) {
		jdbcTemplate.update("UPDATE TRATBRESOLUCIO SET ID_ACLARIMENT_TERMINI = ?, DATA_INICI_TERMINI = ? WHERE ID_RESOLUCIO = ?",
				idAclariment, data, idResolucio);
	}

	public void requiredActualitzarIndTerminiAcl(Long idIndicador) {
		jdbcTemplate.update("UPDATE TRATBRESOLUCIO_ACLARIMENT SET IND_TERMINI = 'S' WHERE ID_ACLARIMENT = ?", idIndicador);
	}
}
