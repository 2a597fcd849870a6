package logserializer;

import io.opentelemetry.sdk.logs.data.LogRecordData;
import io.opentelemetry.exporter.internal.otlp.logs.LowAllocationLogsRequestMarshaler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

/**
 * Serializes log records as one OTLP protobuf export request. All work is handed on to
 * opentelemetry-exporter-otlp-common's {@link LowAllocationLogsRequestMarshaler},
 * which is reused across {@link #initialize} / {@link #reset} cycles.
 */
public final class LogDataSerializer {
    private final LowAllocationLogsRequestMarshaler marshaler =
            new LowAllocationLogsRequestMarshaler();
    // The library's reset() clears its items but keeps the last computed size, so emptiness is
    // tracked here.
    private boolean initialized;

    /** Prepares the request for these items, replacing any items given before. */
    public void initialize(Collection<LogRecordData> items) {
        if (initialized) {
            marshaler.reset();
        }
        marshaler.initialize(items);
        initialized = true;
    }

    /** Drops the items, so the serializer is empty and can be initialized again. */
    public void reset() {
        if (initialized) {
            marshaler.reset();
            initialized = false;
        }
    }

    /** Size in bytes of the protobuf request that {@link #writeTo} writes. */
    public int getSize() {
        return initialized ? marshaler.getBinarySerializedSize() : 0;
    }

    /** Writes exactly {@link #getSize()} bytes of OTLP protobuf (none when empty). */
    public void writeTo(OutputStream output) throws IOException {
        if (initialized) {
            marshaler.writeBinaryTo(output);
        }
    }
}
