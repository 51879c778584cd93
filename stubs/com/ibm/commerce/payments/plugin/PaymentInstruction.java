// Stand-in for the commerce server's payment PaymentInstruction (a host program, not rebuilt here): how an order is to be paid.
package com.ibm.commerce.payments.plugin;

public interface PaymentInstruction {
}
