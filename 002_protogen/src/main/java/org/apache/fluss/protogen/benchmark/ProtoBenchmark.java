package org.apache.fluss.protogen.benchmark;

/** State of the message codec benchmark; its generated fixture classes extend it. */
public class ProtoBenchmark {}
