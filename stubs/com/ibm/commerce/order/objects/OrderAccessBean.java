// Stand-in for the commerce server's OrderAccessBean (a host program, not rebuilt here): an order row; a bean keyed by setInitKey_orderId reads the row in HostData.
package com.ibm.commerce.order.objects;

import com.ibm.commerce.host.HostData;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class OrderAccessBean {
	public String orderId;
	public String memberId;
	public Integer storeId;
	public String currency;
	public BigDecimal totalProductPrice = BigDecimal.ZERO;
	public BigDecimal totalTax = BigDecimal.ZERO;
	public BigDecimal totalShippingCharge = BigDecimal.ZERO;
	public BigDecimal totalShippingTax = BigDecimal.ZERO;
	/** adjustments by calculation usage id, e.g. -1 for discounts and -7 for shipping adjustments */
	public Map<Integer, BigDecimal> adjustments = new HashMap<>();
	public OrderItemAccessBean[] items = new OrderItemAccessBean[0];

	public void setInitKey_orderId(String orderId) {
		this.orderId = orderId;
	}

	private OrderAccessBean row() {
		return HostData.ORDERS.getOrDefault(orderId, this);
	}

	public String getMemberId() {
		return row().memberId;
	}

	public Integer getStoreEntityIdInEntityType() {
		return row().storeId;
	}

	public String getCurrency() {
		return row().currency;
	}

	public BigDecimal getTotalProductPriceInEntityType() {
		return row().totalProductPrice;
	}

	public BigDecimal getTotalTaxInEntityType() {
		return row().totalTax;
	}

	public BigDecimal getTotalShippingChargeInEntityType() {
		return row().totalShippingCharge;
	}

	public BigDecimal getTotalShippingTaxInEntityType() {
		return row().totalShippingTax;
	}

	public BigDecimal getTotalAdjustmentInEntityType() {
		return row().adjustments.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	public BigDecimal getTotalAdjustmentByCalculationUsageId(Integer calculationUsageId) {
		return row().adjustments.getOrDefault(calculationUsageId, BigDecimal.ZERO);
	}

	public OrderItemAccessBean[] getOrderItems() {
		return row().items;
	}
}
