/*
 * Payment result record in which every value is a String: transaction ids, status and message,
 * amount and currency, card and holder details, billing address, contact data and a signature.
 */
package com.ixdavan.ucnandroid.object.gson;

public class PaymentResponseRootObject {
    /**
     * The fields starting with Tx use capitalised names, unlike the camelCase fields below.
     */
    public String TxId;
    public String TxRefNo;
    public String TxGateway;
    public String TxStatus;
    public String TxMsg;
    public String authIdCode;
    public String paymentMode;
    public String transactionId;
    public String amount;
    public String currency;
    public String cardType;
    public String expiryMonth;
    public String expiryYear;
    public String firstName;
    public String lastName;
    public String pgTxnNo;
    public String issuerRefNo;
    public String addressStreet1;
    public String addressStreet2;
    public String addressCity;
    public String addressState;
    public String addressCountry;
    public String addressZip;
    public String email;
    public String pgRespCode;
    public String txn3DSecure;
    public String eci;
    public String CustomerId;
    /**
     * The mcp, requested, exchange-rate and dcc fields carry the currency-conversion side of the
     * amount.
     */
    public String mcpAmount;
    public String mcpCurrency;
    public String requestedAmount;
    public String requestedCurrency;
    public String exchangeRate;
    public String offerExchangeRate;
    public String dccAmount;
    public String dccCurrency;
    public String dccOfferId;
    public String signature;
    /**
     * Card data appears here only in masked and encrypted forms, alongside the holder name and
     * card code.
     */
    public String maskedCardNumber;
    public String cardHolderName;
    public String cardCode;
    public String encryptedCardNumber;
    public String txnType;
    public String txnDateTime;
    public String isCOD;
    public String mobileNo;
    public String impsMobileNumber;
    public String impsMmid;
}
