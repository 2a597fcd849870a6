/*
 * Common contract for turning a collection of SDK telemetry items into length-prefixed output.
 * Static factories return the span, log and metric implementations.
 */
package marshal;

import io.opentelemetry.sdk.trace.data.SpanData;

import io.opentelemetry.sdk.metrics.data.MetricData;

import io.opentelemetry.sdk.logs.data.LogRecordData;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

public interface Marshaler<SDK_ITEM> {

  void reset();

  /**
   * Returns the marshaler so addItems can be chained into writeTo or getSize.
   */
  Marshaler<SDK_ITEM> addItems(Collection<SDK_ITEM> items);

  /**
   * Writes the output produced from the items given to addItems.
   */
  void writeTo(OutputStream output) throws IOException;

  int getSize();

  static Marshaler<SpanData> createSpansMarshaler() {
    return new SpansMarshaler();
  }

  static Marshaler<LogRecordData> createLogsMarshaler() {
    return new LogsMarshaler();
  }

  static Marshaler<MetricData> createMetricsMarshaler() {
    return new MetricsMarshaler();
  }
}
