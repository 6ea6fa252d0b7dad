package es.tsystems.tra.model.util;

public final class ConstantsTRACOM {

	private ConstantsTRACOM() {
	}

	/** State of a translation request. */
	public enum EstatTraduccio {
		EN_PROCES_TRAD("EN_PROCES_TRAD"), ENVIADA("ENVIADA"), PENDENT_REV("PENDENT_REV"), ERROR_PETICIO("ERROR_PETICIO"),
		ERROR_REVISIO("ERROR_REVISIO"), ERROR_REINTENTS("ERROR_REINTENTS");

		private final String codi;

		EstatTraduccio(String codi) {
			this.codi = codi;
		}

		public String getCodi() {
			return codi;
		}
	}

	/** State of the revision of a translated document. */
	public enum EstatRevisioTraduccio {
		OK("OK"), KO("KO");

		private final String codi;

		EstatRevisioTraduccio(String codi) {
			this.codi = codi;
		}

		public String getCodi() {
			return codi;
		}
	}

	/** Return code of sending a document to the translator. */
	public enum CodiRetornEnvioDocument {
		ERROR_SHARED_FOLDER(402);

		private final int codi;

		CodiRetornEnvioDocument(int codi) {
			this.codi = codi;
		}

		public int getCodi() {
			return codi;
		}
	}

	/** Return code of incorporating a scanned (MFP) document. */
	public enum CodiRetornIncorporacioDocumentMFP {
		OK("0");

		private final String codi;

		CodiRetornIncorporacioDocumentMFP(String codi) {
			this.codi = codi;
		}

		public String getCodi() {
			return codi;
		}
	}
}
