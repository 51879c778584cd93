/*
 * Declares the contract for a processor that runs card payment operations against the Braintree
 * gateway, one that can be supplied to the commerce payment plugin layer. The operations cover
 * issuing client tokens, authorizing, capturing, authorizing and capturing in one step, voiding,
 * refunding, turning card details into tokens, and checking a stored card by CVV and AVS.
 * Authorization and the one-step capture take a Braintree SDK TransactionRequest. Capture, void
 * and refund take the module's own request object. Most money operations also take the plugin
 * context, a FinancialTransaction and a boolean flag.
 */
package com.hcl.commerce.payments.braintree.processor;

import com.braintreegateway.TransactionRequest;
import com.hcl.commerce.payments.braintree.services.BrainTreeServiceErrorException;
import com.hcl.commerce.payments.braintree.services.BrainTreeServiceException;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeAuthorizationResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeCaptureResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeCreditCardRequestObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeCreditCardResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeDoVoidResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeRefundResponseObject;
import com.hcl.commerce.payments.braintree.valueobjects.HCLBrainTreeRequestObject;
import com.ibm.commerce.exception.ECApplicationException;
import com.ibm.commerce.payments.plugin.FinancialTransaction;
import com.ibm.commerce.payments.plugin.PluginContext;

/**
 * The interface sets no call order, but the parameter names tie capture, void and refund to an
 * earlier authorization FinancialTransaction, passed as authFt. Gateway failures are reported
 * through two checked exceptions: BrainTreeServiceErrorException and BrainTreeServiceException.
 * Client token generation is the one exception to this, throwing the commerce
 * ECApplicationException instead. Tokenizing and card verification take only card data and no
 * plugin context. The verification method returns nothing, so callers learn that it failed only
 * from a thrown exception. Each boolean parameter is passed straight through, and its exact effect
 * depends on the implementation.
 */
public interface HCLBrainTreeProcessor {

    /************************************************************************
     * Client Token Generation
     ***********************************************************************/
    public String generateClientToken(String merchantId)
            throws ECApplicationException;

    /************************************************************************
     * Capture Operations
     ***********************************************************************/

    public HCLBrainTreeCaptureResponseObject capture(HCLBrainTreeRequestObject request, PluginContext ctx, FinancialTransaction authFt, boolean updateFT)
            throws BrainTreeServiceErrorException, BrainTreeServiceException;

    /*******************
     * Authorization
     *******************/
    public HCLBrainTreeAuthorizationResponseObject authorization(TransactionRequest request,
            PluginContext ctx, FinancialTransaction financialTransaction, boolean createTransactionFlag)
                    throws BrainTreeServiceErrorException, BrainTreeServiceException;

    //////////////////////////////////////////////////////////////////////
    //// Is Authorized and Capture Operations
    //////////////////////////////////////////////////////////////////////

    public HCLBrainTreeCaptureResponseObject approveAndDeposite(TransactionRequest request,
            PluginContext ctx, FinancialTransaction authFt, boolean createPreProcessingTransaction)
                    throws BrainTreeServiceErrorException, BrainTreeServiceException;

    //////////////////////////////////////////////////////////////////////
    //// Void Operations
    //////////////////////////////////////////////////////////////////////

    public HCLBrainTreeDoVoidResponseObject doVoid(HCLBrainTreeRequestObject request, PluginContext ctx, FinancialTransaction authFt,
            boolean updateFT) throws BrainTreeServiceErrorException, BrainTreeServiceException;

    ////////////////////////////////////////////////////////////////////////
    ////// Refund Operations
    ////////////////////////////////////////////////////////////////////////

    public HCLBrainTreeRefundResponseObject refundTransaction(HCLBrainTreeRequestObject request, PluginContext pluginContext,
            FinancialTransaction authFt, boolean updateFT) throws BrainTreeServiceErrorException, BrainTreeServiceException;

    //////////////////////////////////////////////////////////////////////////
    ///// Tokenize Operations
    //////////////////////////////////////////////////////////////////////////

    public HCLBrainTreeCreditCardResponseObject generatePayToken(HCLBrainTreeCreditCardRequestObject request)
            throws BrainTreeServiceErrorException, BrainTreeServiceException;

    ///////////////////////////////////////////////////////////////////////////
    ///// Card Verification Operation
    ///////////////////////////////////////////////////////////////////////////
    public void cardVerificationByCVVAndAVS(String cardToken, String cvvCode,
            HCLBrainTreeCreditCardRequestObject request)
                    throws BrainTreeServiceErrorException, BrainTreeServiceException;

}
