/*
 * Holds an order id and signature built through Builder, which rejects null at each setter and
 * empty or unset values at build.
 */
package com.ralvomex.paysdk

data class RalvoMexPayParams(val orderId: String? = null, val signature: String? = null) {
    companion object

    class Builder {
        private var orderId: String? = null
        private var signature: String? = null

        /**
         * requireNotNull throws IllegalArgumentException with this message on null; an empty
         * string passes here and fails only in build.
         */
        fun setOrderId(orderId: String?) = apply { requireNotNull(orderId, {">>> RalvoMexPayParamsBuilder: orderId must not be null"}); this.orderId = orderId }

        fun setSignature(signature: String?) = apply { requireNotNull(signature, {">>> RalvoMexPayParamsBuilder: signature must not be null"}); this.signature = signature }

        fun build(): RalvoMexPayParams {
            if (isValid()) {
                return RalvoMexPayParams(orderId, signature)
            } else {
                throw IllegalArgumentException(">>> RalvoMexPayParamsBuilder build: some required fields are left null or empty")
            }
        }
        /**
         * Both fields must be non-empty, so a builder with either setter never called cannot
         * build.
         */
        private fun isValid(): Boolean {
            return !orderId.isNullOrEmpty() && !signature.isNullOrEmpty()
        }
    }
}
