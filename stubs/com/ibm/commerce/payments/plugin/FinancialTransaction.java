// Stand-in for the commerce server's payment FinancialTransaction (a host program, not rebuilt here): one operation on a payment or a credit.
package com.ibm.commerce.payments.plugin;

import java.math.BigDecimal;

public interface FinancialTransaction {
	String getId();

	Payment getPayment();

	Credit getCredit();

	BigDecimal getRequestedAmount();

	BigDecimal getProcessedAmount();

	void setProcessedAmount(BigDecimal processedAmount);

	String getReferenceNumber();

	void setReferenceNumber(String referenceNumber);

	String getResponseCode();

	void setResponseCode(String responseCode);

	String getReasonCode();

	void setReasonCode(String reasonCode);

	short getState();

	void setState(short state);

	ExtendedData getExtendedData();
}
