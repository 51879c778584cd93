// Stand-in for the commerce server's OrderDataBean (a host program, not rebuilt here): an order with its payment instructions, from HostData.
package com.ibm.commerce.order.beans;

import com.ibm.commerce.edp.api.EDPPaymentInstruction;
import com.ibm.commerce.host.HostData;
import com.ibm.commerce.order.objects.OrderAccessBean;

import java.util.ArrayList;
import java.util.List;

public class OrderDataBean {
	private final OrderAccessBean order;
	private Integer storeEntityId;
	private PaymentInstruction[] paymentInstructions = new PaymentInstruction[0];

	public OrderDataBean(OrderAccessBean order) {
		this.order = order;
	}

	public void setStoreEntityId(Integer storeEntityId) {
		this.storeEntityId = storeEntityId;
	}

	public void populate() {
		List<PaymentInstruction> list = new ArrayList<>();
		for (com.ibm.commerce.payments.plugincontroller.PaymentInstruction pi : HostData.PAYMENT_INSTRUCTIONS) {
			if (pi.getOrderId().equals(order.orderId) && pi.getStore().equals(String.valueOf(storeEntityId))) {
				list.add(new PaymentInstruction(new EDPPaymentInstruction(pi.getPaymentMethod(), pi.getAmount())));
			}
		}
		paymentInstructions = list.toArray(new PaymentInstruction[0]);
	}

	public PaymentInstruction[] getPaymentInstructions() {
		return paymentInstructions;
	}

	public static class PaymentInstruction {
		private final EDPPaymentInstruction instruction;

		public PaymentInstruction(EDPPaymentInstruction instruction) {
			this.instruction = instruction;
		}

		public EDPPaymentInstruction getPaymentInstruction() {
			return instruction;
		}
	}
}
