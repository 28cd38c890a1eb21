package examples;

import java.util.Optional;

import org.apache.flink.table.connector.source.abilities.SupportsLookupCustomShuffle.InputDataPartitioner;
import org.apache.flink.table.data.GenericRowData;
import org.apache.flink.table.data.RowData;
import org.apache.flink.table.data.StringData;
import org.apache.fluss.flink.adapter.SupportsLookupCustomShuffleAdapter;

/** Plays the planner's part: asks a lookup source for its partitioner and places a few keys. */
public class FlinkAdapterExample {

    /** A lookup source that places join keys by a hash of the key. */
    static class HashLookupSource implements SupportsLookupCustomShuffleAdapter {
        @Override
        public Optional<InputDataPartitionerAdapter> getPartitionerAdapter() {
            return Optional.of(
                    (joinKey, numPartitions) ->
                            Math.floorMod(joinKey.getString(0).toString().hashCode(), numPartitions));
        }
    }

    public static void main(String[] args) {
        InputDataPartitioner partitioner = new HashLookupSource().getPartitioner().orElseThrow();
        int numPartitions = 4;
        for (String key : new String[] {"apple", "banana", "cherry", "apple"}) {
            RowData joinKey = GenericRowData.of(StringData.fromString(key));
            System.out.println(
                    key + " -> partition " + partitioner.partition(joinKey, numPartitions)
                            + " of " + numPartitions);
        }
    }
}
