/*
 * Runs card, PayPal, Google Pay, Venmo and Apple Pay payments for a store against the Braintree
 * gateway. It issues client tokens, runs sales, settles, voids and refunds them, vaults PayPal
 * nonces and re-verifies stored cards. Each operation gets the store's utility through the
 * processor helper, takes a gateway object from it, makes one gateway call and maps the returned
 * Result into one of the response value objects. A failed Result becomes a
 * BrainTreeServiceErrorException that names the store's error resource bundle. Its errors come
 * either from the indexed map built by getValidationErrors and read back by getErrors and
 * getErrorSize, or from a single rejection or response code; any other exception is rethrown as
 * BrainTreeServiceException with code UNEXPECTED. Processors are cached per store id in a static
 * map, and the sale path can also write a saved-payment record, or void a sale whose 3-D Secure
 * status the store refuses.
 */
package com.hcl.commerce.payments.braintree.processor;

import com.braintreegateway.BraintreeGateway;
import com.braintreegateway.ClientTokenRequest;
import com.braintreegateway.CreditCard;
import com.braintreegateway.CreditCardRequest;
import com.braintreegateway.CreditCardVerification;
import com.braintreegateway.Customer;
import com.braintreegateway.CustomerRequest;
import com.braintreegateway.PayPalAccount;
import com.braintreegateway.PaymentMethod;
import com.braintreegateway.PaymentMethodRequest;
import com.braintreegateway.Result;
import com.braintreegateway.ThreeDSecureInfo;
import com.braintreegateway.Transaction;
import com.braintreegateway.TransactionRefundRequest;
import com.braintreegateway.TransactionRequest;
import com.braintreegateway.ValidationError;
import com.braintreegateway.ValidationErrors;
import com.braintreegateway.exceptions.NotFoundException;
import com.hcl.commerce.braintree.objects.SavedPayments;
import com.hcl.commerce.braintree.persistence.SavedPaymentsDaoImpl;
import com.hcl.commerce.payments.braintree.processor.helper.HCLBrainTreeProcessorHelper;
import com.hcl.commerce.payments.braintree.services.BrainTreeServiceError;
import com.hcl.commerce.payments.braintree.services.BrainTreeServiceErrorException;
import com.hcl.commerce.payments.braintree.services.BrainTreeServiceException;
import com.hcl.commerce.payments.braintree.util.HCLBrainTreeUtility;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeAuthorizationResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeCaptureResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeCreditCardRequestObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeCreditCardResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeDoVoidResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeRefundResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeRequestObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeResponseObject;
import com.ibm.commerce.exception.ECApplicationException;
import com.ibm.commerce.foundation.logging.LoggingHelper;
import com.ibm.commerce.foundation.persistence.EntityDao;
import com.ibm.commerce.payments.plugin.ExtendedData;
import com.ibm.commerce.payments.plugin.FinancialTransaction;
import com.ibm.commerce.payments.plugin.PluginContext;
import com.ibm.commerce.ras.ECMessage;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class handling direct flow credit,debit and paypal all transactions
 * calls generateClientToken,authorization,capture,Credit,Void ,savepaymentinfoDB,generate Payment token
 * 
 */
public class HCLBrainTreeDirectProcessor implements HCLBrainTreeProcessor {

	/**
	 * Processors keyed by store id. Entries are added by getInstance and never removed here. The
	 * map is touched only by getInstance and by isInitialized, which getInstance calls while
	 * holding the class lock.
	 */
	private static Map<Integer, HCLBrainTreeProcessor> mySelfs = new HashMap<Integer, HCLBrainTreeProcessor>();

	/**
	 * Store this instance was built for. generateClientToken, generatePayToken,
	 * cardVerificationByCVVAndAVS, processDepositeTran and handlingErrors use it for the gateway
	 * or the error bundle, while capture, doVoid, refundTransaction and the sale path read the
	 * store from the payment instruction instead.
	 */
	Integer storeId;

	private final static String CLASS_NAME = HCLBrainTreeDirectProcessor.class.getName();

	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	public HCLBrainTreeDirectProcessor(Integer storeId) {
		super();
		this.storeId = storeId;
	}

	/**
	 * One processor is kept per store id; calls are synchronized, so concurrent first calls for
	 * the same store share one instance.
	 */
	public static synchronized HCLBrainTreeProcessor getInstance(Integer storeId) {
		// On a miss the new processor is stored before it is returned, so every later call with an
		// equal id gets the same object; HashMap also accepts null as a key.
		if (!isInitialized(storeId)) {
			mySelfs.put(storeId, new HCLBrainTreeDirectProcessor(storeId));
		}
		return mySelfs.get(storeId);
	}

