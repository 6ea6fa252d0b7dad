package cat.gencat.justicia.tracom;

import java.util.List;
import java.util.Map;
import net.tra.model.TratbenviamentsLexnet;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Resending LexNET notifications that failed with a technical error. */
public class ReenviamentLexnetBO extends BaseBO {

	public RetornObtenirNotificacions readOnlyLlistaNotificacionsErrorLEXNET() {
		throw new UnsupportedOperationException("JOBS.md section 4 (LexNET)");
	}

	public boolean requiredVerificarReintentsNotificacio(long idNotificacio) {
		throw new UnsupportedOperationException("JOBS.md section 4 (LexNET)");
	}

	public Map<String, String> readOnlyObtenirDniProcurador(long idNotificacio, String codiIdioma) {
		throw new UnsupportedOperationException("JOBS.md section 4 (LexNET)");
	}

	public Map<String, String> readOnlyGenerarXML(long idNotificacio, String idLexnet, String codiUsuari, String codiIdioma, Map<String, String> dadesColegi) {
		throw new UnsupportedOperationException("JOBS.md section 4 (LexNET)");
	}

	public void requiredMarcarIniciReintent(long idNotificacio) {
		throw new UnsupportedOperationException("JOBS.md section 4 (LexNET)");
	}

	public boolean requiredReenviarNotificacioLEXNET(long idNotificacio, String xml) {
		throw new UnsupportedOperationException("JOBS.md section 4 (LexNET)");
	}

	public void requiredMarcarErrorReintent(long idNotificacio) {
		throw new UnsupportedOperationException("JOBS.md section 4 (LexNET)");
	}

	public void requiredEsborrarNotificacioLEXNET(long idNotificacio) {
		throw new UnsupportedOperationException("JOBS.md section 4 (LexNET)");
	}

	/** The sendings to resend and the ones to delete. */
	public static class RetornObtenirNotificacions {

		private List<TratbenviamentsLexnet> enviables;
		private List<TratbenviamentsLexnet> esborrades;

		public RetornObtenirNotificacions(List<TratbenviamentsLexnet> enviables, List<TratbenviamentsLexnet> esborrades) {
			this.enviables = enviables;
			this.esborrades = esborrades;
		}

		public List<TratbenviamentsLexnet> getEnviables() {
			return enviables;
		}

		public List<TratbenviamentsLexnet> getEsborrades() {
			return esborrades;
		}
	}
}
