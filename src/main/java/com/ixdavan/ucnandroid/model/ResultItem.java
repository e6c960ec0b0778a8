/*
 * Gson-mapped record of one entry: set-top box, contract, customer, amount, expiry, status and
 * transaction fields, each bound to its JSON key by @SerializedName.
 */
package com.ixdavan.ucnandroid.model;

import com.google.gson.annotations.SerializedName;

public class ResultItem{

	@SerializedName("ExpiryDate")
	private String ExpiryDate;

	@SerializedName("IsLCOSignedPaymentGatewayOption")
	private String IsLCOSignedPaymentGatewayOption;

	@SerializedName("CustomerEntityID")
	private String CustomerEntityID;

	@SerializedName("Status")
	private String status;

	@SerializedName("BoxName")
	private String boxName;

	@SerializedName("SetTopBoxNo")
	private String setTopBoxNo;

	/**
	 * ContractNo and CustomerID are ints and Amount is a double, so when Gson finds no such key
	 * they stay 0 rather than null, and a non-numeric value in them makes parsing fail.
	 */
	@SerializedName("ContractNo")
	private int contractNo;

	@SerializedName("Amount")
	private double amount;

	@SerializedName("CustomerID")
	private int customerID;

	@SerializedName("BoxType")
	private String boxType;

	/**
	 * TransactionDate and TransactionID have getters but no setters, so only Gson's reflective
	 * field writes fill them.
	 */
	@SerializedName("TransactionDate")
	private String transactionDate;

	@SerializedName("TransactionID")
	private String transactionID;

	public String getExpiryDate() {
		return ExpiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		ExpiryDate = expiryDate;
	}

	public String getIsLCOSignedPaymentGatewayOption() {
		return IsLCOSignedPaymentGatewayOption;
	}

	public void setIsLCOSignedPaymentGatewayOption(String isLCOSignedPaymentGatewayOption) {
		IsLCOSignedPaymentGatewayOption = isLCOSignedPaymentGatewayOption;
	}

	public String getCustomerEntityID() {
		return CustomerEntityID;
	}

	public void setCustomerEntityID(String customerEntityID) {
		CustomerEntityID = customerEntityID;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	public void setBoxName(String boxName){
		this.boxName = boxName;
	}


	public String getBoxName(){
		return boxName;
	}


	public void setSetTopBoxNo(String setTopBoxNo){
		this.setTopBoxNo = setTopBoxNo;
	}

	public String getSetTopBoxNo(){
		return setTopBoxNo;
	}


	public void setContractNo(int contractNo){
		this.contractNo = contractNo;
	}

	public int getContractNo(){
		return contractNo;
	}

	public void setAmount(double amount){
		this.amount = amount;
	}

	public double getAmount(){
		return amount;
	}

	public void setCustomerID(int customerID){
		this.customerID = customerID;
	}

	public int getCustomerID(){
		return customerID;
	}

	public void setBoxType(String boxType){
		this.boxType = boxType;
	}

	public String getBoxType(){
		return boxType;
	}

	public String getTransactionDate(){
		return transactionDate;
	}

	public String getTransactionID(){
		return transactionID;
	}

	/**
	 * Lists status, boxName, setTopBoxNo, contractNo, amount, customerID, boxType and ExpiryDate;
	 * IsLCOSignedPaymentGatewayOption, CustomerEntityID and the two transaction fields are left
	 * out.
	 */
	@Override
 	public String toString(){
		return
			"ResultItem{" +
					"status = '" + status + '\'' +
					",boxName = '" + boxName + '\'' +
					",setTopBoxNo = '" + setTopBoxNo + '\'' +
					",contractNo = '" + contractNo + '\'' +
					",amount = '" + amount + '\'' +
					",customerID = '" + customerID + '\'' +
					",boxType = '" + boxType + '\'' +
					",ExpiryDate = '" + ExpiryDate + '\'' +
					"}";
		}
}
