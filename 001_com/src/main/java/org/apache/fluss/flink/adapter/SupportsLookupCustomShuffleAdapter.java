package org.apache.fluss.flink.adapter;

import java.util.Optional;

import org.apache.flink.table.connector.source.abilities.SupportsLookupCustomShuffle;

/**
 * An adapter to implement {@link SupportsLookupCustomShuffle} in unified implementation for all
 * supported Flink versions.
 */
public interface SupportsLookupCustomShuffleAdapter extends SupportsLookupCustomShuffle {

    /**
     * Unwraps the adapter into the Flink partitioner type; an empty adapter yields an empty
     * partitioner.
     */
    @Override
    default Optional<InputDataPartitioner> getPartitioner() {
        Optional<InputDataPartitionerAdapter> partitionerAdapter = getPartitionerAdapter();
        return partitionerAdapter.isPresent() ? Optional.of(partitionerAdapter.get()) : Optional.empty();
    }

    /**
     * Implementors return the version-neutral partitioner here instead of overriding
     * getPartitioner.
     */
    Optional<InputDataPartitionerAdapter> getPartitionerAdapter();

    /** The unified input data partitioner for lookup joins. */
    interface InputDataPartitionerAdapter extends InputDataPartitioner {}
}
