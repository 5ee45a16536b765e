/*
 * Hands out native memory blocks grouped by block size, reusing freed blocks before asking
 * NativeMemoryInterop for new ones. Each size class is a NativeMemoryRecord kept in allocators,
 * keyed by block size. allocatedBlocks maps every live pointer to the record that issued it, so
 * free can return the block to the same pool. Size classes come from optional (size, pool size)
 * pairs given at construction or are created on demand by getGenericAllocator. alloc and free are
 * synchronized on the allocator, guarding both maps.
 */
package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.runtime.core.RunUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Allocates native memory blocks through NativeMemoryInterop and keeps
 * pools of freed blocks per block size for reuse.
 *
 */
public class NativeMemoryAllocator {

    private final HashMap<Integer, NativeMemoryRecord> allocators;
    private final HashMap<CobolJniPointer, NativeMemoryRecord> allocatedBlocks;

    /**
     * Number of freed blocks each on-demand size class keeps; a value of 0 also makes on-demand
     * classes use exact sizes instead of power-of-two sizes.
     */
    private final int defaultPoolSize;

    /**
     * Configured sizes and on-demand sizes are both raised to at least this value.
     */
    public static final int MIN_BLOCK_SIZE = 16;


    public NativeMemoryAllocator(RunUnit run_unit) {
        this(run_unit, (int[])null);
    }

    public NativeMemoryAllocator(RunUnit run_unit, int defaultPoolSize) {
        this(run_unit, defaultPoolSize, (int[])null);
    }

    public NativeMemoryAllocator(RunUnit run_unit, int[] recordSettings) {
        this(run_unit, 0, recordSettings);
    }

    public NativeMemoryAllocator(RunUnit run_unit,
                                 int defaultPoolSize,
                                 int[] recordSettings) {
        this.defaultPoolSize = defaultPoolSize;

        // A null or empty settings array gives null here, and the map then starts empty.
        NativeMemoryRecord[] settings = numListToRecords(run_unit, recordSettings);

        if (settings != null) {
            allocators = new HashMap<Integer, NativeMemoryRecord>(settings.length);
            for (NativeMemoryRecord allocator : settings) {
                allocators.put(allocator.getBlockSize(), allocator);
            }
        }
        else {
            allocators = new HashMap<Integer, NativeMemoryRecord>();
        }
        allocatedBlocks = new HashMap<CobolJniPointer, NativeMemoryRecord>();
    }

    /**
     * Allocates a new native memory block of a specifed
     * size or larger. Do not exceed the block size
     * requested.
     *
     * @param size the size of the memory block
     * @return pointer to the allocated block
     */
    public synchronized CobolJniPointer alloc(RunUnit run_unit, int size) {
        if (size < 0) {
            throw new COBOLRuntimeException(run_unit,
                                            200,
                                            "You cannot have a negative memory block size");
        }
        // The block may be larger than requested: with a default pool above zero, a request of 100
        // is served from a 128-byte class, and a request of 0 always gets at least 16 bytes.
        NativeMemoryRecord allocator = getSizeAllocator(size);
        CobolJniPointer ptr = allocator.alloc();
        // Recording the owning record is what lets free find the right pool; a pointer missing
        // from this map is rejected.
        allocatedBlocks.put(ptr, allocator);

        return ptr;
    }

    /**
     * Frees a "native memory" block.
     *
     * @param ptr pointer previously returned by alloc
     */
    public synchronized void free(RunUnit run_unit, CobolJniPointer ptr) {
        // The lookup uses CobolJniPointer's equals and hashCode. A second free of the same pointer
        // also reaches the exception branch, since the first free removed the pointer from the
        // map.
        if (allocatedBlocks.containsKey(ptr)) {
            NativeMemoryRecord allocator = allocatedBlocks.get(ptr);
            allocatedBlocks.remove(ptr);
            allocator.free(ptr);
        }
        else {
            throw new COBOLRuntimeException(run_unit,
                                            200,
                                            "The pointer was not allocated from this allocator");
        }
    }

    /**
     * An exact-size class wins; otherwise the generic path picks or creates one.
     */
    protected NativeMemoryRecord getSizeAllocator(int size) {
        NativeMemoryRecord allocator = null;
        if (allocators.containsKey(size)) {
            allocator = allocators.get(size);
        }
        else {
            allocator = getGenericAllocator(size);
        }

        return allocator;
    }

