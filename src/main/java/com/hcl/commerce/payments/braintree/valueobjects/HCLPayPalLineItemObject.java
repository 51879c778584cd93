/*
 * Describes one order line as it is sent with a PayPal transaction. Every amount is a BigDecimal
 * and the line number is a string, and the class does no arithmetic: nothing ties totalAmount to
 * unitAmount times quantity, so whoever fills it must keep them consistent, e.g. two items at
 * 20.00 give a total of 40.00.
 */
package com.hcl.commerce.payments.braintree.valueobjects;

import java.math.BigDecimal;

/**
 * One line item sent with a PayPal transaction.
 */
public class HCLPayPalLineItemObject {
	private String name;
	/**
	 * The product code, e.g. an item's part number.
	 */
	private String productCode;
	private String commodityCode;
	private String lineNumber;
	/**
	 * Kept as free text; the class does not restrict its values.
	 */
	private String lineType;
	/**
	 * Quantity is a BigDecimal, while order items hold theirs as a Double, so copying needs a
	 * conversion.
	 */
	private BigDecimal quantity;
	private BigDecimal unitAmount;
	private BigDecimal totalAmount;
	/**
	 * Tax for the line alone, e.g. 3.00 on the two-sock line of the example order.
	 */
	private BigDecimal taxAmount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getCommodityCode() {
		return commodityCode;
	}

	public void setCommodityCode(String commodityCode) {
		this.commodityCode = commodityCode;
	}

	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getLineType() {
		return lineType;
	}

	public void setLineType(String lineType) {
		this.lineType = lineType;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getUnitAmount() {
		return unitAmount;
	}

	public void setUnitAmount(BigDecimal unitAmount) {
		this.unitAmount = unitAmount;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public BigDecimal getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(BigDecimal taxAmount) {
		this.taxAmount = taxAmount;
	}
}
