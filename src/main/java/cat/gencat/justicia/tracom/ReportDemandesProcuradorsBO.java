package cat.gencat.justicia.tracom;

import cat.gencat.justicia.tracom.util.BaseBO;

/** The report of the procurators' claims. */
public class ReportDemandesProcuradorsBO extends BaseBO {

	public void readOnlyGeneracioReport() {
		throw new UnsupportedOperationException("JOBS.md section 10 (signatures, fees, report, GDO folders)");
	}
}
