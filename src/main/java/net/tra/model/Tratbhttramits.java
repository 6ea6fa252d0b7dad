package net.tra.model;

import java.io.Serializable;

/** A deadline of a procedure's step (TRATBHTTRAMITS). */
public class Tratbhttramits implements Serializable {

	private static final long serialVersionUID = 1L;

	private TratbhttramitsId id;

	public TratbhttramitsId getId() {
		return id;
	}

	public void setId(TratbhttramitsId id) {
		this.id = id;
	}
}
