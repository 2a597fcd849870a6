/*
 * Checks the project's Marshaler against the OTLP exporter library's own encoding. Each signal
 * test sends one real item through the SDK into an in-memory exporter or reader. The library
 * encodes that item as the expected request, and both go to checkPrefixedPayload, which checks
 * prefix, payload, reset and refilling. lengthPrefixIsAProtobufVarint checks ProtoWriter's prefix
 * at boundary sizes, and readVarint decodes such prefixes when payloads are checked.
 */
package marshal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.api.logs.Logger;
import io.opentelemetry.api.metrics.LongCounter;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.Tracer;
import io.opentelemetry.exporter.internal.otlp.logs.LogsRequestMarshaler;
import io.opentelemetry.exporter.internal.otlp.metrics.MetricsRequestMarshaler;
import io.opentelemetry.exporter.internal.otlp.traces.TraceRequestMarshaler;
import io.opentelemetry.sdk.logs.SdkLoggerProvider;
import io.opentelemetry.sdk.logs.data.LogRecordData;
import io.opentelemetry.sdk.logs.export.SimpleLogRecordProcessor;
import io.opentelemetry.sdk.metrics.SdkMeterProvider;
import io.opentelemetry.sdk.metrics.data.MetricData;
import io.opentelemetry.sdk.testing.exporter.InMemoryLogRecordExporter;
import io.opentelemetry.sdk.testing.exporter.InMemoryMetricReader;
import io.opentelemetry.sdk.testing.exporter.InMemorySpanExporter;
import io.opentelemetry.sdk.trace.SdkTracerProvider;
import io.opentelemetry.sdk.trace.data.SpanData;
import io.opentelemetry.sdk.trace.export.SimpleSpanProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import proto.ProtoWriter;

/**
 * Each marshaler writes a protobuf varint length prefix and then exactly getSize() bytes of the
 * OTLP export request, built from data objects that the SDK itself produced.
 */
public class MarshalerTest {

  @Test
  public void spansMarshalerWritesPrefixedOtlpTraceRequest() throws IOException {
    InMemorySpanExporter exporter = InMemorySpanExporter.create();
    SdkTracerProvider provider =
        SdkTracerProvider.builder().addSpanProcessor(SimpleSpanProcessor.create(exporter)).build();
    Tracer tracer = provider.get("marshal-test");
    // The span's name is later searched for in the encoded payload.
    Span span = tracer.spanBuilder("join-match").setAttribute("match.id", 42L).startSpan();
    span.end();
    List<SpanData> spans = exporter.getFinishedSpanItems();
    provider.close();
    assertEquals(1, spans.size());

    Marshaler<SpanData> marshaler = Marshaler.createSpansMarshaler();
    byte[] expected = otlpBytes(TraceRequestMarshaler.create(spans));
    checkPrefixedPayload(marshaler, spans, expected, "join-match");
  }

  @Test
  public void logsMarshalerWritesPrefixedOtlpLogsRequest() throws IOException {
    InMemoryLogRecordExporter exporter = InMemoryLogRecordExporter.create();
    SdkLoggerProvider provider =
        SdkLoggerProvider.builder()
            .addLogRecordProcessor(SimpleLogRecordProcessor.create(exporter))
            .build();
    Logger logger = provider.get("marshal-test");
    // A single log record whose body is the marker searched for later.
    logger.logRecordBuilder().setBody("wallet refreshed").emit();
    List<LogRecordData> logs = exporter.getFinishedLogRecordItems();
    provider.close();
    assertEquals(1, logs.size());

    Marshaler<LogRecordData> marshaler = Marshaler.createLogsMarshaler();
    byte[] expected = otlpBytes(LogsRequestMarshaler.create(logs));
    checkPrefixedPayload(marshaler, logs, expected, "wallet refreshed");
  }

  @Test
  public void metricsMarshalerWritesPrefixedOtlpMetricsRequest() throws IOException {
    InMemoryMetricReader reader = InMemoryMetricReader.create();
    SdkMeterProvider provider = SdkMeterProvider.builder().registerMetricReader(reader).build();
    LongCounter counter = provider.get("marshal-test").counterBuilder("matches.joined").build();
    // One add with one attribute set yields exactly one metric to collect.
    counter.add(3, Attributes.of(AttributeKey.stringKey("game"), "freefire"));
    // Copied into a List, the type checkPrefixedPayload takes.
    List<MetricData> metrics = new ArrayList<>(reader.collectAllMetrics());
    provider.close();
    assertEquals(1, metrics.size());

    Marshaler<MetricData> marshaler = Marshaler.createMetricsMarshaler();
    byte[] expected = otlpBytes(MetricsRequestMarshaler.create(metrics));
    checkPrefixedPayload(marshaler, metrics, expected, "matches.joined");
  }

