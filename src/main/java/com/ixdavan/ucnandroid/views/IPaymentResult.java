/*
 * Callbacks reporting a payment step and whether adding a receipt succeeded or failed.
 */
package com.ixdavan.ucnandroid.views;

public interface IPaymentResult {
  void payUMoneyResult();
  void addReceiptResult(String Message);
  void addReceiptError(String Message);
}
