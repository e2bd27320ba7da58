/* Stand-in for the Downjoy (Dangle) SDK's DownjoyError. */
package com.downjoy;

public class DownjoyError {
	private final String	message;

	public DownjoyError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