  @Test
  public void lengthPrefixIsAProtobufVarint() throws IOException {
    // Worked example: 300 is binary 10 0101100. The low seven bits, 0x2C, get the continuation
    // bit, giving 0xAC, and the rest, 2, follows as 0x02. 128 likewise gives 0x80 then 0x01.
    assertArrayEquals(new byte[] {0}, prefix(0));
    assertArrayEquals(new byte[] {0x7F}, prefix(127));
    assertArrayEquals(new byte[] {(byte) 0x80, 0x01}, prefix(128));
    assertArrayEquals(new byte[] {(byte) 0xAC, 0x02}, prefix(300));
    // Integer.MAX_VALUE has 31 one-bits. Four full groups of seven give 0xFF each, and the last
    // three bits give 0x07, for five bytes in all.
    assertArrayEquals(
        new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x07},
        prefix(Integer.MAX_VALUE));
  }

  /**
   * addItems chains into writeTo; the output is a varint of getSize() followed by exactly that many
   * bytes, equal to the OTLP request the exporter library makes of the same items; new and after
   * reset() it is empty, and it can be filled again.
   */
  private static <T> void checkPrefixedPayload(
      Marshaler<T> marshaler, List<T> items, byte[] expected, String marker) throws IOException {
    // A new marshaler must already be empty.
    assertEmpty(marshaler);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Marshaler<T> chained = marshaler.addItems(items);
    // addItems returns the same instance, not a copy.
    assertSame(marshaler, chained);
    chained.writeTo(out);

    int size = marshaler.getSize();
    assertTrue(size > 0);
    ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
    // The prefix is read off first; what remains must be exactly size bytes.
    assertEquals(size, readVarint(in));
    byte[] payload = in.readAllBytes();
    assertEquals(size, payload.length);
    // The payload must equal, byte for byte, the library's request for the same items.
    assertArrayEquals(expected, payload);
    // Field 1 of every OTLP export request (resource_spans / resource_logs / resource_metrics),
    // length-delimited.
    assertEquals(0x0A, payload[0]);
    // Protobuf stores strings as raw UTF-8, so the marker appears in the payload as is.
    assertTrue(contains(payload, marker.getBytes(StandardCharsets.UTF_8)));

    // reset must bring the marshaler back to the state checked at the start.
    marshaler.reset();
    assertEmpty(marshaler);

    ByteArrayOutputStream again = new ByteArrayOutputStream();
    marshaler.addItems(items).writeTo(again);
    // Refilled after reset, it writes the same bytes as the first time.
    assertArrayEquals(out.toByteArray(), again.toByteArray());

    // Items given without a reset replace the earlier ones.
    List<T> twice = new ArrayList<>(items);
    twice.addAll(items);
    // With one item, twice holds two. The next addItems of the single item must still give the
    // one-item bytes written first.
    marshaler.addItems(twice);
    ByteArrayOutputStream replaced = new ByteArrayOutputStream();
    marshaler.addItems(items).writeTo(replaced);
    assertArrayEquals(out.toByteArray(), replaced.toByteArray());
    // The marshaler is left empty for whatever runs next.
    marshaler.reset();
  }

  /** Size 0, and writeTo writes nothing but the zero length prefix. */
  private static void assertEmpty(Marshaler<?> marshaler) throws IOException {
    assertEquals(0, marshaler.getSize());
    ByteArrayOutputStream empty = new ByteArrayOutputStream();
    marshaler.writeTo(empty);
    // A zero length encodes as the single byte 0.
    assertArrayEquals(new byte[] {0}, empty.toByteArray());
  }

  private static byte[] otlpBytes(io.opentelemetry.exporter.internal.marshal.Marshaler m)
      throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // writeBinaryTo writes only the protobuf message, with no length prefix.
    m.writeBinaryTo(out);
    return out.toByteArray();
  }

  private static byte[] prefix(int size) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ProtoWriter.writeLengthPrefix(size, out);
    return out.toByteArray();
  }

  /**
   * Decodes base-128 little-endian: each byte adds its low seven bits at the next shift, and a
   * clear high bit ends the number. Five bytes cover every int, so a fifth byte that still has the
   * high bit set fails. For example, 0xAC 0x02 gives 0x2C plus 2 shifted by 7, which is 300.
   */
  private static int readVarint(ByteArrayInputStream in) {
    int result = 0;
    for (int shift = 0; shift < 35; shift += 7) {
      int b = in.read();
      // read returns -1 at the end of the stream.
      assertFalse("truncated varint", b < 0);
      result |= (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return result;
      }
    }
    throw new AssertionError("varint too long");
  }

  /**
   * Tries each start position and compares a copy of that window. An empty needle matches at once.
   */
  private static boolean contains(byte[] haystack, byte[] needle) {
    for (int i = 0; i + needle.length <= haystack.length; i++) {
      if (Arrays.equals(Arrays.copyOfRange(haystack, i, i + needle.length), needle)) {
        return true;
      }
    }
    return false;
  }
}
