package cat.gencat.justicia.tracom;

import java.util.List;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Sendings reported to COR. */
public class EnviamentCorreusBO extends BaseBO {

	public List<Long> readOnlyObtenirEnviamentsCorPendents() {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}

	public void requiredActualitzaEstatDiligencies(Long idEnviament) {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}
}
