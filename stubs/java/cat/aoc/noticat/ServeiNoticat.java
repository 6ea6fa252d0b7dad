/*
 * Stand-in for the eNotum (Noticat) notification service. Each notification it creates is kept as
 * the file "<id>.properties" under its folder (a setting), with its deposit date (the moment it is
 * created); it becomes practised when a line "practicada=<date>" (e.g. 2024-05-02T10:00:00) is added
 * to that file. A consultation answers both evidences and their dates from that file.
 */
package cat.aoc.noticat;

import cat.aoc.eNotum.ErrorType;
import cat.aoc.eNotum.PeticioConsultaDocument;
import cat.aoc.eNotum.PeticioCrearNotificacioDocument;
import cat.aoc.eNotum.RespostaConsultaDocument;
import cat.aoc.eNotum.RespostaCrearNotificacioDocument;
import cat.aoc.eNotum.ResultatConsultarNotificacioType;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Properties;

import org.apache.xmlbeans.GDate;

public class ServeiNoticat {

	private final File dir;

	public ServeiNoticat(String dir) {
		this.dir = new File(dir);
	}

	/** Stores the notification and answers its new id, or error 102 when the NIF is not valid. */
	public synchronized RespostaCrearNotificacioDocument crear(PeticioCrearNotificacioDocument peticio) throws IOException {
		PeticioCrearNotificacioDocument.PeticioCrearNotificacio p = peticio.getPeticioCrearNotificacio();
		RespostaCrearNotificacioDocument doc = RespostaCrearNotificacioDocument.Factory.newInstance();
		RespostaCrearNotificacioDocument.RespostaCrearNotificacio.ResultatCrearNotificacio res = doc
				.addNewRespostaCrearNotificacio().addNewResultatCrearNotificacio();
		if (!p.getNIF().matches("\\d{8}[A-Z]")) {
			error(res.addNewError(), "102", "NIF del destinatari no vàlid: " + p.getNIF());
			return doc;
		}
		dir.mkdirs();
		long id = 1;
		while (fitxer(id).exists()) {
			id++;
		}
		Properties dades = new Properties();
		dades.setProperty("referencia", p.getReferencia());
		dades.setProperty("nif", p.getNIF());
		dades.setProperty("dipositada", new GDate(Calendar.getInstance()).toString());
		try (Writer w = new FileWriter(fitxer(id))) {
			dades.store(w, null);
		}
		res.setIdNotificacio(BigInteger.valueOf(id));
		return doc;
	}

	/** Answers each id's evidences and dates, or error 301 for an id it does not know. */
	public RespostaConsultaDocument consultar(PeticioConsultaDocument peticio) throws IOException {
		RespostaConsultaDocument doc = RespostaConsultaDocument.Factory.newInstance();
		RespostaConsultaDocument.RespostaConsulta resposta = doc.addNewRespostaConsulta();
		for (BigInteger id : peticio.getPeticioConsulta().getIdNotificacioArray()) {
			ResultatConsultarNotificacioType res = resposta.addNewResultatConsultarNotificacio();
			res.setIdNotificacio(id);
			if (!fitxer(id.longValue()).exists()) {
				error(res.addNewError(), "301", "Notificació inexistent: " + id);
				continue;
			}
			Properties dades = new Properties();
			try (Reader r = new FileReader(fitxer(id.longValue()))) {
				dades.load(r);
			}
			ResultatConsultarNotificacioType.DadesNotificacio d = res.addNewDadesNotificacio();
			ResultatConsultarNotificacioType.Evidencia ev = res.addNewEvidencia();
			String diposit = dades.getProperty("dipositada"), practica = dades.getProperty("practicada");
			d.setDataDiposit(new GDate(diposit).getCalendar());
			ev.setDiposit(id + " dipositada " + diposit + " " + dades.getProperty("nif"));
			if (practica != null) {
				d.setDataPracticar(new GDate(practica).getCalendar());
				ev.setPracticar(id + " practicada " + practica + " " + dades.getProperty("nif"));
			}
		}
		return doc;
	}

	private File fitxer(long id) {
		return new File(dir, id + ".properties");
	}

	private static void error(ErrorType error, String codi, String missatge) {
		error.setCodiError(codi);
		error.setMissatgeError(missatge);
	}
}
