package org.apache.fluss.protogen.benchmark;

/** State of the simple message benchmark; its generated fixture classes extend it. */
public class SimpleBenchmark {}
