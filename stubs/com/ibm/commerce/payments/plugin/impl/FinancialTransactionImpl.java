// Stand-in for the commerce server's FinancialTransactionImpl (a host program, not rebuilt here): a financial transaction's fields.
package com.ibm.commerce.payments.plugin.impl;

import com.ibm.commerce.payments.plugin.Credit;
import com.ibm.commerce.payments.plugin.ExtendedData;
import com.ibm.commerce.payments.plugin.FinancialTransaction;
import com.ibm.commerce.payments.plugin.Payment;

import java.math.BigDecimal;

public class FinancialTransactionImpl implements FinancialTransaction {
	private final String id;
	private Payment payment;
	private Credit credit;
	private BigDecimal requestedAmount;
	private BigDecimal processedAmount;
	private String referenceNumber;
	private String responseCode;
	private String reasonCode;
	private String trackingId;
	private short state;
	private short transactionType;
	private ExtendedData extendedData = new ExtendedData();

	public FinancialTransactionImpl(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public Payment getPayment() {
		return payment;
	}

	public void setPayment(Payment payment) {
		this.payment = payment;
	}

	public Credit getCredit() {
		return credit;
	}

	public void setCredit(Credit credit) {
		this.credit = credit;
	}

	public BigDecimal getRequestedAmount() {
		return requestedAmount;
	}

	public void setRequestedAmount(BigDecimal requestedAmount) {
		this.requestedAmount = requestedAmount;
	}

	public BigDecimal getProcessedAmount() {
		return processedAmount;
	}

	public void setProcessedAmount(BigDecimal processedAmount) {
		this.processedAmount = processedAmount;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}

	public String getTrackingId() {
		return trackingId;
	}

	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}

	public short getState() {
		return state;
	}

	public void setState(short state) {
		this.state = state;
	}

	/** 0 approve, 1 deposit, 2 approve and deposit, 3 credit */
	public short getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(short transactionType) {
		this.transactionType = transactionType;
	}

	public ExtendedData getExtendedData() {
		return extendedData;
	}

	public void setExtendedData(ExtendedData extendedData) {
		this.extendedData = extendedData;
	}
}
