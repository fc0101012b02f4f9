/*
 * Checks JsonElementStringSerializer, which decodes any JSON element into a String. Primitives
 * yield their content without quotes, while objects and arrays yield compact JSON text. A decoder
 * that is not a JSON decoder yields an empty string. Encoding writes the text back as one plain
 * JSON string, so a decoded object is re-encoded as a quoted string, not as an object.
 */
package app.serialization.json

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule
import org.junit.Assert.assertEquals
import org.junit.Test

class JsonElementStringSerializerTest {
  /**
   * The cast gives the serializer the KSerializer<String> type that decodeFromString and
   * encodeToString need in order to take and return String.
   */
  @Suppress("UNCHECKED_CAST")
  private val serializer = JsonElementStringSerializer.INSTANCE as KSerializer<String>

  private fun read(json: String) = Json.decodeFromString(serializer, json)

  @Test
  fun primitivesGiveTheirContentOtherElementsTheirJsonText() {
    assertEquals("abc", read("\"abc\""))
    assertEquals("42", read("42"))
    // Whitespace in the input is dropped because the element is re-encoded compactly.
    assertEquals("""{"a":[1,"b"]}""", read("""{ "a" : [1, "b"] }"""))
    // JSON null is a primitive whose content is the text null, not a Kotlin null.
    assertEquals("null", read("null"))
  }

  @OptIn(ExperimentalSerializationApi::class)
  @Test
  fun nonJsonDecoderGivesEmptyString() {
    // An AbstractDecoder is not a JsonDecoder, so there is no element to read and the serializer
    // returns an empty string.
    val decoder =
      object : AbstractDecoder() {
        override val serializersModule: SerializersModule = EmptySerializersModule()

        override fun decodeElementIndex(descriptor: SerialDescriptor) = CompositeDecoder.DECODE_DONE
      }
    assertEquals("", serializer.deserialize(decoder))
  }

  @Test
  fun serializeWritesTheTextAsAPlainString() {
    assertEquals(PrimitiveKind.STRING, serializer.descriptor.kind)
    // The decoded text is written as a string value, so its inner quotes come out escaped.
    assertEquals("\"{\\\"a\\\":1}\"", Json.encodeToString(serializer, read("""{"a":1}""")))
  }
}
