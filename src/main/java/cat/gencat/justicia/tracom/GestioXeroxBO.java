package cat.gencat.justicia.tracom;

import cat.gencat.justicia.tracom.util.DadesFtpAutstore;
import cat.gencat.justicia.tracom.xmlbeans.mfp.TraIncorporacioDocumentMFPDocument;
import cat.gencat.justicia.tracom.xmlbeans.mfp.TraIncorporacioDocumentMFPRetornDocument;
import java.util.List;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Scans from the Autostore gateway and the module's settings. */
public class GestioXeroxBO extends BaseBO {

	public List<DadesFtpAutstore> supportsObtenirFitxersAutostore() {
		throw new UnsupportedOperationException("JOBS.md section 7 (Autostore)");
	}

	public void requiresNewGestioFitxerAutostore(DadesFtpAutstore dades, String username, String password, String instancia, String remotePath, String localPath, String filenameXML) {
		throw new UnsupportedOperationException("JOBS.md section 7 (Autostore)");
	}

	public boolean requiresNewGestioFitxerAutostore(long idTractament, String localPath) {
		throw new UnsupportedOperationException("JOBS.md section 7 (Autostore)");
	}

	public List<Long> readOnlyObtenirEscanejosPendents() {
		throw new UnsupportedOperationException("JOBS.md section 7 (Autostore)");
	}

	public TraIncorporacioDocumentMFPRetornDocument requiresNewIncorporacioDocumentMFP(long idTractament) throws Exception {
		throw new UnsupportedOperationException("JOBS.md section 7 (Autostore)");
	}

	public TraIncorporacioDocumentMFPRetornDocument requiresNewIncorporacioDocumentMFP(TraIncorporacioDocumentMFPDocument document, long idTractament, String localPath) throws Exception {
		throw new UnsupportedOperationException("JOBS.md section 7 (Autostore)");
	}

	public TraIncorporacioDocumentMFPDocument requiresNewObtenirDocumentMFP(Long idTractament) {
		throw new UnsupportedOperationException("JOBS.md section 7 (Autostore)");
	}

	public void requiresNewMarcarEscaneigCorrecte(Long idTractament) {
		throw new UnsupportedOperationException("JOBS.md section 7 (Autostore)");
	}

	public void requiresNewMarcarEscaneigIncorrecte(Long idTractament) {
		throw new UnsupportedOperationException("JOBS.md section 7 (Autostore)");
	}

	public void notSupportedRecuperarXmlPendents(String localPendentsPath, String localPath) {
		throw new UnsupportedOperationException("JOBS.md section 7 (Autostore)");
	}

	public void notSupportedAlertaErrorTractamentXml(String assumpte, String[] linies) {
		throw new UnsupportedOperationException("JOBS.md section 7 (Autostore)");
	}

	/** A setting's value, or "" when it is not set. */
	public String obtenirValorPropietatFMO(String clau) {
		return propietat(clau);
	}
}
