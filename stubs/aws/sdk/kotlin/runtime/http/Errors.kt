// Stand-in for the SDK runtime's error details, service exception base and error metadata.
package aws.sdk.kotlin.runtime.http

import aws.smithy.kotlin.runtime.http.HttpBody
import aws.smithy.kotlin.runtime.http.response.HttpResponse

class AwsErrorDetails(val code: String?, val message: String?)

open class ServiceException(message: String?, cause: Throwable? = null) : RuntimeException(message, cause) {
    var response: HttpResponse? = null
    var errorCode: String? = null
    var errorMessage: String? = null
}

fun ServiceException.setAseErrorMetadata(response: HttpResponse, details: AwsErrorDetails?) {
    this.response = response
    errorCode = details?.code
    errorMessage = details?.message
}

fun HttpResponse.withPayload(payload: ByteArray) = HttpResponse(status, headers, HttpBody(payload.inputStream()))
