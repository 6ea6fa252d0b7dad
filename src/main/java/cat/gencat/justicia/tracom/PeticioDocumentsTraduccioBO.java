package cat.gencat.justicia.tracom;

import cat.gencat.justicia.common.util.JusticiaBusinessException;
import java.util.List;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Requests to translate documents and the revision of the translations. */
public class PeticioDocumentsTraduccioBO extends BaseBO {

	public List<Object[]> obtenirDocumentPendentTraduc(String estat) {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public List<Object[]> obtenirPeticioErrorPeticio(String estat) {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public List<Object[]> obtenirPeticioErrorRevisio(String estat, String estatRevisio) {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public List<Object[]> obtenirPeticioNumIntentsSuperats(String estat, boolean peticio) {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public boolean readOnlyTraductorHabilitat(int idOrgan) {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public String getSharedFolderWithRelativePath(String relativePath) {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public boolean readOnlyExisteixFitxerFolder(String idDocumentum, String relativePath) {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public void notSupportedPrepararDocument(String idDocumentum, String usuari, int idOrgan) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public void notSupportedRegistrarPeticioJMS(String xml) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public void requiredActualitzaTraduccio(String idDocumentum, String usuari, String codiIdioma) {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public void requiredActualitzaTraduccioError(String idDocumentum, String usuari, String codiIdioma, String codiError, String descError) {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public String readOnlyConvertirDocument(String idDocumentumTrad, String usuari, int idOrgan) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public String readOnlyPujarDocumentRevisatGDO(String idDocumentumTrad, int idOrgan, String usuari, String format, String path, String idDocumentum) throws JusticiaBusinessException {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public void requiredActualitzaRevisio(String idDocumentumRev, String idDocumentumTrad, int idOrgan, String usuari, boolean revisat, String estatRevisio) {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public void requiredActualitzaRevisioError(String idDocumentum, String usuari, String codiIdioma, String estatRevisio, String descError, boolean incrementarIntents) {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public String getBusinessExceptionMessage(JusticiaBusinessException e) {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public void requiredEsborrarAnnex(String idDocumentum) {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}

	public void readOnlyPeticioTraduccioErrorNumIntents(List<Object[]> peticions, String titol) {
		throw new UnsupportedOperationException("JOBS.md section 6 (translations)");
	}
}
