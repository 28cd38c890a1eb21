package com.alibaba.pangu.thirdparty.org.apache.commons.codec;

/**
 * Decodes binary data using the {@code byte[]} type.
 * <p>
 * The Binary codecs can be used to convert, for example, from one character encoding to another.
 * </p>
 */
public interface BinaryDecoder extends Decoder {

    /**
     * Decodes a byte[] and returns a byte[].
     *
     * @param array
     *            a byte[] to decode
     *
     * @return A byte[] containing the decoded data
     * @throws DecoderException
     *             thrown if the Decoder encounters a failure condition during the decode process.
     */
    byte[] decode(byte[] array) throws DecoderException;

}
