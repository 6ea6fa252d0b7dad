package cat.gencat.justicia.tracom;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

import cat.gencat.justicia.tracom.util.BaseBO;
import cat.gencat.justicia.tracom.util.UtilsTRACOM;

/**
 * The procedures' folders in the document manager (TRATBCARPETES_GDO): each pending or failed row
 * creates (C) or deletes (E) its folder, then the folder is checked and the outcome recorded.
 */
public class GestioCarpetesGDOBO extends BaseBO {

	public void requiredBuscaCarpetesGDO() {
		for (Map<String, Object> carpeta : jdbcTemplate.queryForList(
				"SELECT ID_PROCEDIMENT, CARPETA, OPERACIO FROM TRATBCARPETES_GDO WHERE ESTAT IN ('PENDENT', 'ERROR')")) {
			String path = (String) carpeta.get("CARPETA");
			boolean crear = "C".equals(carpeta.get("OPERACIO"));
			try {
				if (crear) {
					gdo.crearCarpeta(path);
				} else {
					gdo.esborrarCarpeta(path);
				}
			} catch (Exception e) {
				Logger.getLogger(getClass()).error(UtilsTRACOM.getStackTrace(e));
			}
			String estat = gdo.existeixCarpeta(path) == crear ? "OK" : "ERROR";
			jdbcTemplate.update("UPDATE TRATBCARPETES_GDO SET ESTAT = ?, DATA_ESTAT = ? WHERE ID_PROCEDIMENT = ?",
					estat, new Date(), carpeta.get("ID_PROCEDIMENT"));
		}
	}
}
