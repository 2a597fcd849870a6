package logserializer;

import io.opentelemetry.sdk.logs.data.LogRecordData;
import io.opentelemetry.exporter.internal.otlp.logs.LowAllocationLogsRequestMarshaler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;

/**
 * Serializes log records as one OTLP protobuf export request. All work is handed on to
 * opentelemetry-exporter-otlp-common's {@link LowAllocationLogsRequestMarshaler},
 * which is reused across {@link #initialize} / {@link #reset} cycles.
 */
public final class LogDataSerializer {
    private final LowAllocationLogsRequestMarshaler marshaler =
            new LowAllocationLogsRequestMarshaler();

    public LogDataSerializer() {
        // Starts from the empty request, so getSize() and writeTo() are valid before the first
        // initialize().
        reset();
    }

    /** Prepares the request for these items, replacing any items given before. */
    public void initialize(Collection<LogRecordData> items) {
        // Clears the previous batch first. initialize() then computes the size that getSize()
        // reports until the next call.
        marshaler.reset();
        marshaler.initialize(items);
    }

    /**
     * Drops the items, so the serializer is empty and can be initialized again. The library's
     * reset() keeps the last computed size and items, so an empty request is prepared in their
     * place.
     */
    public void reset() {
        initialize(Collections.emptyList());
    }

    /** Size in bytes of the protobuf request that {@link #writeTo} writes. */
    public int getSize() {
        return marshaler.getBinarySerializedSize();
    }

    /** Writes exactly {@link #getSize()} bytes of OTLP protobuf (none when empty). */
    public void writeTo(OutputStream output) throws IOException {
        // Any length prefix is the caller's job and goes first, for example
        // ProtoWriter.writeLengthPrefix(getSize(), output).
        marshaler.writeBinaryTo(output);
    }
}
