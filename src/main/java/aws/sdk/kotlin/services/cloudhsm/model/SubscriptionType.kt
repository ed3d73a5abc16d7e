/*
 * As with HsmStatus, only the exact text "PRODUCTION" gives Production; any other text becomes a
 * new SdkUnknown holding it.
 */
package aws.sdk.kotlin.services.cloudhsm.model

sealed class SubscriptionType(val value: String) {
    object Production : SubscriptionType("PRODUCTION")
    class SdkUnknown(value: String) : SubscriptionType(value)

    override fun toString() = value

    companion object {
        fun fromValue(str: String): SubscriptionType = if (str == Production.value) Production else SdkUnknown(str)
    }
}
