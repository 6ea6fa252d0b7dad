/*
 * Serializable record of one sending of a notification through LexNET, linking the notification id
 * to the id the service gave back, plus a user code and a language code, all through plain
 * accessors.
 */
package net.tra.model;

import java.io.Serializable;

/** A LexNET sending of a notification (TRATBENVIAMENTS_LEXNET). */
public class TratbenviamentsLexnet implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idNotificacio;
	/**
	 * Held as text, unlike the numeric notification id it is paired with.
	 */
	private String idLexnet;
	private String codiUsuari;
	private String codiIdioma;

	public long getIdNotificacio() {
		return idNotificacio;
	}

	public void setIdNotificacio(long idNotificacio) {
		this.idNotificacio = idNotificacio;
	}

	public String getIdLexnet() {
		return idLexnet;
	}

	public void setIdLexnet(String idLexnet) {
		this.idLexnet = idLexnet;
	}

	public String getCodiUsuari() {
		return codiUsuari;
	}

	public void setCodiUsuari(String codiUsuari) {
		this.codiUsuari = codiUsuari;
	}

	public String getCodiIdioma() {
		return codiIdioma;
	}

	public void setCodiIdioma(String codiIdioma) {
		this.codiIdioma = codiIdioma;
	}
}
