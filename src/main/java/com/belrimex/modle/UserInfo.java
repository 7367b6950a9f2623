/*
 * Keeps only user_id; being Serializable, it can be written out with standard Java serialization.
 */
package com.belrimex.modle;

import java.io.Serializable;

/** The logged-in user. */
public class UserInfo implements Serializable {
	public String user_id;

	public String getUser_id() {
		return user_id;
	}
}
