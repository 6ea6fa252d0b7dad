package cat.gencat.justicia.tracom;

import cat.aoc.eNotum.PeticioConsultaDocument;
import cat.aoc.eNotum.PeticioCrearNotificacioDocument;
import cat.aoc.noticat.ServeiNoticat;
import cat.gencat.justicia.common.util.JusticiaBusinessException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang.StringUtils;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlObject;

import cat.gencat.justicia.tracom.util.BaseBO;

/** Notifications (TRATBHNOTIFICACIONS) sent through eNotum (TRATBENVIAMENTS_ENOTUM) and their evidences. */
public class EnviamentsEnotumBO extends BaseBO {

	private static final String ENVIAMENT = "UPDATE TRATBENVIAMENTS_ENOTUM SET ";

	public List<Long> readOnlyLlistaNotificacionsErrorENOTUM() {
		return jdbcTemplate.queryForList("SELECT ID_NOTIFICACIO FROM TRATBENVIAMENTS_ENOTUM WHERE ESTAT = 'ERROR'"
				+ " ORDER BY ID_NOTIFICACIO", Long.class);
	}

	/** True while attempts are left; otherwise the send is marked as out of attempts. */
	public boolean requiredVerificarReintentsNotificacio(long idNotificacio) {
		return jdbcTemplate.update(ENVIAMENT + "ESTAT = 'ESGOTAT' WHERE ID_NOTIFICACIO = ? AND INTENTS >= ?",
				idNotificacio, Integer.valueOf(propietat("tracom.enotum.maxIntents"))) == 0;
	}

	/** True when the addressee's college has its closed list configured. */
	public boolean readOnlyNotificacioEnotumEnviable(long idNotificacio) {
		String colegi = jdbcTemplate.queryForObject("SELECT ID_COLEGI FROM TRATBENVIAMENTS_ENOTUM WHERE ID_NOTIFICACIO = ?",
				String.class, idNotificacio);
		return Arrays.asList(propietat("tracom.enotum.llistaTancada").split(",")).contains(colegi);
	}

	/** The addressee's NIF, college and the procedure; saves the NIF given, or the error of having none. */
	public Map<String, String> supportsObtenirDadesGPPiDesaDniOError(long idNotificacio, String dni) {
		Map<String, Object> fila = jdbcTemplate.queryForMap("SELECT E.DNI, E.ID_COLEGI, N.ID_PROCEDIMENT FROM"
				+ " TRATBENVIAMENTS_ENOTUM E JOIN TRATBHNOTIFICACIONS N ON N.ID_NOTIFICACIO = E.ID_NOTIFICACIO"
				+ " WHERE E.ID_NOTIFICACIO = ?", idNotificacio);
		String nif = StringUtils.isNotBlank(dni) ? dni : (String) fila.get("DNI");
		Map<String, String> dades = new HashMap<String, String>();
		dades.put("colegi", (String) fila.get("ID_COLEGI"));
		dades.put("procediment", String.valueOf(fila.get("ID_PROCEDIMENT")));
		if (StringUtils.isBlank(nif)) {
			jdbcTemplate.update(ENVIAMENT + "ERROR = 'Procurador sense DNI' WHERE ID_NOTIFICACIO = ?", idNotificacio);
		} else {
			jdbcTemplate.update(ENVIAMENT + "DNI = ? WHERE ID_NOTIFICACIO = ?", nif, idNotificacio);
			dades.put("dni", nif);
		}
		return dades;
	}

	/** The eNotum create request under "xml"; no "xml" when the addressee has no NIF. */
	public Map<String, String> readOnlyGenerarXML(long idNotificacio, Map<String, String> dadesColegi) {
		Map<String, String> map = new HashMap<String, String>();
		if (dadesColegi.containsKey("dni")) {
			PeticioCrearNotificacioDocument doc = PeticioCrearNotificacioDocument.Factory.newInstance();
			PeticioCrearNotificacioDocument.PeticioCrearNotificacio p = doc.addNewPeticioCrearNotificacio();
			p.setReferencia(String.valueOf(idNotificacio));
			p.setAssumpte("Notificació del procediment " + dadesColegi.get("procediment"));
			p.setColegi(dadesColegi.get("colegi"));
			p.setNIF(dadesColegi.get("dni"));
			map.put("xml", doc.xmlText());
		}
		return map;
	}

	/** Sends the request to eNotum: a create for "REENVIAMENT_ENOTUM", a consultation otherwise. */
	public RespostaProcesaEnotum readOnlyProcesaEnotum(String xml, String operacio) throws Exception {
		XmlObject peticio = XmlObject.Factory.parse(xml);
		ServeiNoticat noticat = new ServeiNoticat(propietat("tracom.enotum.dir"));
		XmlObject resposta = "REENVIAMENT_ENOTUM".equals(operacio)
				? noticat.crear((PeticioCrearNotificacioDocument) peticio)
				: noticat.consultar((PeticioConsultaDocument) peticio);
		XmlObject[] codi = resposta.selectPath("declare namespace e='http://www.aoc.cat/eNotum' .//e:CodiError");
		return new RespostaProcesaEnotum(codi.length == 0 ? "0" : ((SimpleValue) codi[0]).getStringValue(), resposta);
	}

