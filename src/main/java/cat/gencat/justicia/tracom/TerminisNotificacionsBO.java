package cat.gencat.justicia.tracom;

import java.util.Date;
import java.util.List;
import java.util.Map;
import net.tra.model.Tratbhttramits;
import net.tra.model.TratbhttramitsId;
import net.tra.model.TratbprocedimentsXAssumpte;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Deadlines of notifications and their COR, SAC and GCO stages. */
public class TerminisNotificacionsBO extends BaseBO {

	public List<Object[]> readOnlyAssignacionsGCOPendents() {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}

	public List<Long> readOnlyNotificacionsCORPendents() {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}

	public void requiredActualitzaEstatDiligencies(Long idNotificacio, Date data) {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}

	public List<Long> readOnlyObtenirNotificacionsSACPendents() {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}

	public void requiredActualitzaNotificacioSAC(long idNotificacio) {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}

	public List<Tratbhttramits> readOnlyTerminisNotificacionsTotal() {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}

	public List<Tratbhttramits> readOnlyTerminisNotificacions(long idProcediment, short idTramit) {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}

	public List<Tratbhttramits> readOnlyTerminisNotificacionsUnitaria(TratbhttramitsId id) {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}

	public void requiredActualitzarTerminis(Tratbhttramits tramit, Map<Long, String> idiomesProc, Map<Long, TratbprocedimentsXAssumpte> procs) {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}

	public List<Object[]> readOnlyTerminisAclariments() {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}

	public void requiredActualitzarTerminiAclariment(Long idResolucio, Long idAclariment, Date data) {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}

	public void requiredActualitzarIndTerminiAcl(Long idIndicador) {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}
}
