// Stand-in for the Braintree Java SDK and its gateway (not served here): the gateway environment a merchant's keys belong to.
package com.braintreegateway;

public class Environment {
	public static final Environment SANDBOX = new Environment("sandbox");
	public static final Environment PRODUCTION = new Environment("production");

	private final String name;

	private Environment(String name) {
		this.name = name;
	}

	/** The environment with this name; any other name is refused. */
	public static Environment parseEnvironment(String name) {
		for (Environment environment : new Environment[] { SANDBOX, PRODUCTION }) {
			if (environment.name.equals(name)) {
				return environment;
			}
		}
		// Unlike the SDK, development and qa throw here.
		throw new IllegalArgumentException("Unknown environment: " + name);
	}

	@Override
	public String toString() {
		return name;
	}
}
