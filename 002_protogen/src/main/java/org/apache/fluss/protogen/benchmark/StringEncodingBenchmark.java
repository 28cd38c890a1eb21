package org.apache.fluss.protogen.benchmark;

/** State of the string encoding benchmark; its generated fixture classes extend it. */
public class StringEncodingBenchmark {}
