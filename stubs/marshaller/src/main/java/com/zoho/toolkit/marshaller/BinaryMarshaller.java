// Small stand-in for the toolkit module zoho.toolkit.marshaller: turns values into bytes and back.
package com.zoho.toolkit.marshaller;

public interface BinaryMarshaller<T> {

    byte[] toBytes(T value);

    T parseBytes(byte[] bytes);

    static BinaryMarshaller<byte[]> byteArrayMarshaller() {
        return new BinaryMarshaller<>() {
            @Override
            public byte[] toBytes(byte[] value) {
                return value;
            }

            @Override
            public byte[] parseBytes(byte[] bytes) {
                return bytes;
            }
        };
    }
}
