package cat.gencat.justicia.tracom;

import cat.gencat.justicia.tracom.model.TratbrecuperacionsDiferidesId;
import cat.gencat.justicia.tracom.pojo.RetornMigracioDiferida;
import java.util.List;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Deferred migrations of cases. */
public class EscritsBO extends BaseBO {

	public List<TratbrecuperacionsDiferidesId> readOnlyObtenirProcedimentsPendentsMigrar() {
		throw new UnsupportedOperationException("JOBS.md section 8 (deferred migration)");
	}

	public RetornMigracioDiferida supportsMigracioDiferida(TratbrecuperacionsDiferidesId id) {
		throw new UnsupportedOperationException("JOBS.md section 8 (deferred migration)");
	}

	public void requiresNewInserirNovaMigracioDiferida(TratbrecuperacionsDiferidesId recuperacio, long idProcediment) {
		throw new UnsupportedOperationException("JOBS.md section 8 (deferred migration)");
	}

	public void requiresNewActualitzarEstatRecuperacioDiferida(TratbrecuperacionsDiferidesId id, String estat, String indPLSQL, String indCarpeta, String indDocs, String indGCO) {
		throw new UnsupportedOperationException("JOBS.md section 8 (deferred migration)");
	}

	public void readOnlyEnviarCorreu(String resultat) {
		throw new UnsupportedOperationException("JOBS.md section 8 (deferred migration)");
	}
}
