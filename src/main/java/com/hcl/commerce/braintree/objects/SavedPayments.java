/*
 * Maps each saved-payments row to a JPA entity, with one named query that finds rows by member id
 * and payment token, bound in that order as ?1 and ?2. The key carries no generation annotation,
 * so it must be set before persist; the DAO's generatePrimaryKey supplies one above the current
 * maximum. The remaining columns hold the vaulted token, a displayable account, the method type
 * and several integer flags that the plug-in sets as the payment moves on.
 */
package com.hcl.commerce.braintree.objects;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * A payment method vaulted at the gateway for a member, one row of X_SAVEDPAYMENTS.
 */
@Entity
@Table(name = "X_SAVEDPAYMENTS")
@NamedQuery(name = "SavedPayments.getSavedPaymentsByMemberIdAndPaymentToken",
		query = "SELECT s FROM SavedPayments s WHERE s.memberId = ?1 AND s.paymentToken = ?2")
public class SavedPayments {

	/**
	 * Assigned by the caller before persist; nothing in this class generates it.
	 */
	@Id
	@Column(name = "SAVEDPAYMENTS_ID")
	private Long savedPaymentsId;

	/**
	 * A Long here, while the credit-card response object carries the member id as a string, so
	 * copying between them needs a conversion.
	 */
	@Column(name = "MEMBER_ID")
	private Long memberId;

	@Column(name = "STOREENT_ID")
	private Integer storeId;

	/**
	 * Holds the store's payment method name, e.g. BrainTreeCreditCard.
	 */
	@Column(name = "PAYMENTMETHOD_ID")
	private String paymentMethodId;

	/**
	 * Holds the card brand for cards, e.g. Visa in the tests.
	 */
	@Column(name = "PAYMENT_TYPE")
	private String paymentType;

	/**
	 * The gateway's token for the vaulted method, and the second key of the named query.
	 */
	@Column(name = "PAYMENT_TOKEN")
	private String paymentToken;

	/**
	 * Never the full number: the tests find a masked card such as 411111******1111, or a wallet
	 * label or account name for other methods.
	 */
	@Column(name = "PAYMENT_ACCOUNT")
	private String paymentAccount;

	/**
	 * Kept as text, not as a date type.
	 */
	@Column(name = "EXPIRY_DATE")
	private String expiryDate;

	/**
	 * The tests find 0 here after a card is saved during a checkout approval.
	 */
	@Column(name = "ADDED_IN_AUTH")
	private Integer addedInAuth;

	@Column(name = "ADDED_IN_PIAUTH")
	private Integer addedInPIAuth;

	@Column(name = "ADDED_IN_AUTH_DATE")
	private Timestamp addedInAuthDate;

	/**
	 * The tests find 1 here once the payment has been deposited.
	 */
	@Column(name = "MARK_AS_PROCESSED")
	private Integer markAsProcessed;

	@Column(name = "MARKFORDELETE")
	private Integer markForDelete;

	public Long getSavedPaymentsId() {
		return savedPaymentsId;
	}

	public void setSavedPaymentsId(Long savedPaymentsId) {
		this.savedPaymentsId = savedPaymentsId;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Integer getStoreId() {
		return storeId;
	}

	public void setStoreId(Integer storeId) {
		this.storeId = storeId;
	}

	public String getPaymentMethodId() {
		return paymentMethodId;
	}

	public void setPaymentMethodId(String paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getPaymentToken() {
		return paymentToken;
	}

	public void setPaymentToken(String paymentToken) {
		this.paymentToken = paymentToken;
	}

	public String getPaymentAccount() {
		return paymentAccount;
	}

	public void setPaymentAccount(String paymentAccount) {
		this.paymentAccount = paymentAccount;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public Integer getAddedInAuth() {
		return addedInAuth;
	}

	public void setAddedInAuth(Integer addedInAuth) {
		this.addedInAuth = addedInAuth;
	}

	public Integer getAddedInPIAuth() {
		return addedInPIAuth;
	}

	public void setAddedInPIAuth(Integer addedInPIAuth) {
		this.addedInPIAuth = addedInPIAuth;
	}

	public Timestamp getAddedInAuthDate() {
		return addedInAuthDate;
	}

	public void setAddedInAuthDate(Timestamp addedInAuthDate) {
		this.addedInAuthDate = addedInAuthDate;
	}

	public Integer getMarkAsProcessed() {
		return markAsProcessed;
	}

	public void setMarkAsProcessed(Integer markAsProcessed) {
		this.markAsProcessed = markAsProcessed;
	}

	public Integer getMarkForDelete() {
		return markForDelete;
	}

	public void setMarkForDelete(Integer markForDelete) {
		this.markForDelete = markForDelete;
	}
}
