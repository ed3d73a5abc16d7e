// Stand-in for the runtime's HTTP body: a stream that readAll reads to its end.
package aws.smithy.kotlin.runtime.http

import java.io.InputStream

class HttpBody(internal val stream: InputStream)

fun HttpBody.readAll(): ByteArray = stream.readBytes()
