package com.alibaba.pangu.thirdparty.org.apache.commons.codec;

/**
 * Encodes binary data using the {@code byte[]} type.
 * <p>
 * The Binary codecs can be used to convert, for example, from one character encoding to another.
 * </p>
 */
public interface BinaryEncoder extends Encoder {

    /**
     * Encodes a byte[] and return a byte[].
     *
     * @param source
     *            a byte[] to encode
     *
     * @return A byte[] containing the encoded data
     * @throws EncoderException
     *             thrown if the Encoder encounters a failure condition during the encoding process.
     */
    byte[] encode(byte[] source) throws EncoderException;

}
