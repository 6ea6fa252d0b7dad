/*
 * Immutable five-part key of a step's deadline row: procedure id, step id, and the condition's
 * phase code, block and step, all fixed by the constructor and exposed through getters only.
 */
package net.tra.model;

import java.io.Serializable;

/** Key of TRATBHTTRAMITS. */
public class TratbhttramitsId implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idProcediment;
	/**
	 * A short, unlike the int condition ids, so a caller passing an int literal needs a cast such
	 * as (short) 3.
	 */
	private short idTramit;
	private String codiFaseCond;
	private int idBlocCond;
	private int idTramitCond;

	public TratbhttramitsId(long idProcediment, short idTramit, String codiFaseCond, int idBlocCond,
			int idTramitCond) {
		this.idProcediment = idProcediment;
		this.idTramit = idTramit;
		this.codiFaseCond = codiFaseCond;
		this.idBlocCond = idBlocCond;
		this.idTramitCond = idTramitCond;
	}

	public long getIdProcediment() {
		return idProcediment;
	}

	public short getIdTramit() {
		return idTramit;
	}

	public String getCodiFaseCond() {
		return codiFaseCond;
	}

	public int getIdBlocCond() {
		return idBlocCond;
	}

	public int getIdTramitCond() {
		return idTramitCond;
	}
}
