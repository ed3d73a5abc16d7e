/*
 * Turns status text into one of seven objects or an SdkUnknown keeping that text; matching is
 * case-sensitive, so "running" is unknown. SdkUnknown isn't a data class, so two with equal text
 * are unequal.
 */
package aws.sdk.kotlin.services.cloudhsm.model

sealed class HsmStatus(val value: String) {
    object Pending : HsmStatus("PENDING")
    object Running : HsmStatus("RUNNING")
    object Updating : HsmStatus("UPDATING")
    object Suspended : HsmStatus("SUSPENDED")
    object Terminating : HsmStatus("TERMINATING")
    object Terminated : HsmStatus("TERMINATED")
    object Degraded : HsmStatus("DEGRADED")
    class SdkUnknown(value: String) : HsmStatus(value)

    override fun toString() = value

    companion object {
        fun fromValue(str: String): HsmStatus =
            listOf(Pending, Running, Updating, Suspended, Terminating, Terminated, Degraded).find { it.value == str }
                ?: SdkUnknown(str)
    }
}
