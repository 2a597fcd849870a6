/*
 * Wraps SpanDataSerializer in the Marshaler interface. addItems passes the spans to the
 * serializer, and getSize reports its size. writeTo writes that size as a length prefix and then
 * the serialized bytes. reset is passed through to the serializer.
 */
package marshal;

import io.opentelemetry.sdk.trace.data.SpanData;

import spanserializer.SpanDataSerializer;

import proto.ProtoWriter;

import markers.Beta;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

public final class SpansMarshaler implements Marshaler<SpanData> {
    final SpanDataSerializer delegate;

    public SpansMarshaler() {
        this.delegate = new SpanDataSerializer();
    }

    public void reset() {
        this.delegate.reset();
    }

    public void writeTo(OutputStream output) throws IOException {
        // The prefix is taken from the delegate before its bytes are written, so a reader sees the
        // length first.
        ProtoWriter.writeLengthPrefix(this.delegate.getSize(), output);
        this.delegate.writeTo(output);
    }

    public int getSize() {
        return this.delegate.getSize();
    }

    @Beta
    public SpansMarshaler addItems(Collection<SpanData> items) {
        this.delegate.initialize(items);
        return this;
    }
}
