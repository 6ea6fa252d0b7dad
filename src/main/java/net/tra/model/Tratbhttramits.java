/*
 * Serializable deadline row for a procedure step: a composite key object, the notification date
 * and the deadline length as an int, all through plain accessors.
 */
package net.tra.model;

import java.io.Serializable;
import java.util.Date;

/** A deadline of a procedure's step (TRATBHTTRAMITS). */
public class Tratbhttramits implements Serializable {

	private static final long serialVersionUID = 1L;

	private TratbhttramitsId id;
	/**
	 * May be null, whereas termini falls back to 0 when it is never set.
	 */
	private Date dataNotificacio;
	private int termini;

	public TratbhttramitsId getId() {
		return id;
	}

	public void setId(TratbhttramitsId id) {
		this.id = id;
	}

	public Date getDataNotificacio() {
		return dataNotificacio;
	}

	public void setDataNotificacio(Date dataNotificacio) {
		this.dataNotificacio = dataNotificacio;
	}

	public int getTermini() {
		return termini;
	}

	public void setTermini(int termini) {
		this.termini = termini;
	}
}
