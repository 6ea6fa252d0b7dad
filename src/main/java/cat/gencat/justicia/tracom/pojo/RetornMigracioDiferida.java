/*
 * Carries a deferred migration's result back to its caller: an int control code and the list of
 * recovery keys it produced.
 */
package cat.gencat.justicia.tracom.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cat.gencat.justicia.tracom.model.TratbrecuperacionsDiferidesId;

/** Outcome of a case's deferred migration: its control code and the recoveries it produced. */
public class RetornMigracioDiferida implements Serializable {

	private static final long serialVersionUID = 1L;

	private int codiControl;
	/**
	 * Starts as an empty list rather than null, so a caller can add keys at once unless setList
	 * has replaced it.
	 */
	private List<TratbrecuperacionsDiferidesId> list = new ArrayList<TratbrecuperacionsDiferidesId>();

	public int getCodiControl() {
		return codiControl;
	}

	public void setCodiControl(int codiControl) {
		this.codiControl = codiControl;
	}

	/**
	 * Returns the held list itself, so adding to it changes this result.
	 */
	public List<TratbrecuperacionsDiferidesId> getList() {
		return list;
	}

	public void setList(List<TratbrecuperacionsDiferidesId> list) {
		this.list = list;
	}
}
