package cat.gencat.justicia.tracom;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.xmlbeans.XmlObject;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Notifications sent through eNotum and their evidences. */
public class EnviamentsEnotumBO extends BaseBO {

	public List<Long> readOnlyLlistaNotificacionsErrorENOTUM() {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public boolean requiredVerificarReintentsNotificacio(long idNotificacio) {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public boolean readOnlyNotificacioEnotumEnviable(long idNotificacio) {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public Map<String, String> supportsObtenirDadesGPPiDesaDniOError(long idNotificacio, String dni) {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public Map<String, String> readOnlyGenerarXML(long idNotificacio, Map<String, String> dadesColegi) {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public RespostaProcesaEnotum readOnlyProcesaEnotum(String xml, String operacio) {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public void requiredSaveEnviamentEnotum(long idNotificacio, Long idNotificacioEnotum) {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public void requiredMarcarErrorReintent(long idNotificacio, String error) {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public void readOnlyEnviamentMail(List<?> notificacions, String titol) {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public List<Object[]> readOnlyLlistaNotificacionsNoEviDipoENOTUM() {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public String[] notSupportedInsertDocumentProcediment(String usuari, Long idProcediment, String titol, String nom, String extensio, byte[] dades, boolean signat, String idDocumentPare, String tipus, boolean practicada) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public void requiredUpdateEstatNotiDipo(Long idNotificacio, Date data, String idDocumentum, String nom) {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public void requiredDesarDescErrorEnotum(Long id, String descError) {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public List<Object[]> readOnlyLlistaNotificacionsNoEviPracENOTUM() {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public void requiredTractarNotificacioVisualitzadaInter(Long idNotificacio, String idDocumentum, String nom, Date data, String usuari, boolean interoperable) {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	public List<Long> readOnlyLlistaNotificacionsNotiForaTerminiENOTUM() {
		throw new UnsupportedOperationException("JOBS.md section 5 (eNotum)");
	}

	/** The eNotum answer: its error code ("0" when done) and the response document. */
	public static class RespostaProcesaEnotum {

		private String codiError;
		private XmlObject resposta;

		public RespostaProcesaEnotum(String codiError, XmlObject resposta) {
			this.codiError = codiError;
			this.resposta = resposta;
		}

		public String getCodiError() {
			return codiError;
		}

		public XmlObject getResposta() {
			return resposta;
		}
	}
}
