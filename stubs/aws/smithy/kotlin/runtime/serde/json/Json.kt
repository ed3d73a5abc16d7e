// Stand-in for the runtime's JSON deserializer, reading with Gson's streaming JsonReader.
package aws.smithy.kotlin.runtime.serde.json

import aws.smithy.kotlin.runtime.serde.SdkObjectDescriptor
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken

class JsonSerialName(val name: String)

class JsonDeserializer(payload: ByteArray) {
    internal val reader = JsonReader(payload.decodeToString().reader())
    internal var struct: SdkObjectDescriptor? = null

    // The next key's registered index, null at the end of the object, and -2, which no descriptor
    // holds, for a key that none names.
    fun findNextFieldIndex(): Int? {
        if (!reader.hasNext()) return null
        val name = reader.nextName()
        return struct!!.fields.find { it.trait.name == name }?.index ?: -2
    }

    fun deserializeString(): String = reader.nextString()

    fun skipValue() = reader.skipValue()

    fun hasNextElement() = reader.hasNext()

    fun nextHasValue() = reader.peek() != JsonToken.NULL

    fun deserializeNull(): Nothing? {
        reader.nextNull()
        return null
    }
}
