package com.alibaba.pangu.thirdparty.org.apache.commons.codec;

/**
 * Decodes an "encoded" Object and returns a "decoded" Object.
 */
public interface Decoder {
    /**
     * Decodes objects
     *
     * @param source
     *            the object to decode
     *
     * @return a 'decoded" object
     * @throws DecoderException
     *             a decoder exception can be thrown for any number of reasons. Some good candidates are that the
     *             parameter passed to this method is null, eof has been reached, the parameter is not a
     *             recognizable format, because bytes contains invalid character data flow.
     */
    public Object decode(Object source) throws DecoderException;
}
