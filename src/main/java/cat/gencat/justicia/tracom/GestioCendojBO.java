package cat.gencat.justicia.tracom;

import java.util.List;
import net.tra.model.Tratbresolucio;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Publishing resolutions and their clarifications to CENDOJ. */
public class GestioCendojBO extends BaseBO {

	public List<Object[]> readOnlyObtenirIncidenciesResoltesCENDOJ() {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public boolean notSupportedVerificarIntentsSuperats(Object[] incidencia) {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public void requiredReenviamentIncidenciaResoltaCENDOJ(Object[] incidencia) {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public List<Object[]> readOnlyObtenirResolucionsCENDOJ() {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public List<Object[]> readOnlyObtenirResolucionsAclCENDOJ() {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public String readOnlyObtenirEnviamentErronis(Long idResolucio, Long idAclariment, Long idEnviament) {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public boolean readOnlyValidaNotificacioDocsXReso(Long idNotificacio, String referencia, Long idResolucio) {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public boolean readOnlyValidaNotificacioAcl(Long idNotificacio, String referencia, Long idAclariment) {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public void requiresNewEnviamentResolucioCENDOJ(long id, boolean aclariment) {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public void readOnlyTractamentEnviamentsError() {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public void readOnlyTractamentEnviamentsNumIntents(List<String> enviaments) {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public List<Object[]> readOnlyAnnexaDocumentsResolutiusPendents() {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public Tratbresolucio obtenirResolucio(Object[] document) {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public boolean readOnlyValidaNotificacio(long idProcediment, String referencia) {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public boolean readOnlyExisteixDocXResolucio(long idResolucio, String referencia) {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}

	public void requiredActualitzaDocumentsResolutiusPendents(Object[] document, Tratbresolucio resolucio) {
		throw new UnsupportedOperationException("JOBS.md section 2 (CENDOJ)");
	}
}
