/*
 * Serializable row of a case's procedure holding its id and language code through plain accessors;
 * Tratbresolucio points to it.
 */
package net.tra.model;

import java.io.Serializable;

/** A procedure of a case (TRATBPROCEDIMENTS_X_ASSUMPTE). */
public class TratbprocedimentsXAssumpte implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idProcediment;
	/**
	 * Text code that stays null until set.
	 */
	private String codiIdioma;

	public long getIdProcediment() {
		return idProcediment;
	}

	public void setIdProcediment(long idProcediment) {
		this.idProcediment = idProcediment;
	}

	public String getCodiIdioma() {
		return codiIdioma;
	}

	public void setCodiIdioma(String codiIdioma) {
		this.codiIdioma = codiIdioma;
	}
}