	/**
	 * @param currency
	 * @return String
	 * @throws ECApplicationException
	 *             : ECApplication is general Exception this can be use as a
	 *             fallback Exception
	 */
	@Override
	public String generateClientToken(String currency) throws ECApplicationException {

		final String METHOD_NAME = "generateClientToken";

		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, "generateClientToken");
		}
		String clientToken = null;
		HCLBrainTreeUtility utility;
		try {
			// The utility comes from the helper for this instance's store, and the gateway and
			// both properties below are read through it.
			utility = HCLBrainTreeProcessorHelper.getInstance(storeId).getbraintreeUtility(storeId);

			// The property name ends with the currency, so currency USD reads
			// BrainTree_Merchant_Account_Id_USD; an empty or null result is replaced by the
			// store-wide id only in the false branch below.
			String merchantAccountId = utility.getConfProperty("BrainTree_Merchant_Account_Id_" + currency,
					storeId);

			String accessTokenFlagEnable = utility.getConfProperty("BT_PAYPAL_ACCESSTOKEN_ENABLE", storeId);

			BraintreeGateway btgatewayObj = utility.getGatewayObject(storeId);

			// Only the exact text false selects the merchant-account request; any other value,
			// FALSE included, takes the else branch and generates a token without options. A null
			// flag throws here and ends as the generic command error.
			if (accessTokenFlagEnable.equals("false")) {
				if (merchantAccountId == null || merchantAccountId.equals("")) {

					// This fallback goes through HCLBrainTreeUtility.getInstance, not through the
					// helper-supplied utility used for the other properties.
					merchantAccountId = HCLBrainTreeUtility
							.getInstance(storeId).getConfProperty("BrainTree_Merchant_Account_Id",
									storeId);

				}

				if (LOGGER.isLoggable(Level.FINEST)) {
					LOGGER.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
							"currency" + currency + " merchantAccountId :" + merchantAccountId);

				}

				// The merchant account chosen above is the only option set on the request, so the
				// token is tied to that account.
				ClientTokenRequest clientTokenReq = new ClientTokenRequest();
				clientTokenReq.merchantAccountId(merchantAccountId);
				clientToken = (btgatewayObj.clientToken().generate(clientTokenReq));
			} else {
				clientToken = (btgatewayObj.clientToken().generate());
			}

		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			// Every failure, whether from configuration or from the gateway, becomes the same
			// command error; the cause appears only in the log entry written just before.
			throw new ECApplicationException(ECMessage._ERR_CMD_BAD_EXEC_CMD, CLASS_NAME,
					"generateClientToken");

		}
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, "generateClientToken");
		}

		return clientToken;
	}

	/**
	 * Delegates the sale to getApproveorApproveAndDepositProcessTransaction and copies amount,
	 * payment token, transaction id and status into an authorization response. The request is
	 * passed on unchanged. Gateway errors are rethrown as they are, and anything else is printed,
	 * logged and rethrown as BrainTreeServiceException with code UNEXPECTED.
	 */
	@Override
	public HCLBrainTreeAuthorizationResponseObject authorization(TransactionRequest request,
			PluginContext plugincontext, FinancialTransaction financialtransaction, boolean createTransactionFlag)
			throws BrainTreeServiceErrorException, BrainTreeServiceException {

		final String METHOD_NAME = "authorization";

		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, "authorization");
		}
		HCLBrainTreeAuthorizationResponseObject authResObject = null;
		try {
			HCLBrainTreeResponseObject resObject = getApproveorApproveAndDepositProcessTransaction(request,
					plugincontext, financialtransaction, createTransactionFlag);

			authResObject = new HCLBrainTreeAuthorizationResponseObject();

			authResObject.setAmount(resObject.getAmount());
			authResObject.setPaymentToken(resObject.getPaymentToken());
			authResObject.setTransactionId(resObject.getTransactionId());
			authResObject.setStatus(resObject.getStatus());

		} catch (BrainTreeServiceErrorException e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			throw new BrainTreeServiceException(e.getMessage(), "UNEXPECTED");
		}
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, "authorization");
		}
		return authResObject;
	}

	/**
	 * Shared by authorization and approveAndDeposite. It sends the request as a Braintree sale and
	 * returns id, amount, status and, when a saved-payment record is written, the payment token.
	 * Its inputs are the extended data of the payment instruction (pay_type, payment_method,
	 * fromSavedPaymentFlag, save_card) and store properties that give the name of each payment
	 * method. A successful sale can still end in a void and an error when 3-D Secure returns a
	 * refused status.
	 */
	public HCLBrainTreeResponseObject getApproveorApproveAndDepositProcessTransaction(TransactionRequest request,
			PluginContext plugincontext, FinancialTransaction financialtransaction, boolean createTransactionFlag)
					throws BrainTreeServiceErrorException, BrainTreeServiceException {

		HCLBrainTreeResponseObject resObject = new HCLBrainTreeResponseObject();

		// Trace and log entries of this method carry the name authorization, the same name its
		// caller logs under.
		final String METHOD_NAME = "authorization";

		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, "authorization");
		}
		boolean insertRecordInSavePaymentDB = false;
		try {
			HCLBrainTreeUtility utility = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getbraintreeUtility(storeId);

			BraintreeGateway btgatewayObj = utility.getGatewayObject(storeId);

			ExtendedData data = financialtransaction.getPayment().getPaymentInstruction().getExtendedData();
			// From here on this local store id, taken from the payment instruction, hides the
			// field for configuration, helper lookups and the saved record. The utility and
			// gateway above were obtained with the field's value.
			Integer storeId = new Integer(financialtransaction.getPayment().getPaymentInstruction().getStore());
			String payMethodType = data.getString("pay_type");
			String payment_method = data.getString("payment_method");
			String fromExistCard = data.getString("fromSavedPaymentFlag");

			String savePayment = data.getString("save_card");

			String creditcardPaymentMethod = utility.getConfProperty("BT_PAYMENT_METHOD_CREDITCARD",
					storeId);

			String paypalPaymentMethod = utility.getConfProperty("BT_PAYMENT_METHOD_PAYPAL", storeId);

			String paypalcreditPaymentMethod = utility.getConfProperty("BT_PAYMENT_METHOD_PAYPAL_CREDIT",
					storeId);

			String googlepayPaymentMethod = utility.getConfProperty("BT_PAYMENT_METHOD_GOOGLEPAY",
					storeId);

			String venmoPaymentMethod = utility.getConfProperty("BT_PAYMENT_METHOD_VENMO", storeId);

			String applepayPaymentMethod = utility.getConfProperty("BT_PAYMENT_METHOD_APPLEPAY",
					storeId);

			String vaultForAuth = utility.getConfProperty("BT_USE_VAULT_FOR_AUTH", storeId);

			String paypalFlow = utility.getConfProperty("BT_PAYPAL_FLOW", storeId);

			// Boolean.valueOf gives true only for the text true, in any case; null or any other
			// text gives false, so a missing flag counts as not from a saved card, not vaulted and
			// not saved.
			boolean fromExistCardFlag = Boolean.valueOf(fromExistCard);
			boolean useVaultForAuth = Boolean.valueOf(vaultForAuth);
			boolean savePaymentFlag = Boolean.valueOf(savePayment);

			// The payment is recorded in the saved payments table when the user asked to save it, or when
			// the vault is used for auth with a new credit card, or with Google Pay, Venmo or Apple Pay
			if((savePaymentFlag)||
			(useVaultForAuth) &&
			(((!(fromExistCardFlag))&&(payment_method.equals(creditcardPaymentMethod)))||(payment_method.equals(googlepayPaymentMethod)) ||
			(payment_method.equals( venmoPaymentMethod ))||(payment_method.equals( applepayPaymentMethod ))) ) {
				// Because && binds tighter than ||, save_card true is enough on its own. Otherwise
				// the vault flag must be true and the method must be a credit card not taken from
				// a saved card, or Google Pay, Venmo or Apple Pay. Example: vault true,
				// fromSavedPaymentFlag true and a credit card give false here.
				insertRecordInSavePaymentDB = true;	
			}
			else if(paypalFlow.equals("vault") &&
					// new PayPal payment in the vault flow
					((!(fromExistCardFlag))&&(!(savePaymentFlag))&&(useVaultForAuth) && 
					(payment_method.equals(paypalPaymentMethod)||(payment_method.equals(paypalcreditPaymentMethod))))){
				// payment systems with partial settlement are not recorded
				List partialSettlementPayments = HCLBrainTreeProcessorHelper.getInstance(storeId)
						.getPartialEnabledSystems(storeId);
				String paymentSystemName = financialtransaction.getPayment().getPaymentInstruction().getPaymentSystemName();
				// Reached only when BT_PAYPAL_FLOW is exactly vault, the vault flag is on and
				// save_card is off. A save_card of true never gets here, because the first branch
				// already took it.
				if (!partialSettlementPayments.contains(paymentSystemName)) {
					insertRecordInSavePaymentDB = true;
				}
			}

			String tranReq = utility.convertRequestToString(request);
			
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
						"insertRecordInSavePaymentDB :" + insertRecordInSavePaymentDB);
				LOGGER.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
						"Transaction Request:" + tranReq);
			}
			// This is the only gateway call on this path, and everything below reads its Result. A
			// failed Result may carry a declined Transaction or only validation errors, and the
			// else branch handles both.
			Result<Transaction> result = btgatewayObj.transaction().sale(request);
			String tranResp = utility.convertResponseToString(result);
			
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.logp(Level.FINEST, CLASS_NAME, METHOD_NAME,
							"Transaction response" + tranResp);
			}
			
			
			if (result.isSuccess()) {
				Transaction transactionResponse = result.getTarget();
				resObject.setTransactionId(transactionResponse.getId());
				resObject.setAmount(transactionResponse.getAmount());
				// Status is the enum constant name of the gateway status, as is the status set by
				// doVoid and refundTransaction.
				resObject.setStatus(transactionResponse.getStatus().name());

				List allowstatus = HCLBrainTreeProcessorHelper.getInstance(storeId)
						.getAllowed3DSecureStatus(storeId);

				String threeDSecureEnable = utility.getConfProperty("BT_3D_SECURE_ENABLE",
						storeId);
				String skipThreeDSecureResult = utility.getConfProperty("BT_SKIP_3D_SECURE_RESULT",
						storeId);

				// 3-D Secure is enforced only when BT_3D_SECURE_ENABLE is exactly true and
				// BT_SKIP_3D_SECURE_RESULT is exactly false. Even then a transaction without
				// ThreeDSecureInfo passes.
				if (threeDSecureEnable.equals("true")
						&& skipThreeDSecureResult.equals("false")) {
					List notAllowstatus = HCLBrainTreeProcessorHelper.getInstance(storeId)
							.getNotAllowed3DSecureStatus(storeId);

					ThreeDSecureInfo threeDsecureInfo = transactionResponse.getThreeDSecureInfo();
					if (threeDsecureInfo != null) {
						String statusCode = threeDsecureInfo.getStatus().toString();
						// The sale already exists at the gateway, so it is voided before the error
						// is thrown, with the 3-D Secure status as the error code. If the void
						// fails, its own exception propagates instead of this one.
						if (notAllowstatus.contains(statusCode)) {

							HCLBrainTreeRequestObject reqObj = new HCLBrainTreeRequestObject();

							reqObj.setTransactionId(transactionResponse.getId());

							// doVoid reads the store from the same financial transaction and uses
							// only the transaction id set on reqObj.
							doVoid(reqObj, plugincontext, financialtransaction, createTransactionFlag);

							BrainTreeServiceError error[] = new BrainTreeServiceError[1];
							error[0] = new BrainTreeServiceError(statusCode, "", "");
							LOGGER.info(" Response is not success so throwing an error   " + error + " message"
									+ result.getMessage());
							BrainTreeServiceErrorException braintreeError = new BrainTreeServiceErrorException(
									error);
							braintreeError.setResourceBundleName(HCLBrainTreeProcessorHelper.getInstance(storeId)
									.getErrorResourceBundleName(storeId));
							throw braintreeError;
						}

					}
				}

				// Builds the saved-payment record from the sale's details and puts the vaulted
				// token into the returned object. A payment method that matches none of the
				// branches below is still saved, with only store, method and member set.
				if (insertRecordInSavePaymentDB) {
					boolean displaypaymentFlag = false;
					HCLBrainTreeCreditCardResponseObject ResponseObject = new HCLBrainTreeCreditCardResponseObject();

					ResponseObject.setStoreId(storeId);
					ResponseObject.setPaymentMethodId(payment_method);
					// The member id stored is the gateway customer id of the sale, so this step
					// expects the sale to have a customer.
					ResponseObject.setMemberId(transactionResponse.getCustomer().getId().toString());

					// These comparisons ignore case, unlike the equals checks that decided whether
					// to insert.
					if (applepayPaymentMethod.equalsIgnoreCase(payment_method)) {
						resObject.setPaymentToken(transactionResponse.getApplePayDetails().getToken().toString());
						ResponseObject
								.setPayToken(transactionResponse.getApplePayDetails().getToken().toString());
						ResponseObject.setPaymentAccount(
								transactionResponse.getApplePayDetails().getCardholderName().toString());
						ResponseObject.setCardType(payMethodType);
					} else if (venmoPaymentMethod.equalsIgnoreCase(payment_method)) {
						resObject.setPaymentToken(transactionResponse.getVenmoAccountDetails().getToken().toString());
						ResponseObject
								.setPayToken(transactionResponse.getVenmoAccountDetails().getToken().toString());
						ResponseObject.setPaymentAccount(
								transactionResponse.getVenmoAccountDetails().getVenmoUserId().toString());
						ResponseObject.setCardType(payMethodType);
					} else if (googlepayPaymentMethod.equalsIgnoreCase(payment_method)) {
						// check tokens, payment account and expiration date
						if ("AndroidPayCard".equalsIgnoreCase(payMethodType)) {
							String paytoken = transactionResponse.getAndroidPayDetails().getToken().toString();
							if (paytoken != null) {
								resObject.setPaymentToken(paytoken);
								resObject.setPaymentToken(paytoken);
							}
							ResponseObject
									.setPayToken(transactionResponse.getAndroidPayDetails().getToken().toString());
						} else if ("CreditCard".equalsIgnoreCase(payMethodType)) {
							String paytoken = transactionResponse.getCreditCard().getToken().toString();
							if (paytoken != null) {
								resObject.setPaymentToken(paytoken);
								ResponseObject.setPayToken(paytoken);
							}
							ResponseObject.setPaymentAccount(
									transactionResponse.getCreditCard().getMaskedNumber().toString());
							ResponseObject.setExpirationDate(
									transactionResponse.getCreditCard().getExpirationDate().toString());
						}
						// This runs after both inner branches, so the stored account is always
						// GooglePay, replacing the masked number set in the CreditCard case.
						ResponseObject.setPaymentAccount("GooglePay");
						ResponseObject.setCardType(payMethodType);
					} else if (paypalcreditPaymentMethod.equalsIgnoreCase(payment_method)
							|| paypalPaymentMethod.equalsIgnoreCase(payment_method)) {
						// PayPal and PayPal Credit share one record shape: the vaulted token and
						// the payer's email as the account.
						String paytoken = transactionResponse.getPayPalDetails().getToken().toString();
						if (paytoken != null) {
							resObject.setPaymentToken(paytoken);
							ResponseObject.setPayToken(paytoken);
						}
						ResponseObject.setPaymentAccount(
								transactionResponse.getPayPalDetails().getPayerEmail().toString());
						ResponseObject.setCardType(payMethodType);
					} else if (creditcardPaymentMethod.equalsIgnoreCase(payment_method)) {
						// check tokens, payment account and expiration date

						String paytoken = transactionResponse.getCreditCard().getToken().toString();

						if (paytoken != null) {
							resObject.setPaymentToken(paytoken);
							ResponseObject.setPayToken(paytoken);
						}
						ResponseObject.setPaymentAccount(
								transactionResponse.getCreditCard().getMaskedNumber().toString());
						ResponseObject
								.setExpirationDate(transactionResponse.getCreditCard().getExpirationDate().toString());
						// For a plain credit card the card type comes from the gateway response,
						// while every other method stores the pay_type text.
						ResponseObject.setCardType(
								transactionResponse.getCreditCard().getCardType().toString());
					}

					// Records saved only because of the vault setting are written with the display
					// flag false; only an explicit save_card makes it true.
					if(savePaymentFlag) {
						displaypaymentFlag=true;
					}

					// The sale is already complete at the gateway when this runs, and an exception
					// here still surfaces as BrainTreeServiceException with code UNEXPECTED.
					utility.savePaymentInformation(ResponseObject, displaypaymentFlag);

				}
			} 
			else {
				// No Transaction means the request failed validation. Each validation error
				// becomes one BrainTreeServiceError through the indexed map.
				if (result.getTransaction() == null) {
					Map responseValues = getValidationErrors(result.getErrors());
					BrainTreeServiceError error[] = getErrors(responseValues);
					LOGGER.info(" Response is not success so throwing an error    error +message"
							+ result.getMessage());
					BrainTreeServiceErrorException braintreeError = new BrainTreeServiceErrorException(error);
					braintreeError.setResourceBundleName(HCLBrainTreeProcessorHelper.getInstance(storeId)
							.getErrorResourceBundleName(storeId));
					throw braintreeError;
				} else {
					// A Transaction on a failed Result was declined. The gateway rejection reason
					// wins; otherwise the processor response code and text are used. With neither,
					// the code stays empty, and an error is still thrown.
					Transaction transactionResponse = result.getTransaction();

					String ErrorCode = "";
					String ErrorMsg = "";
					if (transactionResponse.getGatewayRejectionReason() != null) {
						ErrorCode = transactionResponse.getGatewayRejectionReason().toString();
					} else if (transactionResponse.getProcessorResponseCode() != null) {
						ErrorCode = transactionResponse.getProcessorResponseCode().toString();
						ErrorMsg = transactionResponse.getProcessorResponseText().toString();
					}
					if (ErrorCode != null) {
						BrainTreeServiceError error[] = new BrainTreeServiceError[1];
						error[0] = new BrainTreeServiceError(ErrorCode, ErrorMsg, "");
						LOGGER.info(" Response is not success so throwing an error   " + error + " message"
								+ result.getMessage());
						BrainTreeServiceErrorException braintreeError = new BrainTreeServiceErrorException(
								error);
						braintreeError.setResourceBundleName(HCLBrainTreeProcessorHelper.getInstance(storeId)
								.getErrorResourceBundleName(storeId));
						throw braintreeError;
					}
				}
			} 
		}catch (BrainTreeServiceErrorException e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			// Every other exception is printed, logged and rethrown with code UNEXPECTED and the
			// original message.
			throw new BrainTreeServiceException(e.getMessage(), "UNEXPECTED");
		}
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, "authorization");
		}
		return resObject;
	}

	/**
	 * Settles an authorized transaction. The gateway call is chosen by payment system and by the
	 * amount already deposited, and a Complete shipment then flags the matching saved payment as
	 * processed. Store, utility and gateway come from the payment instruction's store.
	 */
	@Override
	public HCLBrainTreeCaptureResponseObject capture(HCLBrainTreeRequestObject requestObject,
			PluginContext plugincontext, FinancialTransaction financialtransaction, boolean updateFT)
					throws BrainTreeServiceErrorException, BrainTreeServiceException {

		final String METHOD_NAME = "capture";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}
		HCLBrainTreeCaptureResponseObject captureResObject = null;
		try {
			
			Integer storeId = new Integer(financialtransaction.getPayment().getPaymentInstruction().getStore());
			
			HCLBrainTreeUtility utility = HCLBrainTreeProcessorHelper.getInstance(storeId).getbraintreeUtility(storeId);

			BraintreeGateway btgatewayObj = utility.getGatewayObject(storeId);

			Result<Transaction> result = null;

			captureResObject = new HCLBrainTreeCaptureResponseObject();

			String TransactionId = requestObject.getAuthorizedTransactionId();
			String paymentToken = requestObject.getPaymentToken();
			
			BigDecimal totalPaymentAmount = financialtransaction.getPayment().getPaymentInstruction().getAmount();
			BigDecimal reqAmount = requestObject.getAmount();

			// A null deposited amount or ship type throws on the comparisons below and is reported
			// as UNEXPECTED.
			BigDecimal totaldepositedAmount = requestObject.getDepositedAmount();
			String shipType = requestObject.getShipAsComplete();

			// payment systems with partial settlement
			List partialSettlementPayments = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getPartialEnabledSystems(storeId);
			String paymentSystemName = financialtransaction.getPayment().getPaymentInstruction().getPaymentSystemName();
			// For partial-settlement systems, a capture equal to both the approved amount and the
			// instruction total is settled in full with submitForSettlement; anything else goes
			// through submitForPartialSettlement. Example: approved 100, requested 100, total 100
			// settles in full, while approved 100 and requested 40 settles 40 partially. compareTo
			// ignores scale, so 100.00 equals 100.
			if (partialSettlementPayments.contains(paymentSystemName)) {				
				if ((requestObject.getApprovedAmount().compareTo(reqAmount) == 0) && (totalPaymentAmount.compareTo(requestObject.getApprovedAmount()) == 0)) {
					TransactionRequest request = new TransactionRequest().amount(requestObject.getAmount());

					result = btgatewayObj.transaction().submitForSettlement(TransactionId, request);				
					captureResObject = processDepositeTran(result, captureResObject);

				}
				else{

					result = btgatewayObj.transaction().submitForPartialSettlement(TransactionId,
							requestObject.getAmount());

					captureResObject = processDepositeTran(result, captureResObject);
				}
			}
			else if (totaldepositedAmount.compareTo(BigDecimal.ZERO) == 0) {
				// Other systems settle the original authorization, adding the order id, only while
				// nothing has been deposited yet.
				TransactionRequest request = new TransactionRequest().orderId(requestObject.getOrderId())
						.amount(requestObject.getAmount());
				result = btgatewayObj.transaction().submitForSettlement(TransactionId, request);
				captureResObject = processDepositeTran(result, captureResObject);
			}else if (totaldepositedAmount.compareTo(BigDecimal.ZERO) > 0) {
				// already partly deposited: new sale on the vaulted token, settled at once
				TransactionRequest request = new TransactionRequest();
				// Requires the payment token saved at authorization. A negative deposited amount
				// matches no branch, so no gateway call is made and the empty response is
				// returned.
				request.amount(requestObject.getAmount()).paymentMethodToken(requestObject.getPaymentToken())
						.options().submitForSettlement(true).done();
				result = btgatewayObj.transaction().sale(request);
				captureResObject = processDepositeTran(result, captureResObject);

			}	

			// we need to mark the flag as processed
			if (shipType.equals("Complete")) {

				EntityDao savedPaymentDao = new SavedPaymentsDaoImpl();

				// Runs whichever settlement branch ran. The lookup uses the user id as a Long and
				// the payment token; only the first match gets the flag, and an empty list changes
				// nothing.
				List savedPaymentsList = savedPaymentDao.query("SavedPayments.getSavedPaymentsByMemberIdAndPaymentToken",
						new Object[] { new Long(requestObject.getUserId()), requestObject.getPaymentToken() });

				if (savedPaymentsList.size() != 0) {
					SavedPayments savedPayments = (SavedPayments) savedPaymentsList.get(0);
					savedPayments.setMarkAsProcessed(1);
				}

			}

		} catch (BrainTreeServiceErrorException e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			throw e;
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			throw new BrainTreeServiceException(e.getMessage(), "UNEXPECTED");
		}
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return captureResObject;
	}

	/**
	 * Maps a settlement or sale Result into the capture response, or throws. A failure without a
	 * Transaction throws its validation errors; otherwise one error is built from the gateway
	 * rejection reason or from the processor settlement response code and text. Unlike the sale
	 * path it reads settlement response fields, and it looks up the error bundle with the
	 * instance's storeId field.
	 */
	public HCLBrainTreeCaptureResponseObject processDepositeTran(Result<Transaction> result,
			HCLBrainTreeCaptureResponseObject captureResObject)
					throws BrainTreeServiceException, BrainTreeServiceErrorException {

		final String METHOD_NAME = "processDepositeTran";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, "processDepositeTran");
		}

		try {
			if (result.isSuccess()) {
				captureResObject.setTransactionId(result.getTarget().getId());
				captureResObject.setAmount(result.getTarget().getAmount());
				captureResObject.setStatus(result.getTarget().getStatus().toString());
			} else {
				if (result.getTransaction() == null) {
					Map responseValues = getValidationErrors(result.getErrors());
					BrainTreeServiceError error[] = getErrors(responseValues);
					LOGGER.info(" Response is not success so throwing an error   " + error + " message"
							+ result.getMessage());
					BrainTreeServiceErrorException braintreeError = new BrainTreeServiceErrorException(error);
					braintreeError.setResourceBundleName(HCLBrainTreeProcessorHelper.getInstance(storeId)
							.getErrorResourceBundleName(storeId));
					throw braintreeError;
				} else {
					Transaction transactionResponse = result.getTransaction();
					String ErrorCode = "";
					String ErrorMsg = "";

					if (transactionResponse.getGatewayRejectionReason() != null) {
						ErrorCode = transactionResponse.getGatewayRejectionReason().toString();
					} else if (transactionResponse.getProcessorSettlementResponseCode() != null) {
						ErrorCode = transactionResponse.getProcessorSettlementResponseCode().toString();
						ErrorMsg = transactionResponse.getProcessorSettlementResponseText().toString();
					}
					// ErrorCode starts as an empty string, so this branch always throws, with an
					// empty code when neither reason nor settlement code was present.
					if (ErrorCode != null) {
						BrainTreeServiceError error[] = new BrainTreeServiceError[1];
						error[0] = new BrainTreeServiceError(ErrorCode, ErrorMsg, "");

						LOGGER.info(" Response is not success so throwing an error   " + error + " message"
								+ result.getMessage());
						BrainTreeServiceErrorException braintreeError = new BrainTreeServiceErrorException(error);
						braintreeError.setResourceBundleName(HCLBrainTreeProcessorHelper.getInstance(storeId)
								.getErrorResourceBundleName(storeId));
						throw braintreeError;
					}
				}
			}

		} catch (BrainTreeServiceErrorException e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			throw e;
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			throw new BrainTreeServiceException(e.getMessage(), "UNEXPECTED");
		}
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, "processDepositeTran");
		}
		return captureResObject;
	}

	/**
	 * Runs the same sale path as authorization and returns the result as a capture response that
	 * also carries the payment token. The request is forwarded without changes.
	 */
	@Override
	public HCLBrainTreeCaptureResponseObject approveAndDeposite(TransactionRequest requestObject,
			PluginContext plugincontext, FinancialTransaction financialtransaction, boolean createPreProcessingTransaction)
					throws BrainTreeServiceErrorException, BrainTreeServiceException {

		final String METHOD_NAME = "approveAndDeposite";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}
		HCLBrainTreeCaptureResponseObject captureResObject = null;
		try {
			captureResObject = new HCLBrainTreeCaptureResponseObject();
			HCLBrainTreeResponseObject resObject = getApproveorApproveAndDepositProcessTransaction(
					requestObject, plugincontext, financialtransaction, createPreProcessingTransaction);
			captureResObject.setAmount(resObject.getAmount());
			captureResObject.setTransactionId(resObject.getTransactionId());
			captureResObject.setStatus(resObject.getStatus());
			captureResObject.setPaymentToken(resObject.getPaymentToken());

		} catch (BrainTreeServiceErrorException e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			throw e;
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			throw new BrainTreeServiceException(e.getMessage(), "UNEXPECTED");
		}
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return captureResObject;
	}

	/**
	 * Voids the given transaction id and reports id, status and amount; the sale path also calls
	 * it for a refused 3-D Secure status. A failure without a Transaction throws its validation
	 * errors, while a failed Result that carries a Transaction throws nothing and returns a
	 * response with no fields set.
	 */
	@Override
	public HCLBrainTreeDoVoidResponseObject doVoid(HCLBrainTreeRequestObject requestObject, PluginContext context,
			FinancialTransaction transaction, boolean updateFT)
					throws BrainTreeServiceException, BrainTreeServiceErrorException {

		final String METHOD_NAME = "doVoid";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}
		HCLBrainTreeDoVoidResponseObject voidResponseObject = null;

		try {
			
			Integer storeId = new Integer(transaction.getPayment().getPaymentInstruction().getStore());
			HCLBrainTreeUtility utility = HCLBrainTreeProcessorHelper.getInstance(storeId).getbraintreeUtility(storeId);

			BraintreeGateway btgatewayObj = utility.getGatewayObject(storeId);

			Result<Transaction> result = btgatewayObj.transaction().voidTransaction(requestObject.getTransactionId());
			voidResponseObject = new HCLBrainTreeDoVoidResponseObject();

			if (result.isSuccess()) {
				Transaction transactionResponse = result.getTarget();
				voidResponseObject.setTransactionId(transactionResponse.getId());
				voidResponseObject.setStatus(transactionResponse.getStatus().name());
				voidResponseObject.setAmount(result.getTarget().getAmount());

			} else {
				if (result.getTransaction() == null) {
					Map responseValues = getValidationErrors(result.getErrors());
					BrainTreeServiceError error[] = getErrors(responseValues);
					LOGGER.info(" Response is not success so throwing an error   " + error + " message"
							+ result.getMessage());
					BrainTreeServiceErrorException braintreeError = new BrainTreeServiceErrorException(error);
					braintreeError.setResourceBundleName(HCLBrainTreeProcessorHelper.getInstance(storeId)
							.getErrorResourceBundleName(storeId));
					throw braintreeError;
				}
			}

		} catch (BrainTreeServiceErrorException e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			throw e;
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			throw new BrainTreeServiceException(e.getMessage(), "UNEXPECTED");
		}
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return voidResponseObject;
	}

	/**
	 * Refunds the given transaction id for the request's order id and amount, reading the store
	 * from the credit's payment instruction. Failures are handled as in doVoid: only validation
	 * failures throw, and a failed Result carrying a Transaction returns an empty response.
	 */
	@Override
	public HCLBrainTreeRefundResponseObject refundTransaction(HCLBrainTreeRequestObject requestObject,
			PluginContext context, FinancialTransaction transaction, boolean updateFT)
					throws BrainTreeServiceException, BrainTreeServiceErrorException {

		final String METHOD_NAME = "refundTransaction";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, METHOD_NAME);
		}
		HCLBrainTreeRefundResponseObject refundResponseObject = null;
		try {
			
			Integer storeId = new Integer(transaction.getCredit().getPaymentInstruction().getStore());

			HCLBrainTreeUtility utility = HCLBrainTreeProcessorHelper.getInstance(storeId).getbraintreeUtility(storeId);

			BraintreeGateway btgatewayObj = utility.getGatewayObject(storeId);

			TransactionRefundRequest request = new TransactionRefundRequest();

			request.orderId(requestObject.getOrderId()).amount(requestObject.getAmount());

			Result<Transaction> result = btgatewayObj.transaction().refund(requestObject.getTransactionId(), request);

			refundResponseObject = new HCLBrainTreeRefundResponseObject();

			if (result.isSuccess()) {
				Transaction transactionResponse = result.getTarget();
				refundResponseObject.setTransactionId(transactionResponse.getId());
				refundResponseObject.setStatus(transactionResponse.getStatus().name());
				refundResponseObject.setAmount(result.getTarget().getAmount());
			} else {
				if (result.getTransaction() == null) {
					Map responseValues = getValidationErrors(result.getErrors());
					BrainTreeServiceError error[] = getErrors(responseValues);
					LOGGER.info(" Response is not success so throwing an error   " + error + " message"
							+ result.getMessage());
					BrainTreeServiceErrorException braintreeError = new BrainTreeServiceErrorException(error);
					braintreeError.setResourceBundleName(HCLBrainTreeProcessorHelper.getInstance(storeId)
							.getErrorResourceBundleName(storeId));
					throw braintreeError;
				}
			}

		} catch (BrainTreeServiceErrorException e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			throw e;
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			throw new BrainTreeServiceException(e.getMessage(), "UNEXPECTED");
		}
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, METHOD_NAME);
		}
		return refundResponseObject;
	}

	/**
	 * Called only from getInstance, whose class lock covers the read of the unsynchronized map.
	 */
	private static boolean isInitialized(Integer storeId) {
		return (mySelfs.containsKey(storeId));
	}

	/**
	 * Vaults a PayPal nonce for the shopper. A customer lookup chooses the path: an existing
	 * customer gets a new payment method, and a NotFoundException from find leads to creating the
	 * customer together with the nonce. The lookup uses this instance's storeId field, while both
	 * helpers use the store id on the request.
	 */
	@Override
	public HCLBrainTreeCreditCardResponseObject generatePayToken(HCLBrainTreeCreditCardRequestObject requestObject)
			throws BrainTreeServiceErrorException, BrainTreeServiceException {

		final String METHOD_NAME = "generatePayToken";
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.entering(CLASS_NAME, "generatePayToken");
		}
		HCLBrainTreeCreditCardResponseObject responseObject = new HCLBrainTreeCreditCardResponseObject();
		try {
			HCLBrainTreeUtility utility = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getbraintreeUtility(storeId);

			BraintreeGateway gateway = utility.getGatewayObject(storeId);
			// The found customer is discarded; the call serves only to raise NotFoundException for
			// an unknown user id.
			gateway.customer().find(requestObject.getUserId());
			responseObject = generatePayTokenForExistingCustomer(requestObject);
		} catch (NotFoundException e) {
			try {
				// Errors from creating the customer are handled in this inner block, because
				// exceptions thrown inside a catch clause are not seen by its sibling catch
				// clauses.
				responseObject = generatePayTokenForNewCustomer(requestObject);

			} catch (BrainTreeServiceErrorException se) {
				LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
						"Encountered exception [" + se.toString() + "]", se);
				throw se;
			} catch (Exception se) {
				LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
						"Encountered exception [" + se.toString() + "]", se);
				throw new BrainTreeServiceException(se.getMessage(),
						"UNEXPECTED");
			}
		} catch (BrainTreeServiceErrorException e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
					"Encountered exception [" + e.toString() + "]", e);
			throw e;
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Encountered exception [" + e.toString() + "]", e);
			throw new BrainTreeServiceException(e.getMessage(), "UNEXPECTED");
		}
		if (LoggingHelper.isEntryExitTraceEnabled(LOGGER)) {
			LOGGER.exiting(CLASS_NAME, "generatePayToken");
		}
		return responseObject;
	}

	/**
	 * @param cvvNonce
	 * @param payToken
	 * @param requestObject
	 * @throws BrainTreeServiceErrorException,
	 *             BrainTreeServiceException
	 */
	@Override
	public void cardVerificationByCVVAndAVS(String cvvNonce, String payToken,
			HCLBrainTreeCreditCardRequestObject requestObject)
					throws BrainTreeServiceErrorException, BrainTreeServiceException {
		try {
			// Replaces the data of vaulted card payToken from a nonce carrying the new CVV and
			// asks the gateway to verify the card. Success returns silently, and each failure with
			// a verification or errors throws a BrainTreeServiceErrorException.
			CreditCardRequest updateRequest = new CreditCardRequest().paymentMethodNonce(cvvNonce).options()
					.verifyCard(true).done();
			HCLBrainTreeUtility utility = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getbraintreeUtility(storeId);

			BraintreeGateway btgatewayObj = utility.getGatewayObject(storeId);

			Result<CreditCard> updateResult = btgatewayObj.creditCard().update(payToken, updateRequest);

			if (!updateResult.isSuccess()) {

				
				Map responseValues = new HashMap();
				
				CreditCardVerification verification = updateResult.getCreditCardVerification();
				
				// A card verification result takes precedence over validation errors; its gateway
				// rejection reason, else its processor response code, becomes the single error code.
				if (verification != null) {
					
					// A verification the processor declined has no gateway rejection reason; its
					// processor response code is the error code then.
					String gateWayRejectReason = verification.getGatewayRejectionReason() != null
							? verification.getGatewayRejectionReason().toString() : verification.getProcessorResponseCode();

					BrainTreeServiceError error[] = new BrainTreeServiceError[1];
					error[0] = new BrainTreeServiceError(gateWayRejectReason, "", "");
					LOGGER.info(" Response is not success so throwing an error   " + error + " message"
							+ updateResult.getMessage());
					BrainTreeServiceErrorException braintreeError = new BrainTreeServiceErrorException(error);
					braintreeError.setResourceBundleName(HCLBrainTreeProcessorHelper.getInstance(storeId)
							.getErrorResourceBundleName(storeId));
					throw braintreeError;
				}
				// Reached only when no verification came back. A failed Result with neither a
				// verification nor errors returns without throwing.
				if ((updateResult.getErrors() != null)) {

					responseValues = getValidationErrors(updateResult.getErrors());
					BrainTreeServiceError error[] = getErrors(responseValues);
					LOGGER.info(" Response is not success so throwing an error   " + error + " message"
							+ updateResult.getMessage());
					BrainTreeServiceErrorException braintreeError = new BrainTreeServiceErrorException(error);
					braintreeError.setResourceBundleName(HCLBrainTreeProcessorHelper.getInstance(storeId)
							.getErrorResourceBundleName(storeId));
					throw braintreeError;
				} 
			}
		} catch (BrainTreeServiceErrorException e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "METHOD_NAME",
					"Encountered exception [" + e.toString() + "]", e);
			throw e;
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "METHODNAME",
					"Encountered exception [" + e.toString() + "]", e);
			throw new BrainTreeServiceException(e.getMessage(), "UNEXPECTED");
		}
	}
