/*
 * Implements the commerce payment Plugin contract as a stateless EJB on top of the Braintree
 * gateway. Each gateway operation resolves the store id from the transaction's payment
 * instruction, or from the credit's instruction for refunds. It then gets a request builder, a
 * processor and a response handler from the per-store helper, builds a request, sends it, and lets
 * the handler write the result onto the same FinancialTransaction, which is returned. Failures are
 * wrapped in PluginException, and approve and approveAndDeposit first record a response code, a
 * reason code and error text on the transaction. reverseDeposit and reverseCredit always throw
 * FunctionNotSupportedException, and the two instruction checks do nothing.
 */
package com.hcl.commerce.payments.braintree.beans;

import com.braintreegateway.TransactionRequest;
import com.hcl.commerce.payments.braintree.builder.HCLBrainTreeRequestBuilder;
import com.hcl.commerce.payments.braintree.processor.HCLBrainTreeProcessor;
import com.hcl.commerce.payments.braintree.processor.helper.HCLBrainTreeProcessorHelper;
import com.hcl.commerce.payments.braintree.responseProcessor.HCLBrainTreeResponseHandler;
import com.hcl.commerce.payments.braintree.services.BrainTreeServiceErrorException;
import com.hcl.commerce.payments.braintree.services.BrainTreeServiceException;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeAuthorizationResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeCaptureResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeDoVoidResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeRefundResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeRequestObject;
import com.ibm.commerce.foundation.logging.LoggingHelper;
import com.ibm.commerce.payments.plugin.CommunicationException;
import com.ibm.commerce.payments.plugin.ConfigurationException;
import com.ibm.commerce.payments.plugin.ExtendedData;
import com.ibm.commerce.payments.plugin.FinancialTransaction;
import com.ibm.commerce.payments.plugin.FunctionNotSupportedException;
import com.ibm.commerce.payments.plugin.InvalidDataException;
import com.ibm.commerce.payments.plugin.InvalidPaymentInstructionException;
import com.ibm.commerce.payments.plugin.PaymentInstruction;
import com.ibm.commerce.payments.plugin.Plugin;
import com.ibm.commerce.payments.plugin.PluginContext;
import com.ibm.commerce.payments.plugin.PluginException;
import com.ibm.commerce.payments.plugin.PluginMessages;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.ejb.Local;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

/**
 * this is brain treee payment plug in bean
 * payment plugin operations are implemented here
 * brain tree payment provider
 */
@Stateless(mappedName = "HCLBrainTreePaymentPlugin")
@Local(Plugin.class)
@LocalBean

public class HCLBrainTreePaymentPluginBean implements Plugin {

	/** The Constant CLASS_NAME. */
	private static final String CLASS_NAME = "HCLBrainTreePaymentPluginBean";

	/** a java.util.logging.Logger for logging */
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * 
	 * approval transaction, which verifies the ability
	 * to charge the consumer's payment instrument.
	 */
	@Override
	public FinancialTransaction approve(PluginContext pluginContext, FinancialTransaction tran, boolean isLive)
			throws PluginException {
		final String METHOD_NAME = "approve";
		// Entry is traced only when entry/exit tracing is on, and the finally block traces the
		// exit under the same check.
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}

		// Read before the try so the catch blocks can write error text into it; a failure on this
		// line is not wrapped in PluginException.
		ExtendedData extData = tran.getPayment().getPaymentInstruction().getExtendedData();

