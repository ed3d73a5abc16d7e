// Stand-in for the runtime's serde descriptors and its struct and list readers over a JsonDeserializer.
package aws.smithy.kotlin.runtime.serde

import aws.smithy.kotlin.runtime.serde.json.JsonDeserializer
import aws.smithy.kotlin.runtime.serde.json.JsonSerialName

enum class SerialKind { String, List }

class SdkFieldDescriptor(val kind: SerialKind, val trait: JsonSerialName) {
    // -1 until registered; findNextFieldIndex never gives it, so an unregistered descriptor never matches.
    var index = -1
        internal set
}

class SdkObjectDescriptor {
    internal val fields = mutableListOf<SdkFieldDescriptor>()

    fun field(field: SdkFieldDescriptor) {
        field.index = fields.size
        fields += field
    }

    companion object {
        fun build(block: SdkObjectDescriptor.() -> Unit) = SdkObjectDescriptor().apply(block)
    }
}

fun JsonDeserializer.deserializeStruct(descriptor: SdkObjectDescriptor, block: JsonDeserializer.() -> Unit) {
    struct = descriptor
    reader.beginObject()
    block()
    reader.endObject()
}

fun JsonDeserializer.deserializeList(descriptor: SdkFieldDescriptor, block: JsonDeserializer.() -> Unit) {
    reader.beginArray()
    block()
    reader.endArray()
}
