// Stand-in for the commerce server's OrderItemAccessBean (a host program, not rebuilt here): an order item row, held by its order.
package com.ibm.commerce.order.objects;

import com.ibm.commerce.catalog.objects.CatalogEntryAccessBean;

import java.math.BigDecimal;

public class OrderItemAccessBean {
	public Integer storeId;
	public CatalogEntryAccessBean catalogEntry;
	public String partNumber;
	public Double quantity;
	public BigDecimal price;
	public BigDecimal totalProduct;
	public BigDecimal taxAmount = BigDecimal.ZERO;
	public BigDecimal shippingTaxAmount = BigDecimal.ZERO;
	public String addressId;
	public String shippingModeId;

	public Integer getStoreIdInEntityType() {
		return storeId;
	}

	public CatalogEntryAccessBean getCatalogEntry() {
		return catalogEntry;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public Double getQuantityInEntityType() {
		return quantity;
	}

	public BigDecimal getPriceInEntityType() {
		return price;
	}

	public BigDecimal getTotalProductInEntityType() {
		return totalProduct;
	}

	public BigDecimal getTaxAmountInEntityType() {
		return taxAmount;
	}

	public BigDecimal getShippingTaxAmountInEntityType() {
		return shippingTaxAmount;
	}

	public String getAddressId() {
		return addressId;
	}

	public String getShippingModeId() {
		return shippingModeId;
	}
}
