package cat.gencat.justicia.tracom;

import java.util.List;
import net.tra.model.Tratbhnotificacions;

import cat.gencat.justicia.tracom.util.BaseBO;

/** States of LexNET notifications and the ones lost on the way. */
public class GestioLexnetBO extends BaseBO {

	public List<Tratbhnotificacions> readOnlyGeneraLlistaNotifPendAct() {
		throw new UnsupportedOperationException("JOBS.md section 4 (LexNET)");
	}

	public void requiredActualitzaEstatsAuto(List<Tratbhnotificacions> notificacions) {
		throw new UnsupportedOperationException("JOBS.md section 4 (LexNET)");
	}

	public List<Long> readOnlyLlistaNotificacionsPerdudesEnCua() {
		throw new UnsupportedOperationException("JOBS.md section 4 (LexNET)");
	}

	public void requiresNewDesarNotificacionsPerdudesEnCua(List<Long> notificacions) {
		throw new UnsupportedOperationException("JOBS.md section 4 (LexNET)");
	}

	public List<Long> readOnlyLlistaNotificacionsPerdudesEnviades() {
		throw new UnsupportedOperationException("JOBS.md section 4 (LexNET)");
	}

	public void requiredDesarNotificacionsPerdudesEnviades(List<Long> notificacions) {
		throw new UnsupportedOperationException("JOBS.md section 4 (LexNET)");
	}
}
