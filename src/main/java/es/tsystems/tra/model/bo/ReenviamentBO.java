package es.tsystems.tra.model.bo;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Redistribution of cases between offices. */
public class ReenviamentBO extends BaseBO {

	public void supportsReenviamentRep() {
		throw new UnsupportedOperationException("JOBS.md section 9 (redistribution, automatic initiations)");
	}

	public void supportsDesrepartimentRep() {
		throw new UnsupportedOperationException("JOBS.md section 9 (redistribution, automatic initiations)");
	}

	public void supportsReenviamentIncoacions(String indOficinaOrigen) {
		throw new UnsupportedOperationException("JOBS.md section 9 (redistribution, automatic initiations)");
	}

	public void supportsReenviamentAssumptesRepartits(String indOficinaOrigen, String tipusProces) {
		throw new UnsupportedOperationException("JOBS.md section 9 (redistribution, automatic initiations)");
	}

	public void supportsEsborraElements() {
		throw new UnsupportedOperationException("JOBS.md section 9 (redistribution, automatic initiations)");
	}
}
