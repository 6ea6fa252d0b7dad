package cat.gencat.justicia.tracom;

import cat.gencat.justicia.tracom.xmlbeans.TramigExecucioMassivaEntradaDocument;

import java.util.Map;

import cat.gencat.justicia.tracom.util.BaseBO;

import org.apache.log4j.Logger;

/**
 * Migration of a batch of cases: folders, documents, notifications and GCO. Each step records, per
 * batch, case and step, OK or KO in TRATBMIGRACIO_RESULTAT; the checks read that back.
 */
public class MigracioColectivaBO extends BaseBO {

	/** What a step does to one case of the batch; true when it went well. */
	private interface Pas {
		boolean fer(Map<String, Object> assumpte) throws Exception;
	}

	public long readOnlyObtenirIdProcedimentFromIdAssumpteT2(int idAssumpteT2) {
		return jdbcTemplate.queryForObject("SELECT ID_PROCEDIMENT FROM TRATBPROCEDIMENTS_X_ASSUMPTE WHERE ID_ASSUMPTE_T2 = ?",
				Long.class, idAssumpteT2);
	}

	public void supportsCreateCarpetesMigracioDocumentum(TramigExecucioMassivaEntradaDocument entrada, final String tipus) {
		executar(entrada, "CARPETA", new Pas() {
			public boolean fer(Map<String, Object> a) throws Exception {
				gdo.crearCarpeta(carpeta(tipus, a));
				return gdo.existeixCarpeta(carpeta(tipus, a));
			}
		});
	}

	public void supportsUploadMigracioDocuments(TramigExecucioMassivaEntradaDocument entrada) {
		pujar(entrada, "D", "DOCUMENTS");
	}

	public void supportsUploadMigracioNotificacions(TramigExecucioMassivaEntradaDocument entrada) {
		pujar(entrada, "N", "NOTIFICACIONS");
	}

	/** Gives each case's procedure the GCO unit that the case had in T2; KO when it had none. */
	public void supportsAssignacioColectivaGCO(TramigExecucioMassivaEntradaDocument entrada) {
		executar(entrada, "GCO", new Pas() {
			public boolean fer(Map<String, Object> a) {
				return a.get("ID_UNITAT_GCO") != null && jdbcTemplate.update("UPDATE TRATBPROCEDIMENTS_X_ASSUMPTE SET ID_UNITAT_GCO = ?"
						+ " WHERE ID_ASSUMPTE_T2 = ?", a.get("ID_UNITAT_GCO"), a.get("ID_ASSUMPTE_T2")) > 0;
			}
		});
	}

	public boolean readOnlyCreacioCarpetaCorrecte(int idRemesa, int idAssumpteT2, int idOrganT2) {
		return correcte(idRemesa, idAssumpteT2, idOrganT2, "CARPETA");
	}

	public boolean readOnlyDocsMigratsCorrecte(int idRemesa, int idAssumpteT2, int idOrganT2) {
		return correcte(idRemesa, idAssumpteT2, idOrganT2, "DOCUMENTS", "NOTIFICACIONS");
	}

	public boolean readOnlyAssignacioGCOCorrecte(int idRemesa, int idAssumpteT2, int idOrganT2) {
		return correcte(idRemesa, idAssumpteT2, idOrganT2, "GCO");
	}

	/** Stores in the document manager the case's documents of that type not yet there. */
	private void pujar(TramigExecucioMassivaEntradaDocument entrada, final String tipusDoc, String pas) {
		executar(entrada, pas, new Pas() {
			public boolean fer(Map<String, Object> a) throws Exception {
				for (Map<String, Object> doc : jdbcTemplate.queryForList("SELECT ID_DOCUMENT_T2, NOM, CONTINGUT FROM TRATBDOCUMENTS_T2"
						+ " WHERE ID_ASSUMPTE_T2 = ? AND TIPUS = ? AND ID_GDO IS NULL", a.get("ID_ASSUMPTE_T2"), tipusDoc)) {
					String idGdo = gdo.desarDocument((String) doc.get("NOM"), (byte[]) doc.get("CONTINGUT"));
					jdbcTemplate.update("UPDATE TRATBDOCUMENTS_T2 SET ID_GDO = ? WHERE ID_DOCUMENT_T2 = ?", idGdo, doc.get("ID_DOCUMENT_T2"));
				}
				return true;
			}
		});
	}

	/** Runs the step on each case of the batch (inici to final, at most total) and records how it went. */
	private void executar(TramigExecucioMassivaEntradaDocument entrada, String pas, Pas accio) {
		TramigExecucioMassivaEntradaDocument.TramigExecucioMassivaEntrada e = entrada.getTramigExecucioMassivaEntrada();
		for (Map<String, Object> a : jdbcTemplate.queryForList("SELECT ID_ASSUMPTE_T2, CODI_ORGAN_T2, ID_UNITAT_GCO FROM TRATBASSUMPTES_T2"
				+ " WHERE ID_ASSUMPTE_T2 BETWEEN ? AND ? ORDER BY ID_ASSUMPTE_T2 LIMIT ?", e.getInici(), e.getFinal(), e.getTotal())) {
			boolean ok;
			try {
				ok = accio.fer(a);
			} catch (Exception ex) {
				Logger.getLogger(getClass()).error(pas + " " + a.get("ID_ASSUMPTE_T2") + ": " + ex);
				ok = false;
			}
			jdbcTemplate.update("MERGE INTO TRATBMIGRACIO_RESULTAT (ID_REMESA, ID_ASSUMPTE_T2, CODI_ORGAN_T2, PAS, RESULTAT)"
					+ " KEY (ID_REMESA, ID_ASSUMPTE_T2, PAS) VALUES (?, ?, ?, ?, ?)", e.getIdRemesa(), a.get("ID_ASSUMPTE_T2"),
					a.get("CODI_ORGAN_T2"), pas, ok ? "OK" : "KO");
		}
	}

	private boolean correcte(int idRemesa, int idAssumpteT2, int idOrganT2, String... passos) {
		int n = 0;
		for (String pas : passos) {
			n += jdbcTemplate.queryForObject("SELECT COUNT(*) FROM TRATBMIGRACIO_RESULTAT WHERE ID_REMESA = ? AND ID_ASSUMPTE_T2 = ?"
					+ " AND CODI_ORGAN_T2 = ? AND PAS = ? AND RESULTAT = 'OK'", Integer.class, idRemesa, idAssumpteT2, idOrganT2, pas);
		}
		return n == passos.length;
	}

	private static String carpeta(String tipus, Map<String, Object> a) {
		return tipus + "/" + a.get("CODI_ORGAN_T2") + "/" + a.get("ID_ASSUMPTE_T2");
	}
}
