/*
 * Turns the HTTP response of a DescribeHsm call into either a filled DescribeHsmResponse or a
 * thrown exception. A status outside 200..299 goes to throwDescribeHsmError, which reads the body
 * once, parses the error code and picks an exception deserializer for that code. A success reads
 * the whole body and hands it to deserializeDescribeHsmOperationBody, which walks the JSON object
 * and writes each known field into a builder. The builder is built only after the body has been
 * fully walked.
 */
package aws.sdk.kotlin.services.cloudhsm.transform

import aws.sdk.kotlin.runtime.http.setAseErrorMetadata
import aws.sdk.kotlin.runtime.http.withPayload
import aws.sdk.kotlin.runtime.protocol.json.RestJsonErrorDeserializer
import aws.sdk.kotlin.services.cloudhsm.model.CloudHsmException
import aws.sdk.kotlin.services.cloudhsm.model.DescribeHsmResponse
import aws.sdk.kotlin.services.cloudhsm.model.HsmStatus
import aws.sdk.kotlin.services.cloudhsm.model.SubscriptionType
import aws.smithy.kotlin.runtime.client.ExecutionContext
import aws.smithy.kotlin.runtime.http.readAll
import aws.smithy.kotlin.runtime.http.response.HttpResponse
import aws.smithy.kotlin.runtime.serde.SdkFieldDescriptor
import aws.smithy.kotlin.runtime.serde.SdkObjectDescriptor
import aws.smithy.kotlin.runtime.serde.SerialKind
import aws.smithy.kotlin.runtime.serde.deserializeList
import aws.smithy.kotlin.runtime.serde.deserializeStruct
import aws.smithy.kotlin.runtime.serde.json.JsonDeserializer
import aws.smithy.kotlin.runtime.serde.json.JsonSerialName

internal class DescribeHsmOperationDeserializer {
    /**
     * Only 2xx counts as success: a 404 throws here, while a 204 goes on and parses whatever body
     * it has. Since throwDescribeHsmError returns Nothing, control never reaches the builder on an
     * error status.
     */
    suspend fun deserialize(context: ExecutionContext, response: HttpResponse): DescribeHsmResponse {
        if (response.status !in 200..299) throwDescribeHsmError(context, response)
        val builder = DescribeHsmResponse.Builder()
        // The whole body is read into memory before parsing, and fields missing from the JSON keep
        // whatever the builder holds by default.
        deserializeDescribeHsmOperationBody(builder, response.body.readAll())
        return builder.build()
    }
}

/**
 * Always ends by throwing, which the Nothing return type enforces, so callers can treat a call to
 * it as the end of the path.
 */
internal suspend fun throwDescribeHsmError(context: ExecutionContext, response: HttpResponse): Nothing {
    val payload = response.body.readAll()
    // The payload is read from the body only here, and the wrapped response carrying it is what
    // gets passed on below and stored as error metadata.
    val wrappedResponse = response.withPayload(payload)
    val errorDetails = try {
        RestJsonErrorDeserializer.deserialize(response.headers, payload)
    } catch (ex: Exception) {
        val e = CloudHsmException("Failed to parse response as 'awsJson1_1' error", ex)
        e.setAseErrorMetadata(wrappedResponse, null)
        throw e
    }

    // Codes are matched by exact string, so any code not listed, including one that differs only
    // in case, falls to the generic CloudHsmException carrying the parsed message.
    val e = when (errorDetails.code) {
        "InvalidRequestException" -> InvalidRequestExceptionDeserializer().deserialize(context, wrappedResponse)
        "CloudHsmInternalException" -> CloudHsmInternalExceptionDeserializer().deserialize(context, wrappedResponse)
        "CloudHsmServiceException" -> CloudHsmServiceExceptionDeserializer().deserialize(context, wrappedResponse)
        else -> CloudHsmException(errorDetails.message)
    }
    // Metadata is attached on every branch, whether the exception came from a specific
    // deserializer or the generic fallback.
    e.setAseErrorMetadata(wrappedResponse, errorDetails)
    throw e
}

/**
 * The descriptors are local, so they are rebuilt on every call, and their JSON names must match
 * the response keys exactly, case included.
 */
