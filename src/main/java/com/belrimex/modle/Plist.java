package com.belrimex.modle;

/** Holds the logged-in user for the calls that send its id. */
public class Plist {
	private static final Plist instance = new Plist();
	private UserInfo userInfo = new UserInfo();

	public static Plist getInstance() {
		return instance;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
