package cat.gencat.justicia.tracom;

import cat.gencat.justicia.tracom.xmlbeans.TramigExecucioMassivaEntradaDocument;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Migration of a batch of cases: folders, documents, notifications and GCO. */
public class MigracioColectivaBO extends BaseBO {

	public long readOnlyObtenirIdProcedimentFromIdAssumpteT2(int idAssumpteT2) {
		throw new UnsupportedOperationException("JOBS.md section 8 (deferred migration)");
	}

	public void supportsCreateCarpetesMigracioDocumentum(TramigExecucioMassivaEntradaDocument entrada, String tipus) {
		throw new UnsupportedOperationException("JOBS.md section 8 (deferred migration)");
	}

	public void supportsUploadMigracioDocuments(TramigExecucioMassivaEntradaDocument entrada) {
		throw new UnsupportedOperationException("JOBS.md section 8 (deferred migration)");
	}

	public void supportsUploadMigracioNotificacions(TramigExecucioMassivaEntradaDocument entrada) {
		throw new UnsupportedOperationException("JOBS.md section 8 (deferred migration)");
	}

	public void supportsAssignacioColectivaGCO(TramigExecucioMassivaEntradaDocument entrada) {
		throw new UnsupportedOperationException("JOBS.md section 8 (deferred migration)");
	}

	public boolean readOnlyCreacioCarpetaCorrecte(int idRemesa, int idAssumpteT2, int idOrganT2) {
		throw new UnsupportedOperationException("JOBS.md section 8 (deferred migration)");
	}

	public boolean readOnlyDocsMigratsCorrecte(int idRemesa, int idAssumpteT2, int idOrganT2) {
		throw new UnsupportedOperationException("JOBS.md section 8 (deferred migration)");
	}

	public boolean readOnlyAssignacioGCOCorrecte(int idRemesa, int idAssumpteT2, int idOrganT2) {
		throw new UnsupportedOperationException("JOBS.md section 8 (deferred migration)");
	}
}
