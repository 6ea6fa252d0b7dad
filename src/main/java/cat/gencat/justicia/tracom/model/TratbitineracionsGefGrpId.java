package cat.gencat.justicia.tracom.model;

import java.io.Serializable;

/** Key of an automatic GRP or GEF itineration (TRATBITINERACIONS_GEF_GRP). */
public class TratbitineracionsGefGrpId implements Serializable {

	private static final long serialVersionUID = 1L;
}
