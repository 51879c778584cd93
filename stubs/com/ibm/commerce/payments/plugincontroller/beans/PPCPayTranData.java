// Stand-in for the commerce server's PPCPayTranData (a host program, not rebuilt here): the stored fields of a transaction.
package com.ibm.commerce.payments.plugincontroller.beans;

import java.math.BigDecimal;

public class PPCPayTranData {
	public BigDecimal processedAmount;
	public String referenceNumber;
	public String responseCode;
	public String reasonCode;
	public short state;
}
