/*
 * Turns any JSON value into a string while decoding, and writes strings back as plain JSON
 * strings. Decoding needs a JsonDecoder. For a primitive it keeps the raw content, and for
 * objects, arrays or a JSON null it keeps the element's JSON text. The descriptor declares a
 * string primitive.
 */
package app.serialization.json;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonDecoder;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonPrimitive;

/**
 * Reads any JSON element as a string: a primitive's content, otherwise the element's JSON text.
 */
public final class JsonElementStringSerializer implements KSerializer {
    public static final JsonElementStringSerializer INSTANCE = new JsonElementStringSerializer();
    public static final SerialDescriptor DESCRIPTOR = SerialDescriptorsKt.PrimitiveSerialDescriptor("JsonElementString",
            PrimitiveKind.STRING.INSTANCE);

    @Override
    public Object deserialize(Decoder decoder) {
        // With a decoder that is not a JsonDecoder, nothing is read, and the result falls through
        // to the empty string.
        JsonDecoder jsonDecoder = decoder instanceof JsonDecoder ? (JsonDecoder) decoder : null;
        JsonElement element = jsonDecoder != null ? jsonDecoder.decodeJsonElement() : null;
        if (element instanceof JsonPrimitive) {
            // contentOrNull is null only for JsonNull, so a JSON null reaches toString and yields
            // the text "null". 42 gives "42", and "abc" gives abc without quotes.
            String content = JsonElementKt.getContentOrNull((JsonPrimitive) element);
            if (content != null) {
                return content;
            }
        }
        if (element == null) {
            return "";
        }
        // Objects and arrays come back as their JSON text, so {"a":1} gives the string {"a":1}.
        return element.toString();
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // The cast fails for non-String values. An object decoded as JSON text is encoded again as
        // a quoted string, not as an object.
        encoder.encodeString((String) value);
    }
}
