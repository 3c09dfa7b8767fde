package com.aldaria.util;

import java.io.Serializable;

/**
 * The answer of the site and licence servlets: a command ("success" or another word) and the
 * bytes that go with it.
 */
public class AuthData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String command;

	private byte[] encodedData;

	public AuthData(String command, byte[] encodedData) {
		this.command = command;
		this.encodedData = encodedData;
	}

	public String getCommand() {
		return command;
	}

	public byte[] getEncodedData() {
		return encodedData;
	}
}
