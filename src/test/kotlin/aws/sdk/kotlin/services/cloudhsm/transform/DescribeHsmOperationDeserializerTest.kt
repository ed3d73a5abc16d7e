/*
 * Exercises DescribeHsmOperationDeserializer: call runs its suspend deserialize under runBlocking
 * on a built response, and error does so with status 400 and returns the thrown CloudHsmException.
 * Cases cover field mapping, unknown enum text, list contents and which exception, code and
 * response each error form yields.
 */
package aws.sdk.kotlin.services.cloudhsm.transform

import aws.sdk.kotlin.services.cloudhsm.model.CloudHsmException
import aws.sdk.kotlin.services.cloudhsm.model.CloudHsmInternalException
import aws.sdk.kotlin.services.cloudhsm.model.CloudHsmServiceException
import aws.sdk.kotlin.services.cloudhsm.model.HsmStatus
import aws.sdk.kotlin.services.cloudhsm.model.InvalidRequestException
import aws.sdk.kotlin.services.cloudhsm.model.SubscriptionType
import aws.smithy.kotlin.runtime.client.ExecutionContext
import aws.smithy.kotlin.runtime.http.HttpBody
import aws.smithy.kotlin.runtime.http.response.HttpResponse
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class DescribeHsmOperationDeserializerTest {
    private fun call(status: Int, body: String, headers: Map<String, String> = emptyMap()) = runBlocking {
        DescribeHsmOperationDeserializer().deserialize(ExecutionContext(), HttpResponse(status, headers, HttpBody(body.byteInputStream())))
    }

    /**
     * assertThrows accepts subclasses, so callers check the exact class themselves.
     */
    private fun error(body: String, vararg headers: Pair<String, String>) =
        assertThrows(CloudHsmException::class.java) { call(400, body, mapOf(*headers)) }

    @Test
    fun describesHsm() {
        // Extra's nested value must be skipped whole, and the null in Partitions is expected to be
        // dropped, not kept as an element.
        val hsm = call(200, """{"HsmArn":"arn:1","Extra":{"a":[1,{"b":null}]},"Status":"RUNNING",
            "SubscriptionType":"PRODUCTION","Partitions":["p1",null,"p2"],"VpcId":"vpc-1"}""")
        assertEquals(listOf("arn:1", "vpc-1", null), listOf(hsm.hsmArn, hsm.vpcId, hsm.eniId))
        assertEquals(HsmStatus.Running to SubscriptionType.Production, hsm.status to hsm.subscriptionType)
        assertEquals(listOf("p1", "p2"), hsm.partitions)
    }

    @Test
    fun keepsUnknownStatusAndEmptyPartitions() {
        // An empty array must give an empty list rather than null.
        val hsm = call(200, """{"Status":"MELTING","Partitions":[]}""")
        assertEquals("MELTING", (hsm.status as HsmStatus.SdkUnknown).value)
        assertEquals(emptyList<String>(), hsm.partitions)
    }

    @Test
    fun mapsEachModeledCode() {
        // The code comes three ways: the X-Amzn-ErrorType header, a __type whose text before # and
        // after : is cut, and a code key.
        for ((e, type) in listOf(
            error("""{"message":"m"}""", "X-Amzn-ErrorType" to "InvalidRequestException") to InvalidRequestException::class,
            error("""{"__type":"ns#CloudHsmInternalException:http://x","message":"m"}""") to CloudHsmInternalException::class,
            error("""{"code":"CloudHsmServiceException","message":"m"}""") to CloudHsmServiceException::class,
        )) {
            assertEquals(listOf(type, "m", type.simpleName, 400), listOf(e::class, e.message, e.errorCode, e.response?.status))
        }
    }

    @Test
    fun fallsBackToBaseException() {
        // An unmodeled code falls back to the base class, keeping the raw code and the capitalized
        // Message key's text.
        val e = error("""{"__type":"Throttled","Message":"slow down"}""")
        assertEquals(listOf(CloudHsmException::class, "slow down", "Throttled"), listOf(e::class, e.message, e.errorCode))
        // A non-JSON body still yields a CloudHsmException, with a cause set and the response
        // attached.
        val parse = error("not json")
        assertEquals("Failed to parse response as 'awsJson1_1' error", parse.message)
        assertEquals(listOf(CloudHsmException::class, true, 400), listOf(parse::class, parse.cause != null, parse.response?.status))
    }
}
