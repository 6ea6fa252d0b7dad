package cat.gencat.justicia.tracom;

import cat.gencat.justicia.tracom.util.BaseBO;

/** The procedures' folders in the document manager. */
public class GestioCarpetesGDOBO extends BaseBO {

	public void requiredBuscaCarpetesGDO() {
		throw new UnsupportedOperationException("JOBS.md section 10 (signatures, fees, report, GDO folders)");
	}
}
