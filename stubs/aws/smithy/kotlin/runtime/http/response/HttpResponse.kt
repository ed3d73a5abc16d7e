// Stand-in for the runtime's HTTP response: status code, headers and body.
package aws.smithy.kotlin.runtime.http.response

import aws.smithy.kotlin.runtime.http.HttpBody

class HttpResponse(val status: Int, val headers: Map<String, String>, val body: HttpBody)
