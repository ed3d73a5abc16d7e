// Stand-in for the SDK runtime's JSON error reader: finds an error response's code and message.
package aws.sdk.kotlin.runtime.protocol.json

import aws.sdk.kotlin.runtime.http.AwsErrorDetails
import com.google.gson.JsonParser

object RestJsonErrorDeserializer {
    // Throws when the payload is not a JSON object.
    fun deserialize(headers: Map<String, String>, payload: ByteArray): AwsErrorDetails {
        val body = JsonParser.parseString(payload.decodeToString()).asJsonObject
        fun first(vararg keys: String) = keys.firstNotNullOfOrNull { body[it]?.asString }
        // "ns#Code:uri" is cut down to "Code".
        val code = (headers["X-Amzn-ErrorType"] ?: first("code", "__type"))?.substringAfter('#')?.substringBefore(':')
        return AwsErrorDetails(code, first("message", "Message"))
    }
}
