package proto;

import java.io.IOException;
import java.io.OutputStream;

/** Small protobuf wire-format helpers. */
public final class ProtoWriter {
    private ProtoWriter() {}

    /**
     * Writes {@code size} as a protobuf base-128 varint (7 bits a byte, low group first, high bit
     * set on every byte but the last), as a length prefix before a message of that many bytes.
     */
    public static void writeLengthPrefix(int size, OutputStream output) throws IOException {
        int value = size;
        // Example: 300 gives 0xAC then 0x02. A negative size takes five bytes, because >>> shifts
        // in zeros.
        while ((value & ~0x7F) != 0) {
            output.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        output.write(value);
    }
}