		try {
			// The store is parsed from a string, so a non-numeric value throws
			// NumberFormatException, which the generic catch wraps.
			Integer storeId = new Integer(tran.getPayment().getPaymentInstruction().getStore());
			HCLBrainTreeRequestBuilder reqBuilder = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getBraintreeRequestBuilder(storeId);

			TransactionRequest reqObject = reqBuilder.getApproveObject(pluginContext, tran, isLive);

			// getBrainTreeProcessor resolves the store again from the same payment instruction, so
			// it matches the builder's store.
			HCLBrainTreeProcessor processor = this.getBrainTreeProcessor(pluginContext, tran);
			HCLBrainTreeAuthorizationResponseObject authResponseObject = processor.authorization(reqObject,
					pluginContext, tran, isLive);

			HCLBrainTreeResponseHandler responseHandler = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getBraintreeResponseProcessor(storeId);
			// The handler copies the authorization result onto tran; nothing is returned here, and
			// the method returns the mutated tran.
			responseHandler.processApproveResponse(authResponseObject, pluginContext, tran, false);

		} catch (BrainTreeServiceException brainExp) {
			// The response code becomes "Error: " followed by the exception's level, and the
			// message goes under the "Error" extended-data key.
			tran.setResponseCode(new StringBuilder("Error: ").append(brainExp.getLevel()).toString());
			tran.setReasonCode("See Extended Data");
			extData.setString("Error", brainExp.getMessage(), false);
			brainExp.printStackTrace();
			throw new PluginException(brainExp);
		} catch (BrainTreeServiceErrorException brainExp) {
			// Wrapped without touching tran, unlike approveAndDeposit, which records each gateway
			// error code for this exception type.
			throw new PluginException(brainExp);
		} catch (Exception e) {
			// Any other failure, including a bad store id, gets the plain "Error" code with its
			// message in extended data.
			tran.setResponseCode("Error");
			tran.setReasonCode("See Extended Data");
			extData.setString("Error", e.getMessage(), false);
			e.printStackTrace();
			throw new PluginException(e);
		} finally {
			if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
				LOGGER.exiting(CLASS_NAME, METHOD_NAME);
			}
		}

		return tran;
	}

	
	/**
	 * 
	 * Approve and deposit (authorization and capture) in one transaction.
	 * 
	 */
	@Override
	public FinancialTransaction approveAndDeposit(PluginContext pluginContext, FinancialTransaction tran,
			boolean isLive) throws FunctionNotSupportedException, PluginException {

		final String METHOD_NAME = "approveAndDeposit";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}

		ExtendedData extData = tran.getPayment().getPaymentInstruction().getExtendedData();

		try {

			Integer storeId = new Integer(tran.getPayment().getPaymentInstruction().getStore());
			HCLBrainTreeRequestBuilder reqBuilder = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getBraintreeRequestBuilder(storeId);
			// A single request covers both authorization and capture, so no separate deposit call
			// follows.
			TransactionRequest reqObject = reqBuilder.getApproveAndDepositObject(pluginContext, tran, isLive);

			HCLBrainTreeProcessor processor = this.getBrainTreeProcessor(pluginContext, tran);

			HCLBrainTreeCaptureResponseObject captureResponseObject = processor.approveAndDeposite(reqObject,
					pluginContext, tran, isLive);

			HCLBrainTreeResponseHandler responseHandler = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getBraintreeResponseProcessor(storeId);
			responseHandler.processApproveDepositResponse(captureResponseObject, pluginContext, tran, false);

		} catch (BrainTreeServiceException brainExp) {

			tran.setResponseCode(new StringBuilder("Error: ").append(brainExp.getLevel()).toString());
			tran.setReasonCode("See Extended Data");
			extData.setString("Error", brainExp.getMessage(), false);

			throw new PluginException(brainExp);

		}  catch (BrainTreeServiceErrorException brainExp) {

			// The reason code joins the gateway error codes with commas, and each error's text is
			// stored under its own key. For example, three errors with codes A, B and C give the
			// reason "A,B,C" and keys Error_0, Error_1 and Error_2. With zero errors the reason is
			// empty and no keys are written.
			StringBuffer reason = new StringBuffer();
			int sz = brainExp.getError().length;
			for (int i = 0; i < sz; i++) {
				reason.append(brainExp.getError(i).getErrorCode());
				// Skipping the comma after the last entry avoids a trailing separator.
				if (i < sz - 1) {
					reason.append(",");
				}
				extData.setString(new StringBuilder("Error_").append(i).toString(),
						brainExp.getError(i).toString(), false);
			}

			tran.setResponseCode("BrainTree Error");
			tran.setReasonCode(reason.toString());
			throw new PluginException(brainExp);

		}  catch (Exception e) {

			tran.setResponseCode("Error");
			tran.setReasonCode("See Extended Data");
			extData.setString("Error", e.getMessage(), false);
			throw new PluginException(e);
		
		} finally {

			// Exit is traced here without the tracing check used by the other methods.
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}

		return tran;
	}

	/**
	 * 
	 * 
	 * check payments health
	 */
	@Override
	public boolean checkHealth() {
		// Returns false regardless of gateway state; nothing is contacted.
		return false;
	}

	/**
	 * no checks are performed on the payment instruction
	 * 
	 * @throws InvalidPaymentInstructionException,ConfigurationException,InvalidDataException
	 */
	@Override
	public void checkPaymentInstruction(PluginContext pluginContext, PaymentInstruction paymentInstruction)
			throws InvalidPaymentInstructionException, ConfigurationException, InvalidDataException {
	}

	/**
	 * this method does the refund transacation 
	 * 
	 */
	@Override
	public FinancialTransaction credit(PluginContext pluginContext, FinancialTransaction tran, boolean isLive)
			throws PluginException {

		final String METHOD_NAME = "credit";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}

		try {

			// Refunds take the store from the credit's instruction, not the payment's.
			Integer storeId = new Integer(tran.getCredit().getPaymentInstruction().getStore());

			HCLBrainTreeRequestBuilder reqBuilder = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getBraintreeRequestBuilder(storeId);
			// The running total starts at zero and is handed to the builder on every pass.
			BigDecimal totalRefundedAmount = BigDecimal.ZERO;
			BigDecimal currentRefundAmount = BigDecimal.ZERO;
			// Keyed by provider transaction id, so a repeated id would replace the earlier amount.
			// Iterating a HashMap later numbers the entries in hash order, not refund order.
			HashMap transactionAmountmap = new HashMap();
			// Refunds repeat until the summed refunded amounts reach the requested amount. Each
			// pass passes the running total to the builder, so one credit can become several
			// provider refunds. For example, a request of 50.00 met by refunds of 30 and 20 runs
			// twice. A refund that returns zero ends the loop, as nothing is left to refund.
			do {
				HCLBrainTreeRequestObject reqObject = reqBuilder.getCreditObject(pluginContext, tran, isLive,
						totalRefundedAmount);

				// Looked up directly by the credit's store, because getBrainTreeProcessor reads
				// the store from tran.getPayment().
				HCLBrainTreeProcessor processor = HCLBrainTreeProcessorHelper.getInstance(storeId)
						.getBrainTreeProcessor(storeId);
				HCLBrainTreeRefundResponseObject refundResponseObject = processor.refundTransaction(reqObject,
						pluginContext, tran, isLive);

				currentRefundAmount = refundResponseObject.getAmount();
				totalRefundedAmount = totalRefundedAmount.add(currentRefundAmount);

				HCLBrainTreeResponseHandler responseHandler = HCLBrainTreeProcessorHelper.getInstance(storeId)
						.getBraintreeResponseProcessor(storeId);
				// The handler runs once per refund, so tran carries the fields set by the last
				// refund's response.
				responseHandler.processCreditResponse(refundResponseObject, pluginContext, tran, false);
				// The amount is kept as a string and turned back into a BigDecimal when written to
				// extended data.
				transactionAmountmap.put(refundResponseObject.getTransactionId(),
						refundResponseObject.getAmount().toString());

			} while (currentRefundAmount.signum() > 0
					&& totalRefundedAmount.compareTo(tran.getRequestedAmount().stripTrailingZeros()) < 0);
			// The credited amount is the sum of all refunds, not the requested amount. For
			// example, a request of 40 met by refunds of 30 and 20 records 50, and a first refund
			// of 0 records 0.
			tran.getCredit().setCreditedAmount(totalRefundedAmount);

			// The refund entries go on the transaction's own extended data, not on the
			// instruction's.
			ExtendedData entry = tran.getExtendedData();
			Set entries = transactionAmountmap.entrySet();
			Iterator it = entries.iterator();
			int count = 0;
			// Each map entry yields a numbered pair of keys; two refunds give
			// REFUND_TRANSACTION_ID_0/REFUNDED_AMOUNT_0 and
			// REFUND_TRANSACTION_ID_1/REFUNDED_AMOUNT_1.
			while (it.hasNext()) {

				Map.Entry m = (Map.Entry) it.next();

				String key = (String) m.getKey();
				String val = (String) m.getValue();
				entry.setString(new StringBuilder("REFUND_TRANSACTION_ID_").append(count).toString(), key, false);
				entry.setBigDecimal(new StringBuilder("REFUNDED_AMOUNT_").append(count).toString(),
						new BigDecimal(val), false);
				count++;
			}

		} catch (Exception e) {
			// Failures are wrapped without setting response or reason codes, unlike approve.
			throw new PluginException(e);
		} finally {
			if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
				LOGGER.exiting(CLASS_NAME, METHOD_NAME);
			}
		}
		return tran;

	}

	/**
	 * 
	 *  this method is used for the capture transaction.	
	 */
	@Override
	public FinancialTransaction deposit(PluginContext pluginContext, FinancialTransaction tran, boolean isLive)
			throws PluginException {

		final String METHOD_NAME = "deposit";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}

		tran.getPayment().getPaymentInstruction().getExtendedData();

		try {
			Integer storeId = new Integer(tran.getPayment().getPaymentInstruction().getStore());
			HCLBrainTreeRequestBuilder reqBuilder = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getBraintreeRequestBuilder(storeId);
			// Capture uses the builder's own request object rather than a Braintree
			// TransactionRequest.
			HCLBrainTreeRequestObject reqObject = reqBuilder.getDepositObject(pluginContext, tran, isLive);

			HCLBrainTreeProcessor processor = this.getBrainTreeProcessor(pluginContext, tran);
			HCLBrainTreeCaptureResponseObject captureResponseObject = null;
			// Both Braintree exceptions are rethrown unchanged, so the outer catch wraps them in
			// PluginException like any other failure.
			try {
				captureResponseObject = processor.capture(reqObject, pluginContext, tran, isLive);
			} catch (BrainTreeServiceErrorException brainExp) {
				throw brainExp;
			} catch (BrainTreeServiceException brainExp) {
				throw brainExp;
			}

			HCLBrainTreeResponseHandler responseHandler = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getBraintreeResponseProcessor(storeId);
			responseHandler.processCaptureResponse(captureResponseObject, pluginContext, tran, false);

		} catch (Exception e) {
			// No response code, reason code or error text is recorded before wrapping.
			throw new PluginException(e);
		} finally {
			if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
				LOGGER.exiting(CLASS_NAME, METHOD_NAME);
			}
		}

		return tran;
	}
	
	/**
	 * 
	 * getting error messages
	 */
	@Override
	public String getMessage(PluginContext pluginContext, String message) {
		// Looks up the key in the "AuroraESite.BrainTreeErrorMessages" bundle for the context's
		// locale, with null passed for the remaining arguments.
		return PluginMessages.getMessage("AuroraESite.BrainTreeErrorMessages", message, null,
				pluginContext.getLocale(), null);
	}

	/**
	 * 
	 * reversal transaction 
	 */
	@Override
	public FinancialTransaction reverseApproval(PluginContext pluginContext, FinancialTransaction tran, boolean isLive)
			throws CommunicationException, PluginException {
		final String METHOD_NAME = "reverseApproval";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}

		try {

			Integer storeId = new Integer(tran.getPayment().getPaymentInstruction().getStore());
			HCLBrainTreeRequestBuilder reqBuilder = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getBraintreeRequestBuilder(storeId);
			// Reversing an approval builds a void request for the gateway.
			HCLBrainTreeRequestObject reqObject = reqBuilder.getReverseAprrovalObject(pluginContext, tran, isLive);

			HCLBrainTreeProcessor processor = this.getBrainTreeProcessor(pluginContext, tran);
			// The processor voids the earlier authorization, and the handler below records the
			// outcome on tran.
			HCLBrainTreeDoVoidResponseObject voidResponseObject = processor.doVoid(reqObject, pluginContext, tran,
					isLive);

			HCLBrainTreeResponseHandler responseHandler = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getBraintreeResponseProcessor(storeId);
			responseHandler.processReversApprovalResponse(voidResponseObject, pluginContext, tran, false);

		} catch (Exception e) {
			throw new PluginException(e);
		} finally {
			if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
				LOGGER.exiting(CLASS_NAME, METHOD_NAME);
			}
		}
		return tran;
	}

	/**
	 * 
	 * reverse deposit is not supported
	 */
	@Override
	public FinancialTransaction reverseDeposit(PluginContext pluginContext, FinancialTransaction tran, boolean isLive) throws PluginException {
		// The full signature string becomes the exception's method source.
		final String METHOD_NAME = "reverseDeposit(PluginContext, FinancialTransaction, boolean)";
		// Throws at once; no gateway call is made.
		throw createFunctionNotSupportedException(pluginContext, tran, METHOD_NAME);
	}
	
	/**
	 * 
	 * reverse credit is not supported
	 */
	@Override
	public FinancialTransaction reverseCredit(PluginContext pluginContext, FinancialTransaction tran, boolean isLive) throws InvalidPaymentInstructionException, FunctionNotSupportedException, InvalidDataException {
		final String METHOD_NAME = "reverseCredit";
		// Like reverseDeposit, throws before doing any work.
		throw createFunctionNotSupportedException(pluginContext, tran, METHOD_NAME);
	}
	
	/**
	 * 
	 * no validation is performed on the payment instruction
	 */
	@Override
	public void validatePaymentInstruction(PluginContext pluginContext,
			PaymentInstruction paymentInstruction) throws InvalidPaymentInstructionException, FunctionNotSupportedException {
	}


	/**
	 * it will give the processor object
	 * 
	 */
	protected HCLBrainTreeProcessor getBrainTreeProcessor(PluginContext pluginContext, FinancialTransaction tran)
			throws InvalidDataException, PluginException {
		final String METHOD_NAME = "getBrainTreeProcessor";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}

		HCLBrainTreeProcessor service = null;
		try {
			// Always reads the store from the payment's instruction, so a credit transaction must
			// resolve its processor another way.
			Integer storeId = new Integer(tran.getPayment().getPaymentInstruction().getStore());
			// The helper is fetched and asked for the processor with the same store id.
			service = HCLBrainTreeProcessorHelper.getInstance(storeId).getBrainTreeProcessor(storeId);
			
		} catch (Exception e) {
			// Any lookup failure, including a non-numeric store, comes back as PluginException.
			throw new PluginException(e);

		} finally {
			if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
				LOGGER.exiting(CLASS_NAME, METHOD_NAME);
			}
		}

		return service;

	}
	
	/**
	 * Builds the exception with its class source, the caller's method name, the
	 * "PLUGIN_FUNCTION_NOT_SUPPORTED" key, and the context and transaction as properties; the
	 * caller throws it.
	 */
	private FunctionNotSupportedException createFunctionNotSupportedException(PluginContext pluginContext, FinancialTransaction tran, String methodName) {
		FunctionNotSupportedException e = new FunctionNotSupportedException();
		e.setClassSource("HCLBrainTreePaymentPlugin");
		e.setMethodSource(methodName);
		e.setMessageKey("PLUGIN_FUNCTION_NOT_SUPPORTED");
		e.addProperty("plugin context", pluginContext);
		e.addProperty("Financial transaction", tran);
		return e;
	}
}
