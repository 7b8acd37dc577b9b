package com.example.android.trivialdrivesample.util;

/**
 * Stand-in for the billing sample's result of a billing call (see IabHelper): a response code,
 * 0 meaning success, and a message.
 */
public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return message;
	}
}
