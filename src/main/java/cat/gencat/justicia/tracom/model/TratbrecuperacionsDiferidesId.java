/*
 * Mutable key of a deferred recovery, made of a case id and an organ code, filled through setters
 * and rendered by toString as id/code.
 */
package cat.gencat.justicia.tracom.model;

import java.io.Serializable;

/** Key of a deferred recovery (TRATBRECUPERACIONS_DIFERIDES). */
public class TratbrecuperacionsDiferidesId implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idAssumpteT2;
	private int codiOrganT2;

	public long getIdAssumpteT2() {
		return idAssumpteT2;
	}

	public void setIdAssumpteT2(long idAssumpteT2) {
		this.idAssumpteT2 = idAssumpteT2;
	}

	public int getCodiOrganT2() {
		return codiOrganT2;
	}

	public void setCodiOrganT2(int codiOrganT2) {
		this.codiOrganT2 = codiOrganT2;
	}

	/** How the run's summary names the recovery. */
	public String toString() {
		// For example, case 123 with organ code 45 prints as 123/45, and a key never set prints as
		// 0/0.
		return idAssumpteT2 + "/" + codiOrganT2;
	}
}
