/*
 * Wraps MetricDataSerializer in the Marshaler interface. addItems passes the metrics to the
 * serializer, and getSize reports its size. writeTo writes that size as a length prefix and then
 * the serialized bytes, so a reader knows how many bytes follow.
 */
package marshal;

import io.opentelemetry.sdk.metrics.data.MetricData;

import metricserializer.MetricDataSerializer;

import proto.ProtoWriter;

import markers.Beta;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

public final class MetricsMarshaler implements Marshaler<MetricData> {
    final MetricDataSerializer delegate;

    public void reset() {
        this.delegate.reset();
    }

    public void writeTo(OutputStream output) throws IOException {
        // The prefix and the body both come from the same serializer state, so the prefix matches
        // the bytes written after it.
        ProtoWriter.writeLengthPrefix(this.delegate.getSize(), output);
        this.delegate.writeTo(output);
    }

    public int getSize() {
        return this.delegate.getSize();
    }

    @Beta
    public MetricsMarshaler addItems(Collection<MetricData> items) {
        this.delegate.initialize(items);
        return this;
    }

    public MetricsMarshaler() {
        this.delegate = new MetricDataSerializer();
    }
}
