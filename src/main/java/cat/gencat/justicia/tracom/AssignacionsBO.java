package cat.gencat.justicia.tracom;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Assignment of procedures to users (GCO). */
public class AssignacionsBO extends BaseBO {

	public int requiredAssignaUsuariAltaProc(int unitat, long idProcediment, String codiIdioma, String tipus) {
		throw new UnsupportedOperationException("JOBS.md section 3 (deadlines, COR, SAC, GCO)");
	}
}
