package encoding;

import java.io.IOException;

/** Context used to add fields to an object. */
public interface ObjectEncoderContext {
    /**
     * Encode single field into the current object context.
     *
     * @param name field name
     * @param value field value
     */
    @Deprecated
    ObjectEncoderContext add(String name, Object value) throws IOException;

    /**
     * Encode object's field into the current object context.
     *
     * @param field instance of a {@link FieldDescriptor field descriptor}
     * @param value value to be encoded
     */
    ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException;

    /**
     * Encode a field of type int to the context object.
     *
     * @param name name of the field
     * @param value integer value
     */
    @Deprecated
    ObjectEncoderContext add(String name, int value) throws IOException;

    /**
     * Encode a field of type int to the context object.
     *
     * @param field instance of a {@link FieldDescriptor field descriptor}
     * @param value integer value
     * @throws IOException on encoding failure
     */
    ObjectEncoderContext add(FieldDescriptor field, int value) throws IOException;

    /**
     * Encode a field of type long to the context object.
     *
     * @param field instance of a {@link FieldDescriptor field descriptor}
     * @param value long value
     * @throws IOException on encoding failure
     */
    ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException;

    /**
     * Encode a field of type boolean to the context object.
     *
     * @param field instance of a {@link FieldDescriptor field descriptor}
     * @param value boolean value
     * @throws IOException on encoding failure
     */
    ObjectEncoderContext add(FieldDescriptor field, boolean value) throws IOException;
}
