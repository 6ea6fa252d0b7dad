/*
 * Finds the LexNET sendings in state ERROR and splits them into ones to resend and ones to delete,
 * according to whether their notification still exists. The other methods act on one sending by
 * notification id: the retry count is checked against setting tracom.lexnet.maxReintents, the
 * message is built from the sending and the procurator's data, the start and failure of a retry
 * are flagged, and delivery through ServeiLexnet sets the sending to ENVIADA. Sendings whose
 * notification is gone are deleted by id.
 */
package cat.gencat.justicia.tracom;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import net.tra.model.TratbenviamentsLexnet;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import cat.gencat.justicia.tracom.util.BaseBO;
import es.mjusticia.lexnet.ServeiLexnet;

/** Resending LexNET notifications that failed with a technical error. */
public class ReenviamentLexnetBO extends BaseBO {

	/** The sendings in error: to resend, or to delete when their notification no longer exists. */
	public RetornObtenirNotificacions readOnlyLlistaNotificacionsErrorLEXNET() {
		List<TratbenviamentsLexnet> enviables = new ArrayList<TratbenviamentsLexnet>();
		List<TratbenviamentsLexnet> esborrades = new ArrayList<TratbenviamentsLexnet>();
		// The LEFT JOIN keeps sendings that have no notification. For those, column 5 is null and
		// the sending goes to esborrades; otherwise it goes to enviables. Both lists keep the
		// order by notification id.
		jdbcTemplate.query("SELECT E.ID_NOTIFICACIO, E.ID_LEXNET, E.CODI_USUARI, E.CODI_IDIOMA, N.ID_NOTIFICACIO"
				+ " FROM TRATBENVIAMENTS_LEXNET E LEFT JOIN TRATBHNOTIFICACIONS N ON N.ID_NOTIFICACIO = E.ID_NOTIFICACIO"
				+ " WHERE E.ESTAT = 'ERROR' ORDER BY E.ID_NOTIFICACIO", (java.sql.ResultSet rs) -> {
					TratbenviamentsLexnet e = new TratbenviamentsLexnet();
					e.setIdNotificacio(rs.getLong(1));
					e.setIdLexnet(rs.getString(2));
					e.setCodiUsuari(rs.getString(3));
					e.setCodiIdioma(rs.getString(4));
					(rs.getObject(5) == null ? esborrades : enviables).add(e);
				});
		return new RetornObtenirNotificacions(enviables, esborrades);
	}

	/** True while the sending has retries left. */
	public boolean requiredVerificarReintentsNotificacio(long idNotificacio) {
		// True only when exactly one row has fewer retries than the setting. For example, with a
		// maximum of 3, REINTENTS 2 gives true and 3 gives false. The setting is parsed on every
		// call, and a non-numeric value throws NumberFormatException.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM TRATBENVIAMENTS_LEXNET WHERE ID_NOTIFICACIO = ? AND REINTENTS < ?",
				Integer.class, idNotificacio, Integer.parseInt(propietat("tracom.lexnet.maxReintents"))) == 1;
	}

	/** The addressee (the procurator's DNI) and the procurator's bar ("dni", "colegi"). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map<String, String> readOnlyObtenirDniProcurador(long idNotificacio, String codiIdioma) {
		// The quoted aliases fix the map keys to lowercase "dni" and "colegi". queryForMap throws
		// when the notification does not have exactly one row. The values are cast without
		// conversion.
		return (Map) jdbcTemplate.queryForMap("SELECT DNI_PROCURADOR AS \"dni\", CODI_COLEGI AS \"colegi\""
				+ " FROM TRATBHNOTIFICACIONS WHERE ID_NOTIFICACIO = ?", idNotificacio);
	}

	/** The LexNET message under "xml"; none when the sending has no LexNET id. */
	public Map<String, String> readOnlyGenerarXML(long idNotificacio, String idLexnet, String codiUsuari, String codiIdioma, Map<String, String> dadesColegi) {
		// A blank id gives an empty map, so the caller finds no "xml" key.
		if (StringUtils.isBlank(idLexnet)) {
			Logger.getLogger(getClass()).warn("Notificacio " + idNotificacio + " sense idLexnet: no es pot generar el missatge");
			return Collections.emptyMap();
		}
		// Every value is XML-escaped and null becomes an empty string, so an idLexnet of a&b is
		// written as a&amp;b.
		String xml = "<notificacio id=\"" + idNotificacio + "\" idLexnet=\"" + xml(idLexnet) + "\" usuari=\""
				+ xml(codiUsuari) + "\" idioma=\"" + xml(codiIdioma) + "\">";
		// The destinatari element is added only when a DNI is present; dadesColegi itself must not
		// be null.
		if (StringUtils.isNotBlank(dadesColegi.get("dni"))) {
			xml += "<destinatari dni=\"" + xml(dadesColegi.get("dni")) + "\" colegi=\"" + xml(dadesColegi.get("colegi")) + "\"/>";
		}
		return Collections.singletonMap("xml", xml + "</notificacio>");
	}

	public void requiredMarcarIniciReintent(long idNotificacio) {
		// Counts the retry and resets the error flag to 'N' before delivery. The flag turns 'S'
		// only when requiredMarcarErrorReintent runs.
		jdbcTemplate.update("UPDATE TRATBENVIAMENTS_LEXNET SET REINTENTS = REINTENTS + 1, DATA_REINTENT = ?,"
				+ " ERROR_REINTENT = 'N' WHERE ID_NOTIFICACIO = ?", new Date(), idNotificacio);
	}

	/** Delivers the message to LexNET; when delivered, the sending is sent. */
	public boolean requiredReenviarNotificacioLEXNET(long idNotificacio, String xml) throws IOException {
		// A new ServeiLexnet is built on each call, on the folder of setting tracom.lexnet.dir. On
		// a refusal or an IOException the sending's state is left unchanged.
		if (!new ServeiLexnet(propietat("tracom.lexnet.dir")).lliurar(xml)) {
			Logger.getLogger(getClass()).warn("LEXNET ha refusat la notificacio " + idNotificacio);
			return false;
		}
		jdbcTemplate.update("UPDATE TRATBENVIAMENTS_LEXNET SET ESTAT = 'ENVIADA', DATA_ESTAT = ? WHERE ID_NOTIFICACIO = ?",
				new Date(), idNotificacio);
		return true;
	}

	public void requiredMarcarErrorReintent(long idNotificacio) {
		jdbcTemplate.update("UPDATE TRATBENVIAMENTS_LEXNET SET ERROR_REINTENT = 'S' WHERE ID_NOTIFICACIO = ?", idNotificacio);
	}

	public void requiredEsborrarNotificacioLEXNET(long idNotificacio) {
		jdbcTemplate.update("DELETE FROM TRATBENVIAMENTS_LEXNET WHERE ID_NOTIFICACIO = ?", idNotificacio);
	}

	private static String xml(String valor) {
		return StringEscapeUtils.escapeXml(StringUtils.defaultString(valor));
	}

	/** The sendings to resend and the ones to delete. */
	public static class RetornObtenirNotificacions {

		/**
		 * Both lists are kept exactly as passed in, without copies.
		 */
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
