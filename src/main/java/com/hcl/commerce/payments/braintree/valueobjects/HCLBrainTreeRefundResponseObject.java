package com.hcl.commerce.payments.braintree.valueobjects;

/**
 * The result of a refund.
 */
public class HCLBrainTreeRefundResponseObject extends HCLBrainTreeResponseObject {
}
