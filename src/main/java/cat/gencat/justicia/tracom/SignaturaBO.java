package cat.gencat.justicia.tracom;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Signatures: the available ones, the temporary ones and the batches. */
public class SignaturaBO extends BaseBO {

	public void supportsReenviamentSignaturesDisponibles() {
		throw new UnsupportedOperationException("JOBS.md section 10 (signatures, fees, report, GDO folders)");
	}

	public void supportsSignaturesTemporals() {
		throw new UnsupportedOperationException("JOBS.md section 10 (signatures, fees, report, GDO folders)");
	}

	public void supportsTractarUnLot(long idLot, short estatOrigen) {
		throw new UnsupportedOperationException("JOBS.md section 10 (signatures, fees, report, GDO folders)");
	}
}
