package es.tsystems.tra.model.bo;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Processing of fees. */
public class TaxesBO extends BaseBO {

	public void traProcesTaxes() {
		throw new UnsupportedOperationException("JOBS.md section 10 (signatures, fees, report, GDO folders)");
	}
}