internal fun deserializeDescribeHsmOperationBody(builder: DescribeHsmResponse.Builder, payload: ByteArray) {
    val deserializer = JsonDeserializer(payload)
    val AVAILABILITYZONE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("AvailabilityZone"))
    val ENIID_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("EniId"))
    val ENIIP_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("EniIp"))
    val HSMARN_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("HsmArn"))
    val HSMTYPE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("HsmType"))
    val IAMROLEARN_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("IamRoleArn"))
    val PARTITIONS_DESCRIPTOR = SdkFieldDescriptor(SerialKind.List, JsonSerialName("Partitions"))
    val SERIALNUMBER_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("SerialNumber"))
    val SERVERCERTLASTUPDATED_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("ServerCertLastUpdated"))
    val SERVERCERTURI_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("ServerCertUri"))
    val SOFTWAREVERSION_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("SoftwareVersion"))
    val SSHKEYLASTUPDATED_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("SshKeyLastUpdated"))
    val SSHPUBLICKEY_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("SshPublicKey"))
    val STATUS_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("Status"))
    val STATUSDETAILS_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("StatusDetails"))
    val SUBNETID_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("SubnetId"))
    val SUBSCRIPTIONENDDATE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("SubscriptionEndDate"))
    val SUBSCRIPTIONSTARTDATE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("SubscriptionStartDate"))
    val SUBSCRIPTIONTYPE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("SubscriptionType"))
    val VENDORNAME_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("VendorName"))
    val VPCID_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("VpcId"))
    // The when below tells fields apart by each descriptor's index, so every descriptor it matches
    // must be registered here.
    val OBJ_DESCRIPTOR = SdkObjectDescriptor.build {
        field(AVAILABILITYZONE_DESCRIPTOR)
        field(ENIID_DESCRIPTOR)
        field(ENIIP_DESCRIPTOR)
        field(HSMARN_DESCRIPTOR)
        field(HSMTYPE_DESCRIPTOR)
        field(IAMROLEARN_DESCRIPTOR)
        field(PARTITIONS_DESCRIPTOR)
        field(SERIALNUMBER_DESCRIPTOR)
        field(SERVERCERTLASTUPDATED_DESCRIPTOR)
        field(SERVERCERTURI_DESCRIPTOR)
        field(SOFTWAREVERSION_DESCRIPTOR)
        field(SSHKEYLASTUPDATED_DESCRIPTOR)
        field(SSHPUBLICKEY_DESCRIPTOR)
        field(STATUS_DESCRIPTOR)
        field(STATUSDETAILS_DESCRIPTOR)
        field(SUBNETID_DESCRIPTOR)
        field(SUBSCRIPTIONENDDATE_DESCRIPTOR)
        field(SUBSCRIPTIONSTARTDATE_DESCRIPTOR)
        field(SUBSCRIPTIONTYPE_DESCRIPTOR)
        field(VENDORNAME_DESCRIPTOR)
        field(VPCID_DESCRIPTOR)
    }

    deserializer.deserializeStruct(OBJ_DESCRIPTOR) {
        // Each pass reads one key. A key with no descriptor goes to skipValue, so its value is
        // consumed and parsing stays aligned, and null means the object has ended.
        loop@while (true) {
            when(findNextFieldIndex()) {
                // If a key appears twice, the later value overwrites the earlier one in the
                // builder.
                AVAILABILITYZONE_DESCRIPTOR.index -> builder.availabilityZone = deserializeString()
                ENIID_DESCRIPTOR.index -> builder.eniId = deserializeString()
                ENIIP_DESCRIPTOR.index -> builder.eniIp = deserializeString()
                HSMARN_DESCRIPTOR.index -> builder.hsmArn = deserializeString()
                HSMTYPE_DESCRIPTOR.index -> builder.hsmType = deserializeString()
                IAMROLEARN_DESCRIPTOR.index -> builder.iamRoleArn = deserializeString()
                // A fresh list is made each time the key is seen, so the builder gets an empty
                // list for [] rather than keeping null. For example, ["p1", null, "p2"] yields
                // [p1, p2].
                PARTITIONS_DESCRIPTOR.index -> {
                    val partitions = mutableListOf<String>()
                    deserializer.deserializeList(PARTITIONS_DESCRIPTOR) {
                        while (hasNextElement()) {
                            // null list entries are consumed and dropped
                            val partition = if (nextHasValue()) {
                                deserializeString()
                            } else {
                                deserializeNull()
                                // The continue jumps past the add, so a null entry leaves no gap
                                // or placeholder in the list.
                                continue
                            }
                            partitions.add(partition)
                        }
                    }
                    builder.partitions = partitions
                }
                SERIALNUMBER_DESCRIPTOR.index -> builder.serialNumber = deserializeString()
                SERVERCERTLASTUPDATED_DESCRIPTOR.index -> builder.serverCertLastUpdated = deserializeString()
                SERVERCERTURI_DESCRIPTOR.index -> builder.serverCertUri = deserializeString()
                SOFTWAREVERSION_DESCRIPTOR.index -> builder.softwareVersion = deserializeString()
                SSHKEYLASTUPDATED_DESCRIPTOR.index -> builder.sshKeyLastUpdated = deserializeString()
                SSHPUBLICKEY_DESCRIPTOR.index -> builder.sshPublicKey = deserializeString()
                // The status arrives as a string and is turned into HsmStatus through fromValue
                // before it is stored.
                STATUS_DESCRIPTOR.index -> builder.status = deserializeString().let { HsmStatus.fromValue(it) }
                STATUSDETAILS_DESCRIPTOR.index -> builder.statusDetails = deserializeString()
                SUBNETID_DESCRIPTOR.index -> builder.subnetId = deserializeString()
                SUBSCRIPTIONENDDATE_DESCRIPTOR.index -> builder.subscriptionEndDate = deserializeString()
                SUBSCRIPTIONSTARTDATE_DESCRIPTOR.index -> builder.subscriptionStartDate = deserializeString()
                // SubscriptionType is converted from its string the same way as the status above.
                SUBSCRIPTIONTYPE_DESCRIPTOR.index -> builder.subscriptionType = deserializeString().let { SubscriptionType.fromValue(it) }
                VENDORNAME_DESCRIPTOR.index -> builder.vendorName = deserializeString()
                VPCID_DESCRIPTOR.index -> builder.vpcId = deserializeString()
                // The labelled break is needed because a plain break inside when would not leave
                // the enclosing while loop.
                null -> break@loop
                else -> skipValue()
            }
        }
    }
}
