// Deserializes a DescribeHsm response given as: status code, body file, then headers as Name:value.
import aws.sdk.kotlin.services.cloudhsm.model.CloudHsmException
import aws.sdk.kotlin.services.cloudhsm.transform.DescribeHsmOperationDeserializer
import aws.smithy.kotlin.runtime.client.ExecutionContext
import aws.smithy.kotlin.runtime.http.HttpBody
import aws.smithy.kotlin.runtime.http.response.HttpResponse
import java.io.File

suspend fun main(args: Array<String>) {
    // Each header splits at its first colon, so "A:b:c" gives A to "b:c"; for a repeated name the
    // last one wins.
    val headers = args.drop(2).associate { it.substringBefore(':') to it.substringAfter(':') }
    val response = HttpResponse(args[0].toInt(), headers, HttpBody(File(args[1]).inputStream()))
    try {
        println(DescribeHsmOperationDeserializer().deserialize(ExecutionContext(), response))
    } catch (e: CloudHsmException) {
        // Only CloudHsmException and its subclasses are caught; a non-numeric status or a missing
        // file still ends main with an exception.
        println("${e::class.simpleName}: ${e.message} (code ${e.errorCode})")
    }
}
