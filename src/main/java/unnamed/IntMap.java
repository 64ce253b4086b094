package unnamed;

/**
 * Hashtable from int keys to objects using chained buckets. The key itself is the hash, so equal
 * hashes mean equal keys.
 */
public class IntMap {
   
    private IntMapEntry[] table;

    private int count;

    private int threshold;

    /**
     * Constructs a new, empty hashtable with the specified initial capacity.
     */
    public IntMap(int initialCapacity) {
        // Force initial table size to at least 1.
        initialCapacity = Math.max(1, initialCapacity);

        // A capacity of 1 gives a threshold of 0, so the first new key triggers a rehash to 3
        // buckets.
        table = new IntMapEntry[initialCapacity];

        // threshold is 75% of the capacity
        threshold = 3 * initialCapacity >> 2;
    }

    /**
     * Rehashes the contents of the hashtable into a hashtable with a larger capacity. This method is called automatically when the number of keys in
     * the hashtable reaches the threshold.
     */
    private void rehash() {
        int oldCapacity = table.length;
        IntMapEntry[] oldTable = table;

        // Capacity grows to 2n+1 and stays odd. For example, 11 buckets become 23, with a new
        // threshold of 3*23>>2 = 17.
        int newCapacity = oldCapacity * 2 + 1;
        IntMapEntry[] newTable = new IntMapEntry[newCapacity];

        threshold = 3 * newCapacity >> 2;
        table = newTable;

        /*
         * Place the old entries into the new and larger table. Each new index for each old entry has to be recalculated.
         */
        for (int i = oldCapacity; i-- > 0;) {
            // Entries are relinked rather than copied. Each one is pushed to the head of its new
            // bucket, so chain order may change.
            for (IntMapEntry e = oldTable[i]; e != null;) {
                IntMapEntry curr = e;
                e = e.next;

                // Masking clears the sign bit so a negative key still gives a non-negative index.
                // For example, -1 becomes 2147483647 before the modulus.
                int newIndex = (curr.hash & 0x7FFFFFFF) % newCapacity;
                curr.next = newTable[newIndex];
                newTable[newIndex] = curr;
            }
        }
    }

    /**
     * Maps the specified key to the specified value in this hashtable.
     * 
     * <p>
     * The value can be retrieved by calling the <code>get</code> method with a key that is equal to the original key.
     * 
     * @param key
     *            the hashtable key.
     * @param value
     *            the value.
     * @return the previous value of the specified key in this hashtable, or <code>null</code> if it did not have one.
     */
    public Object put(int key, Object value) {
        // Makes sure the key is not already in the hashtable.
        IntMapEntry[] tab = table;
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        {
            for (IntMapEntry e = tab[index]; e != null; e = e.next) {
                // An existing key only has its value replaced, so count does not grow.
                if (e.hash == hash) {
                    Object old = e.value;
                    e.value = value;
                    return old;
                }
            }
        }

        // The threshold is checked only when adding a new key. After a rehash, tab and index still
        // point at the old table, so put is retried.
        if (count >= threshold) {
            // Rehash the table if the threshold is exceeded
            rehash();

            return put(key, value);
        }

        // Creates the new entry.
        IntMapEntry e = new IntMapEntry();
        e.hash = hash;
        e.value = value;
        e.next = tab[index];
        tab[index] = e;
        count++;
        return null;
    }

    /**
     * Returns the value to which the specified key is mapped in this hashtable.
     * 
     * @param key
     *            a key in the hashtable.
     * @return the value to which the key is mapped in this hashtable; <code>null</code> if the key is not mapped to any value in this hashtable.
     * @see #put(int, Object)
     */
    public Object get(int key) {
        IntMapEntry[] tab = table;
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (IntMapEntry e = tab[index]; e != null; e = e.next) {
            if (e.hash == hash) {
                return e.value;
            }
        }
        return null;
    }
}
