package com.belrimex.modle;

import java.io.Serializable;

/**
 * The envelope of every reply: status ("200" done, "100" not logged in) and message.
 */
public class BaseData implements Serializable {
	public String status;
	public String message;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
