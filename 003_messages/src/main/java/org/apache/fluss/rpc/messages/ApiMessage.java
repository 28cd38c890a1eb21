package org.apache.fluss.rpc.messages;

import org.apache.fluss.record.send.WritableOutput;
import org.apache.fluss.shaded.netty4.io.netty.buffer.ByteBuf;

/** A request, response or nested message in protobuf wire format. */
public interface ApiMessage {

    /** Writes at the writer index and returns the number of bytes written. */
    int writeTo(ByteBuf buf);

    void writeTo(WritableOutput output);

    /** Bytes writeTo writes, zero-copy bytes included. */
    int totalSize();

    /** Bytes of totalSize a sender can pass on by reference instead of copying. */
    int zeroCopySize();

    /** Reads size bytes from the reader index, replacing every field. */
    void parseFrom(ByteBuf buffer, int size);

    void parseFrom(byte[] bytes);

    byte[] toByteArray();

    /** True when some field still reads from the parsed buffer after parsing. */
    boolean isLazilyParsed();

    ByteBuf getParsedByteBuf();

    /** Unsets every field and drops the parsed buffer; each message returns itself. */
    ApiMessage clear();
}