    protected NativeMemoryRecord getGenericAllocator(int size) {
        NativeMemoryRecord allocator = null;

        int count = MIN_BLOCK_SIZE;

        // Doubles from 16 to the first power of two at or above size, e.g. 100 gives 16, 32, 64,
        // 128. Once count passes Integer.MAX_VALUE / 2, another doubling would overflow, so count
        // becomes size itself and the loop ends.
        while (count < size) {
            count = count > Integer.MAX_VALUE / 2 ? size : count * 2;
        }

        if (allocators.containsKey(count)) {
            allocator = allocators.get(count);
        }
        else {
            // With no default pool, the power-of-two rounding is dropped: a request of 100 creates
            // and caches a class of exactly 100 bytes, and a request of 0 creates one of 16.
            if (defaultPoolSize == 0) {
                count = max(MIN_BLOCK_SIZE, size);
            }
            allocator = new NativeMemoryRecord(count,
                                               defaultPoolSize);

            // The new class is cached under its own size, so the next request of exactly that size
            // is found directly by getSizeAllocator.
            allocators.put(count, allocator);
        }

        return allocator;
    }

    /**
     * Reads values as (block size, pool size) pairs. For example, {8, 1, 16, 2, 64, 4} gives a
     * 16-byte class keeping 3 blocks and a 64-byte class keeping 4, because 8 is raised to 16 and
     * duplicate sizes add their pool sizes together.
     */
    private NativeMemoryRecord[] numListToRecords(RunUnit run_unit, int[] values) {
        if (values == null) {
            return null;
        }
        NativeMemoryRecord[] rv = null;

        if (values.length % 2 != 0) {
            throw new COBOLRuntimeException(run_unit,
                                            200,
                                            "Allocator record list length must be a " +
                                            "multiple of two");
        }

        // The TreeMap merges duplicate sizes and yields the records in ascending size order.
        TreeMap<Integer, Integer> settings = new TreeMap<Integer, Integer>();

        for (int i = 0; i < values.length; i += 2) {
            int size = values[i];
            int poolSize = values[i + 1];

            size = max(size, MIN_BLOCK_SIZE);

            if (size < 0) {
                throw new COBOLRuntimeException(run_unit,
                                                200,
                                                "You cannot have a negative memory block " +
                                                "size");
            }
            if (poolSize < 0) {
                throw new COBOLRuntimeException(run_unit,
                                                200,
                                                "You cannot have a negative memory pool size");
            }

            if (settings.containsKey(size)) {
                int origSize = settings.get(size);
                settings.put(size, origSize + poolSize);
            }
            else {
                settings.put(size, poolSize);
            }
        }

        if (settings.size() != 0) {
            rv = new NativeMemoryRecord[settings.size()];
            int count = 0;
            for (Map.Entry<Integer, Integer> value : settings.entrySet()) {
                rv[count] = new NativeMemoryRecord(value.getKey(), value.getValue());
                count++;
            }
        }
        return rv;
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }


    /**
     * One size class: a stack of freed blocks capped at numToRetain; with numToRetain 0, every
     * free goes straight to native code and every alloc gets a fresh block.
     */
    private class NativeMemoryRecord {
        private final int size;
        private final int numToRetain;

        private final ArrayList<CobolJniPointer> freeList;

        public NativeMemoryRecord(int size, int numToRetain) {
            this.size = size;
            this.numToRetain = numToRetain;

            freeList = new ArrayList<CobolJniPointer>(numToRetain);
        }

        public CobolJniPointer alloc() {
            CobolJniPointer ptr = null;
            if (freeList.size() == 0) {
                ptr = NativeMemoryInterop.allocMem(size);
            }
            else {
                // Reuses the most recently freed block first.
                ptr = freeList.remove(freeList.size() - 1);
            }

            return ptr;
        }

        public void free(CobolJniPointer ptr) {
            // Blocks beyond the retention cap are released instead of pooled.
            if (freeList.size() < numToRetain) {
                freeList.add(ptr);
            }
            else {
                NativeMemoryInterop.freeMem(ptr);
            }
        }

        public int getBlockSize() {
            return size;
        }
    }
}
