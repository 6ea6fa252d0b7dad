package cat.gencat.justicia.tracom;

import cat.gencat.justicia.tracom.model.TratbitineracionsGefGrpId;
import java.util.List;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Automatic initiations of GRP and GEF itinerations. */
public class IncoacionsAutomatiquesBO extends BaseBO {

	public void notSupportedExecucioIncoacions() {
		throw new UnsupportedOperationException("JOBS.md section 9 (redistribution, automatic initiations)");
	}

	public List<TratbitineracionsGefGrpId> readOnlyObtenirIncoacionsAutomatiques(String tipus) {
		throw new UnsupportedOperationException("JOBS.md section 9 (redistribution, automatic initiations)");
	}

	public boolean requiredEnviamentIncoacioAutomatica(TratbitineracionsGefGrpId id, String tipus, String usuari) {
		throw new UnsupportedOperationException("JOBS.md section 9 (redistribution, automatic initiations)");
	}

	public void requiredResultatIncoacioAutomatica(TratbitineracionsGefGrpId id, String tipus, boolean resultat) {
		throw new UnsupportedOperationException("JOBS.md section 9 (redistribution, automatic initiations)");
	}
}
