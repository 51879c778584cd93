package com.hcl.commerce.payments.braintree.valueobjects;

/**
 * The result of a capture or an approve-and-deposit.
 */
public class HCLBrainTreeCaptureResponseObject extends HCLBrainTreeResponseObject {
}
