package com.alibaba.pangu.thirdparty.org.apache.commons.codec;

/**
 * Encodes an Object using the basic object type. This interface may be useful if you need to implement a Encoder that
 * encodes objects of various
 * types.
 */
public interface Encoder {
    /**
     * Encode an Object into an an Object or other ojbect using a Codec which may be specific to the implementing
     * class.
     *
     * @param source
     *            An object
     * @return An 'encoded' Object.
     * @throws EncoderException
     *             An encoder exception is thrown if the encoder attempts to encode an object that it cannot.
     */
    public Object encode(Object source) throws EncoderException;
}
