package com.hcl.commerce.payments.braintree.valueobjects;

/**
 * The result of an authorization.
 */
public class HCLBrainTreeAuthorizationResponseObject extends HCLBrainTreeResponseObject {
}
