/*
 * Serializable resolution row holding its id and a reference to its procedure, so the procedure's
 * language is reached as getTratbprocedimentsXAssumpte().getCodiIdioma().
 */
package net.tra.model;

import java.io.Serializable;

/** A resolution (TRATBRESOLUCIO) with its procedure. */
public class Tratbresolucio implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idResolucio;
	/**
	 * Null until set, so code reaching through it must check it first.
	 */
	private TratbprocedimentsXAssumpte tratbprocedimentsXAssumpte;

	public long getIdResolucio() {
		return idResolucio;
	}

	public void setIdResolucio(long idResolucio) {
		this.idResolucio = idResolucio;
	}

	public TratbprocedimentsXAssumpte getTratbprocedimentsXAssumpte() {
		return tratbprocedimentsXAssumpte;
	}

	public void setTratbprocedimentsXAssumpte(TratbprocedimentsXAssumpte tratbprocedimentsXAssumpte) {
		this.tratbprocedimentsXAssumpte = tratbprocedimentsXAssumpte;
	}
}