/*--------------------------Util methods -----------------------------*/	
	/*
	 * Method to generate Braintree ErrorObject
	 */
	public BrainTreeServiceError[] getErrors(Map responseMap) {
		// Rebuilds one BrainTreeServiceError per index from the map made by getValidationErrors,
		// passing code, attribute and message in that order. An empty map gives an empty array.
		int numOfErrors = getErrorSize(responseMap);
		BrainTreeServiceError errors[] = new BrainTreeServiceError[numOfErrors];
		for (int i = 0; i < numOfErrors; i++) {
			String errorCode = ((String) responseMap.get(new StringBuilder().append("ERRORCODE").append(i).toString()));
			String attribute = ((String) responseMap.get(new StringBuilder().append("ATTRIBUTE").append(i).toString()));
			String msg = ((String) responseMap.get(new StringBuilder().append("MESSAGE").append(i).toString()));
			errors[i] = new BrainTreeServiceError(errorCode, attribute, msg);
		}
		return errors;
	}

	public int getErrorSize(Map response) {
		int numOfErrors = 0;
		// Counts consecutive indexes from 0 that have an ERRORCODE key, and the first gap ends the
		// count. Example: keys ERRORCODE0 and ERRORCODE2 give 1.
		for (numOfErrors = 0; response
				.get(new StringBuilder().append("ERRORCODE").append(numOfErrors).toString()) != null; numOfErrors++)
			;

		return numOfErrors;
	}

	/**
	 * Flattens every deep validation error into three keys per index j: ERRORCODEj, ATTRIBUTEj and
	 * MESSAGEj. Example: two errors give ERRORCODE0, ATTRIBUTE0, MESSAGE0, ERRORCODE1, ATTRIBUTE1
	 * and MESSAGE1, which getErrorSize counts as 2. The indexes run from 0 without gaps, which
	 * getErrorSize relies on.
	 */
	public java.util.Map getValidationErrors(ValidationErrors errorslist) {
		Map responseValues = new HashMap();
		for (int j = 0; j < errorslist.getAllDeepValidationErrors().size(); j++) {
			ValidationError error = errorslist.getAllDeepValidationErrors().get(j);
			responseValues.put(new StringBuilder().append("ERRORCODE").append(j).toString(),
					error.getCode().toString());
			responseValues.put(new StringBuilder().append("ATTRIBUTE").append(j).toString(),
					error.getAttribute().toString());
			responseValues.put(new StringBuilder().append("MESSAGE").append(j).toString(),
					error.getMessage().toString());
		}

		return responseValues;
	}

	/**
	 * Adds the nonce as a payment method of an existing gateway customer, with PayPal options for
	 * order id and payee email, and returns the token, customer id and email of the PayPal account
	 * created. A payment method of another kind fails the cast and is reported as UNEXPECTED. If
	 * handlingErrors returns without throwing, or one of the listed reflection exceptions occurs,
	 * the response is returned with no fields set.
	 */
	public HCLBrainTreeCreditCardResponseObject generatePayTokenForExistingCustomer(
			HCLBrainTreeCreditCardRequestObject requestObject)
					throws BrainTreeServiceErrorException, Exception {
		// Log entries below use the literal name saveCardToExistingCustomer, so that is the name
		// to search for.
		final String METHOD_NAME = "saveCardToExistingCustomer";
		HCLBrainTreeCreditCardResponseObject responseObject = new HCLBrainTreeCreditCardResponseObject();
		
		// The request's store hides the field here, but handlingErrors still takes its error
		// bundle from the field.
		Integer storeId = new Integer(requestObject.getStoreId());

		try {
			HCLBrainTreeUtility utility = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getbraintreeUtility(storeId);

			BraintreeGateway gateway = utility.getGatewayObject(storeId);

			String payeeEmail = utility.getConfProperty("BrainTree_PayPal_Payee_Email", storeId);

			PaymentMethodRequest request = new PaymentMethodRequest().customerId(requestObject.getUserId())

					.paymentMethodNonce(requestObject.getPayNonce()).options().paypal()
					.orderId(requestObject.getOrderId()).payeeEmail(payeeEmail).done().done();
			Result<? extends PaymentMethod> ccresult = gateway.paymentMethod().create(request);
			PaymentMethod paymentMethod = ccresult.getTarget();

			// The cast runs before the success check; on a failed Result the target is null, and
			// casting null succeeds, so control still reaches handlingErrors.
			PayPalAccount paypalAccount = (PayPalAccount) paymentMethod;

			if (ccresult.isSuccess()) {
				responseObject.setPayToken(paypalAccount.getToken());
				responseObject.setMemberId(paypalAccount.getCustomerId());
				responseObject.setPaymentAccount(paypalAccount.getEmail());

			} else {			

				handlingErrors(ccresult);

			}

		} catch (ClassNotFoundException | SecurityException | NoSuchMethodException | IllegalArgumentException
				| InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		} catch (BrainTreeServiceErrorException e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "saveCardToExistingCustomer",
					"Encountered exception [" + e.toString() + "]", e);
			throw e;
		} catch (Exception e) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "saveCardToExistingCustomer",
					"Encountered exception [" + e.toString() + "]", e);
			throw new BrainTreeServiceException(e.getMessage(), "UNEXPECTED");
		}
		return responseObject;
	}

	/**
	 * Creates a gateway customer whose id is the user id, with the nonce and PayPal options
	 * attached. It returns the email and token of the customer's first PayPal account together
	 * with the request's payment method id. A failed Result without errors, or one of the listed
	 * reflection exceptions, leaves the response with no fields set.
	 */
	public HCLBrainTreeCreditCardResponseObject generatePayTokenForNewCustomer(
			HCLBrainTreeCreditCardRequestObject requestObject)
					throws BrainTreeServiceErrorException, Exception {
		final String METHOD_NAME = "generatePayTokenForNewCustomer";

		HCLBrainTreeCreditCardResponseObject responseObject = new HCLBrainTreeCreditCardResponseObject();
		Integer storeId = new Integer(requestObject.getStoreId());
		
		try {
			//paypal method
			HCLBrainTreeUtility utility = HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getbraintreeUtility(storeId);
			BraintreeGateway gateway = utility.getGatewayObject(storeId);
			
			CustomerRequest request = new CustomerRequest().id(requestObject.getUserId()).paymentMethodNonce(requestObject.getPayNonce());

			String payeeEmail = utility.getConfProperty("BrainTree_PayPal_Payee_Email", storeId);
			request.options().paypal().orderId(requestObject.getOrderId()).payeeEmail(payeeEmail).done().done();
			
			Result<Customer> result = gateway.customer().create(request);

			if (result.isSuccess()) {

				responseObject.setPaymentMethodId(requestObject.getPayMethodId());
				// get(0) expects the nonce to have produced a PayPal account; an empty list throws
				// and is reported as UNEXPECTED.
				responseObject.setPaymentAccount(result.getTarget().getPayPalAccounts().get(0).getEmail());
				responseObject.setPayToken(result.getTarget().getPayPalAccounts().get(0).getToken());

			}
			else {
				
				Map responseValues = new HashMap();

				if (result.getErrors() != null) {

					responseValues = getValidationErrors(result.getErrors());
					BrainTreeServiceError error[] = getErrors(responseValues);
					LOGGER.info(" Response is not success so throwing an error   " + error
							+ " message" + result.getMessage());
					BrainTreeServiceErrorException braintreeError = new BrainTreeServiceErrorException(error);
					braintreeError.setResourceBundleName(HCLBrainTreeProcessorHelper.getInstance(storeId)
							.getErrorResourceBundleName(storeId));
					throw braintreeError;
				}		

			}
		} catch (ClassNotFoundException | SecurityException | NoSuchMethodException | IllegalArgumentException
				| InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		} catch (BrainTreeServiceErrorException be) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "generatePayTokenForNewCustomer",
					"Encountered exception [" + be.toString() + "]", be);
			throw be;
		} catch (Exception e1) {
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "generatePayTokenForNewCustomer",
					"Encountered exception [" + e1.toString() + "]", e1);
			throw new BrainTreeServiceException(e1.getMessage(), "UNEXPECTED");
		}
		return responseObject;
	}

	/**
	 * Throws for a failed payment-method result: a card verification becomes one error from its
	 * gateway rejection reason or processor response code, otherwise the validation errors are
	 * converted; with neither, it returns without throwing.
	 */
	public void handlingErrors(Result<? extends PaymentMethod> ccresult)
			throws Exception, BrainTreeServiceErrorException {

		CreditCardVerification verification = ccresult.getCreditCardVerification();
		ValidationErrors validationErrors = ccresult.getErrors();
		Map responseValues = new HashMap();

		if (verification != null) {

			String gateWayRejectReason = verification.getGatewayRejectionReason() != null
					? verification.getGatewayRejectionReason().toString() : verification.getProcessorResponseCode();

			BrainTreeServiceError error[] = new BrainTreeServiceError[1];
			error[0] = new BrainTreeServiceError(gateWayRejectReason, "", "");

			BrainTreeServiceErrorException braintreeError = new BrainTreeServiceErrorException(error);
			// The bundle name is looked up with this instance's storeId field, not with the store
			// on the request.
			braintreeError.setResourceBundleName(HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getErrorResourceBundleName(storeId));
			throw braintreeError;

		}

		// Never reached when a verification is present, so validation errors are reported only
		// when no verification came back.
		if (validationErrors != null) {		

			responseValues = getValidationErrors(validationErrors);

			BrainTreeServiceError error[] = getErrors(responseValues);
			BrainTreeServiceErrorException braintreeError = new BrainTreeServiceErrorException(error);
			braintreeError.setResourceBundleName(HCLBrainTreeProcessorHelper.getInstance(storeId)
					.getErrorResourceBundleName(storeId));
			throw braintreeError;
		}

	}



}
