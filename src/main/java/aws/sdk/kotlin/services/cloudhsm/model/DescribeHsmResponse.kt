/*
 * Holds the DescribeHsm result as an immutable data class whose 21 fields are all nullable, so an
 * absent field is simply null; Builder gathers the fields as mutable properties and build() turns
 * them into one response.
 */
package aws.sdk.kotlin.services.cloudhsm.model

data class DescribeHsmResponse(
    val availabilityZone: String?,
    val eniId: String?,
    val eniIp: String?,
    val hsmArn: String?,
    val hsmType: String?,
    val iamRoleArn: String?,
    val partitions: List<String>?,
    val serialNumber: String?,
    val serverCertLastUpdated: String?,
    val serverCertUri: String?,
    val softwareVersion: String?,
    val sshKeyLastUpdated: String?,
    val sshPublicKey: String?,
    val status: HsmStatus?,
    val statusDetails: String?,
    val subnetId: String?,
    val subscriptionEndDate: String?,
    val subscriptionStartDate: String?,
    val subscriptionType: SubscriptionType?,
    val vendorName: String?,
    val vpcId: String?,
) {
    /**
     * Every property starts null, so any field never set comes out null.
     */
    class Builder {
        var availabilityZone: String? = null
        var eniId: String? = null
        var eniIp: String? = null
        var hsmArn: String? = null
        var hsmType: String? = null
        var iamRoleArn: String? = null
        var partitions: List<String>? = null
        var serialNumber: String? = null
        var serverCertLastUpdated: String? = null
        var serverCertUri: String? = null
        var softwareVersion: String? = null
        var sshKeyLastUpdated: String? = null
        var sshPublicKey: String? = null
        var status: HsmStatus? = null
        var statusDetails: String? = null
        var subnetId: String? = null
        var subscriptionEndDate: String? = null
        var subscriptionStartDate: String? = null
        var subscriptionType: SubscriptionType? = null
        var vendorName: String? = null
        var vpcId: String? = null

        /**
         * Arguments go by position in the constructor's order; most are String?, so swapping two
         * would still compile and misplace values. Each call makes a new response, passing the
         * partitions list reference as is.
         */
        fun build() = DescribeHsmResponse(
            availabilityZone, eniId, eniIp, hsmArn, hsmType, iamRoleArn, partitions, serialNumber,
            serverCertLastUpdated, serverCertUri, softwareVersion, sshKeyLastUpdated, sshPublicKey, status,
            statusDetails, subnetId, subscriptionEndDate, subscriptionStartDate, subscriptionType, vendorName,
            vpcId
        )
    }
}
