/*
 * Builds a semicolon-separated report with a header and one line per claim that names its
 * procurator, then writes it as UTF-8 to a file named with the current date, in the folder of
 * setting tracom.report.dir.
 */
package cat.gencat.justicia.tracom;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

import cat.gencat.justicia.tracom.util.BaseBO;

/** The report of the procurators' claims (TRATBDEMANDES_PROCURADOR), written to the folder of a setting. */
public class ReportDemandesProcuradorsBO extends BaseBO {

	/** Writes one line per claim that names its procurator, ordered by procurator. */
	public void readOnlyGeneracioReport() {
		StringBuilder report = new StringBuilder("PROCURADOR;ID_PROCEDIMENT;DATA_DEMANDA\n");
		for (Map<String, Object> demanda : jdbcTemplate.queryForList("SELECT PROCURADOR, ID_PROCEDIMENT, DATA_DEMANDA"
				+ " FROM TRATBDEMANDES_PROCURADOR WHERE PROCURADOR IS NOT NULL ORDER BY PROCURADOR, DATA_DEMANDA")) {
			// Values are appended through their string form, so a null ID_PROCEDIMENT prints as
			// "null" and the dates use their default format.
			report.append(demanda.get("PROCURADOR")).append(';').append(demanda.get("ID_PROCEDIMENT")).append(';')
					.append(demanda.get("DATA_DEMANDA")).append('\n');
		}
		// The name carries the date as yyyyMMdd, so a second run on the same day overwrites the
		// first file.
		File fitxer = new File(propietat("tracom.report.dir"),
				"demandes_procuradors_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".csv");
		try {
			// The result of mkdirs is ignored; if the folder cannot be created, the failure shows
			// up when the file is written.
			fitxer.getParentFile().mkdirs();
			Files.write(fitxer.toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// An I/O failure is rethrown unchecked, with the file's path in the message.
			throw new IllegalStateException("No s'ha pogut escriure " + fitxer, e);
		}
		Logger.getLogger(getClass()).warn("Informe de demandes: " + fitxer);
	}
}
