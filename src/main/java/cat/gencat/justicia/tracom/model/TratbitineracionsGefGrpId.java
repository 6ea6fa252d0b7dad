/*
 * Immutable composite key pairing a case id with an itineration number; the constructor sets both
 * fields once and there are no setters.
 */
package cat.gencat.justicia.tracom.model;

import java.io.Serializable;

/** Key of an automatic GRP or GEF itineration (TRATBITINERACIONS_GEF_GRP). */
public class TratbitineracionsGefGrpId implements Serializable {

	private static final long serialVersionUID = 1L;

	private long idAssumpte;
	private int numItineracio;

	public TratbitineracionsGefGrpId(long idAssumpte, int numItineracio) {
		this.idAssumpte = idAssumpte;
		this.numItineracio = numItineracio;
	}

	public long getIdAssumpte() {
		return idAssumpte;
	}

	public int getNumItineracio() {
		return numItineracio;
	}
}
