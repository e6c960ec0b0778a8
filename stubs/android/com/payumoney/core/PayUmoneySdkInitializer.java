// Stand-in for the PayUmoney SDK (not served by any registry): holds a payment's parameters for
// PayUmoneyFlowManager; nothing is sent anywhere.
package com.payumoney.core;

public class PayUmoneySdkInitializer {

    public static class PaymentParam {
        private final String txnId;
        private final String amount;

        private PaymentParam(Builder builder) {
            txnId = builder.txnId;
            amount = builder.amount;
        }

        public String getTxnId() {
            return txnId;
        }

        public String getAmount() {
            return amount;
        }

        /**
         * Merchant and payer values are accepted and dropped: no gateway is reached.
         */
        public static class Builder {
            private String txnId;
            private String amount;

            public Builder setMerchantId(String merchantId) {
                return this;
            }

            public Builder setKey(String key) {
                return this;
            }

            public Builder setTxnId(String txnId) {
                this.txnId = txnId;
                return this;
            }

            public Builder setAmount(String amount) {
                this.amount = amount;
                return this;
            }

            public Builder setPhone(String phone) {
                return this;
            }

            public Builder setFirstName(String firstName) {
                return this;
            }

            public Builder setEmail(String email) {
                return this;
            }

            public PaymentParam build() {
                return new PaymentParam(this);
            }
        }
    }
}
