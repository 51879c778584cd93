// Stand-in for the Braintree Java SDK and its gateway (not served here): the gateway environment a merchant's keys belong to.
package com.braintreegateway;

public class Environment {
	public static final Environment SANDBOX = new Environment("sandbox");

	private final String name;

	private Environment(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
