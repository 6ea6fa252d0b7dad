/*
 * Serializable notification row holding its numeric id and its state as free text, with plain
 * getters and setters and no checks on either value.
 */
package net.tra.model;

import java.io.Serializable;

/** A notification (TRATBHNOTIFICACIONS). */
public class Tratbhnotificacions implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idNotificacio;
	private String estat;

	public long getIdNotificacio() {
		return idNotificacio;
	}

	public void setIdNotificacio(long idNotificacio) {
		this.idNotificacio = idNotificacio;
	}

	public String getEstat() {
		return estat;
	}

	public void setEstat(String estat) {
		this.estat = estat;
	}
}
