/*
 * Builds a specific CloudHsmException from an error body: each subclass deserializer passes its
 * constructor to MessageExceptionDeserializer, which reads the whole body as a JSON object, keeps
 * the top-level message string and calls that constructor. It reads no headers and sets no error
 * code or response.
 */
package aws.sdk.kotlin.services.cloudhsm.transform

import aws.sdk.kotlin.services.cloudhsm.model.CloudHsmException
import aws.sdk.kotlin.services.cloudhsm.model.CloudHsmInternalException
import aws.sdk.kotlin.services.cloudhsm.model.CloudHsmServiceException
import aws.sdk.kotlin.services.cloudhsm.model.InvalidRequestException
import aws.smithy.kotlin.runtime.client.ExecutionContext
import aws.smithy.kotlin.runtime.http.readAll
import aws.smithy.kotlin.runtime.http.response.HttpResponse
import aws.smithy.kotlin.runtime.serde.SdkFieldDescriptor
import aws.smithy.kotlin.runtime.serde.SdkObjectDescriptor
import aws.smithy.kotlin.runtime.serde.SerialKind
import aws.smithy.kotlin.runtime.serde.deserializeStruct
import aws.smithy.kotlin.runtime.serde.json.JsonDeserializer
import aws.smithy.kotlin.runtime.serde.json.JsonSerialName

internal class InvalidRequestExceptionDeserializer : MessageExceptionDeserializer(::InvalidRequestException)

internal class CloudHsmInternalExceptionDeserializer : MessageExceptionDeserializer(::CloudHsmInternalException)

internal class CloudHsmServiceExceptionDeserializer : MessageExceptionDeserializer(::CloudHsmServiceException)

/**
 * Reads an error body's `message` and makes the exception from it.
 */
internal open class MessageExceptionDeserializer(private val create: (String?) -> CloudHsmException) {
    suspend fun deserialize(context: ExecutionContext, response: HttpResponse): CloudHsmException {
        // Descriptors are rebuilt on each call; field() gives MESSAGE_DESCRIPTOR its index, so
        // registering it must come before the loop compares indexes.
        val MESSAGE_DESCRIPTOR = SdkFieldDescriptor(SerialKind.String, JsonSerialName("message"))
        val OBJ_DESCRIPTOR = SdkObjectDescriptor.build {
            field(MESSAGE_DESCRIPTOR)
        }
        var message: String? = null
        // Only the exact key "message" is read; "Message" is skipped like other keys, a repeated
        // key keeps its last value, and with none create gets null.
        JsonDeserializer(response.body.readAll()).deserializeStruct(OBJ_DESCRIPTOR) {
            loop@while (true) {
                when(findNextFieldIndex()) {
                    MESSAGE_DESCRIPTOR.index -> message = deserializeString()
                    null -> break@loop
                    else -> skipValue()
                }
            }
        }
        return create(message)
    }
}
