package com.hcl.commerce.payments.braintree.valueobjects;

/**
 * The result of a void.
 */
public class HCLBrainTreeDoVoidResponseObject extends HCLBrainTreeResponseObject {
}
