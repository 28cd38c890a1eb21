/*
 * Checks that a source written only as a supplier of an optional partitioner adapter reaches the
 * framework's lookup shuffle through getPartitioner. A present adapter comes back as the very same
 * object, already usable as an InputDataPartitioner. An empty supplier gives an empty result.
 */
package org.apache.fluss.flink.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Optional;

import org.apache.flink.table.connector.source.abilities.SupportsLookupCustomShuffle.InputDataPartitioner;
import org.apache.flink.table.data.GenericRowData;
import org.apache.flink.table.data.StringData;
import org.junit.jupiter.api.Test;

class SupportsLookupCustomShuffleAdapterTest {

    @Test
    void getPartitionerHandsOnTheAdaptersPartitioner() {
        SupportsLookupCustomShuffleAdapter.InputDataPartitionerAdapter byHash =
                (key, numPartitions) -> Math.floorMod(key.getString(0).hashCode(), numPartitions);
        // The interface has one abstract method, the adapter supplier, so a lambda is enough to
        // make a source.
        SupportsLookupCustomShuffleAdapter source = () -> Optional.of(byHash);

        InputDataPartitioner partitioner = source.getPartitioner().orElseThrow();
        assertSame(byHash, partitioner);
        int first = partitioner.partition(GenericRowData.of(StringData.fromString("k1")), 8);
        // Equal keys must land in the same partition on every call.
        assertEquals(first, partitioner.partition(GenericRowData.of(StringData.fromString("k1")), 8));
    }

    @Test
    void getPartitionerIsEmptyWithoutAnAdapter() {
        SupportsLookupCustomShuffleAdapter source = Optional::empty;
        assertFalse(source.getPartitioner().isPresent());
    }
}
