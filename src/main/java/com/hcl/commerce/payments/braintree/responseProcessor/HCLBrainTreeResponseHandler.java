package com.hcl.commerce.payments.braintree.responseProcessor;

import com.hcl.commerce.payments.braintree.util.HCLBrainTreeConstants;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeAuthorizationResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeCaptureResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeDoVoidResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeRefundResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeResponseObject;
import com.ibm.commerce.exception.ECException;
import com.ibm.commerce.foundation.logging.LoggingHelper;
import com.ibm.commerce.payments.plugin.ExtendedData;
import com.ibm.commerce.payments.plugin.FinancialTransaction;
import com.ibm.commerce.payments.plugin.PluginContext;

import java.util.logging.Logger;

/**
 * Copies results of gateway calls onto the commerce FinancialTransaction and the payment
 * instruction's ExtendedData; each method here only writes fields and never reads them back.
 */
public class HCLBrainTreeResponseHandler {
	final String CLASS_NAME = HCLBrainTreeResponseHandler.class.getName();
	final Logger LOGGER     = LoggingHelper.getLogger(HCLBrainTreeResponseHandler.class);

	String brainTreeBuilderType = null;

	public HCLBrainTreeResponseHandler(String brainTreeBuilderType) {
		super();
		this.brainTreeBuilderType=brainTreeBuilderType;
	}

	/**
	 * Records an approval. ProcessedAmount and ReferenceNumber come from the response; the
	 * transaction id and status are also stored in ExtendedData under "TransactionId" and
	 * "TransactionStatus", so later steps can read them from the instruction.
	 */
	public void processApproveResponse(HCLBrainTreeAuthorizationResponseObject returnApproveObject, PluginContext ctx, FinancialTransaction ft, boolean pushToSettlement) throws ECException
	{
		final String METHOD_NAME = "processApproveResponse";
		LOGGER.entering(CLASS_NAME, METHOD_NAME);
		
		
		ExtendedData customExtData = ft.getPayment().getPaymentInstruction().getExtendedData();
		//Update the ProcessedAmount field in FinancialTransaction Object to the appropriate value based on the response
		ft.setProcessedAmount(returnApproveObject.getAmount());
		//Update the ReferenceNumber field in FinancialTransaction Object to the appropriate value based on the response
		ft.setReferenceNumber(returnApproveObject.getTransactionId());
		
		//Update the pay_token field in ExtendeData Object to the appropriate value based on the response
		String sPaymentToken = returnApproveObject.getPaymentToken();
		// A null or empty token leaves any pay_token already stored untouched, so a response
		// without a token cannot wipe a saved one.
		if (sPaymentToken != null && !"".equals(sPaymentToken)) {
			customExtData.setString(HCLBrainTreeConstants.PAY_TOKEN, returnApproveObject.getPaymentToken(), false);
		}
		// Written even when null, unlike pay_token, so a later approval always overwrites the
		// previous id and status.
		customExtData.setString("TransactionId", returnApproveObject.getTransactionId(), false);
		customExtData.setString("TransactionStatus", returnApproveObject.getStatus(), false);
		
		LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		return;	
	}
	/**
	 * Same as the approval path but for approve-and-deposit: no id or status goes into
	 * ExtendedData, only pay_token when present, plus amount and reference number.
	 */
	public void processApproveDepositResponse(HCLBrainTreeCaptureResponseObject returnDepositObject, PluginContext ctx, FinancialTransaction ft, boolean pushToSettlement) throws ECException
	{	
		final String METHOD_NAME = "processApproveDepositResponse";
		LOGGER.entering(CLASS_NAME, METHOD_NAME);

		ExtendedData customExtData = ft.getPayment().getPaymentInstruction().getExtendedData();
		
		//Update the pay_token field in ExtendeData Object to the appropriate value based on the response
		String sPaymentToken = returnDepositObject.getPaymentToken();
		if (sPaymentToken != null && !"".equals(sPaymentToken)) {
			customExtData.setString(HCLBrainTreeConstants.PAY_TOKEN, returnDepositObject.getPaymentToken(), false);
		}
		//Update the ProcessedAmount field in FinancialTransaction Object to the appropriate value based on the response.
		ft.setProcessedAmount(returnDepositObject.getAmount());
		//Update the ReferenceNumber field in FinancialTransaction Object to the appropriate value based on the response
		ft.setReferenceNumber(returnDepositObject.getTransactionId());
		
		LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		return;	
	}
	/**
	 * Does nothing, so a reverse deposit leaves the FinancialTransaction and ExtendedData as they
	 * were.
	 */
	public void processReverseDepositResponse(HCLBrainTreeResponseObject returnReverseDepositObject, PluginContext ctx,
			FinancialTransaction ft, boolean pushToSettlement) {

	}

	/**
	 * Records a capture: only ProcessedAmount and ReferenceNumber change; pay_token and
	 * ExtendedData stay as they are.
	 */
	public void processCaptureResponse(HCLBrainTreeCaptureResponseObject depositResponseBT, PluginContext ctx, FinancialTransaction ft, boolean pushToSettlement) throws ECException {
		final String METHOD_NAME = "processCaptureResponse";
		LOGGER.entering(CLASS_NAME, METHOD_NAME);
		ExtendedData customExtData = ft.getPayment().getPaymentInstruction().getExtendedData();
		System.out.println("processCaptureResponse**** "+depositResponseBT.getAmount()+" submit for sateel tran id "+depositResponseBT.getTransactionId());
		ft.setProcessedAmount(depositResponseBT.getAmount());
		//Update the ReferenceNumber field in FinancialTransaction Object to the appropriate value based on the response

		ft.setReferenceNumber(depositResponseBT.getTransactionId());
		
		LOGGER.exiting(CLASS_NAME, METHOD_NAME);
	}

	/**
	 * Refunds are tied to the credit, not the payment, so the amount goes onto ft.getCredit() and
	 * a credit-less transaction fails here; the reference number still goes on the transaction
	 * itself.
	 */
	public void processCreditResponse(HCLBrainTreeRefundResponseObject refundResponse, PluginContext ctx, FinancialTransaction ft, boolean pushToSettlement) throws ECException {
		final String METHOD_NAME = "processCreditResponse";
		LOGGER.entering(CLASS_NAME, METHOD_NAME);
		System.out.println("processCreditResponse *"+refundResponse.getTransactionId());
		ExtendedData customExtData = ft.getCredit().getPaymentInstruction().getExtendedData();
		ft.getCredit().setCreditedAmount(refundResponse.getAmount());
		ft.setReferenceNumber(refundResponse.getTransactionId()); 
		
		LOGGER.exiting(CLASS_NAME, METHOD_NAME);
	}

	/**
	 * Does nothing, so a void leaves all fields as they were.
	 */
	public void processReversApprovalResponse(HCLBrainTreeDoVoidResponseObject brainTreeDoVoidResponseObject, PluginContext ctx,
			FinancialTransaction ft, boolean pushToSettlement) throws ECException {
	}
}
