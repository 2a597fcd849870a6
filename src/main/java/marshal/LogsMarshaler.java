/*
 * Wraps LogDataSerializer in the Marshaler interface. addItems passes the log records to the
 * serializer, and getSize reports its size. writeTo writes that size as a length prefix and then
 * the serialized bytes. reset is passed through to the serializer.
 */
package marshal;

import io.opentelemetry.sdk.logs.data.LogRecordData;

import logserializer.LogDataSerializer;

import proto.ProtoWriter;

import markers.Beta;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

public final class LogsMarshaler implements Marshaler<LogRecordData> {

  final LogDataSerializer delegate;

  public void reset() {
    delegate.reset();
  }

  @Override
  public void writeTo(OutputStream output) throws IOException {
    // Size prefix first, then the serialized items
    ProtoWriter.writeLengthPrefix(delegate.getSize(), output);
    delegate.writeTo(output);
  }

  @Override
  public int getSize() {
    return delegate.getSize();
  }

  @Beta
  public LogsMarshaler addItems(Collection<LogRecordData> items) {
    delegate.initialize(items);
    return this;
  }

  public LogsMarshaler() {
    delegate = new LogDataSerializer();
  }
}