	public void requiredSaveEnviamentEnotum(long idNotificacio, Long idNotificacioEnotum) {
		jdbcTemplate.update(ENVIAMENT + "ID_ENOTUM = ?, ESTAT = 'ENVIAT', ERROR = NULL WHERE ID_NOTIFICACIO = ?",
				String.valueOf(idNotificacioEnotum), idNotificacio);
	}

	public void requiredMarcarErrorReintent(long idNotificacio, String error) {
		jdbcTemplate.update(ENVIAMENT + "INTENTS = INTENTS + 1, ERROR = ? WHERE ID_NOTIFICACIO = ?", error, idNotificacio);
	}

	/** Mails the ids, one a line, to the alert address; nothing when there are none. */
	public void readOnlyEnviamentMail(List<?> notificacions, String titol) {
		if (!notificacions.isEmpty()) {
			enviarAlerta(titol, "Notificacions:\n" + StringUtils.join(notificacions, "\n"));
		}
	}

	/** Sent notifications without deposit evidence: [0] notification, [1] procedure, [2] eNotum id, [3] send. */
	public List<Object[]> readOnlyLlistaNotificacionsNoEviDipoENOTUM() {
		return llista("E.ESTAT = 'ENVIAT' AND E.ID_EVI_DIPO IS NULL");
	}

	/** Stores the evidence in the document manager and among the procedure's documents; answers its id. */
	public String[] notSupportedInsertDocumentProcediment(String usuari, Long idProcediment, String titol, String nom, String extensio, byte[] dades, boolean signat, String idDocumentPare, String tipus, boolean practicada) throws JusticiaBusinessException {
		try {
			return new String[] {desarDocumentProcediment(idProcediment, nom, dades, titol,
					tipus != null ? tipus : practicada ? "EVIDENCIA_PRACTICADA" : "EVIDENCIA_DIPOSITADA", usuari)};
		} catch (IOException e) {
			throw new JusticiaBusinessException("No s'ha pogut desar " + nom + " al GDO", e);
		}
	}

	public void requiredUpdateEstatNotiDipo(Long idNotificacio, Date data, String idDocumentum, String nom) {
		estat(idNotificacio, "DIPOSITADA", data, "ID_EVI_DIPO", idDocumentum);
	}

	/** Stores the eNotum error text on the send row. */
	public void requiredDesarDescErrorEnotum(Long id, String descError) {
		jdbcTemplate.update(ENVIAMENT + "ERROR = ? WHERE ID_ENVIAMENT = ?", descError, id);
	}

	/** Deposited notifications without practice evidence, rows as for the deposit. */
	public List<Object[]> readOnlyLlistaNotificacionsNoEviPracENOTUM() {
		return llista("N.ESTAT = 'DIPOSITADA' AND E.ID_EVI_PRAC IS NULL");
	}

	public void requiredTractarNotificacioVisualitzadaInter(Long idNotificacio, String idDocumentum, String nom, Date data, String usuari, boolean interoperable) {
		estat(idNotificacio, "PRACTICADA", data, "ID_EVI_PRAC", idDocumentum);
	}

	/** Deposited notifications not practised within the term (days, a setting). */
	public List<Long> readOnlyLlistaNotificacionsNotiForaTerminiENOTUM() {
		return jdbcTemplate.queryForList("SELECT ID_NOTIFICACIO FROM TRATBHNOTIFICACIONS WHERE ESTAT = 'DIPOSITADA'"
				+ " AND DATA_ESTAT < DATEADD(DAY, ?, CURRENT_TIMESTAMP) ORDER BY ID_NOTIFICACIO", Long.class,
				-Integer.valueOf(propietat("tracom.enotum.diesTermini")));
	}

	private void estat(Long idNotificacio, String estat, Date data, String columnaEvidencia, String idDocumentum) {
		jdbcTemplate.update("UPDATE TRATBHNOTIFICACIONS SET ESTAT = ?, DATA_ESTAT = ? WHERE ID_NOTIFICACIO = ?",
				estat, data, idNotificacio);
		jdbcTemplate.update(ENVIAMENT + columnaEvidencia + " = ? WHERE ID_NOTIFICACIO = ?", idDocumentum, idNotificacio);
	}

	private List<Object[]> llista(String condicio) {
		return jdbcTemplate.query("SELECT N.ID_NOTIFICACIO, N.ID_PROCEDIMENT, E.ID_ENOTUM, E.ID_ENVIAMENT FROM"
				+ " TRATBHNOTIFICACIONS N JOIN TRATBENVIAMENTS_ENOTUM E ON E.ID_NOTIFICACIO = N.ID_NOTIFICACIO WHERE "
				+ condicio + " ORDER BY E.ID_ENVIAMENT", (rs, i) -> new Object[] {rs.getLong(1), rs.getLong(2),
				rs.getString(3), rs.getLong(4)});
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
