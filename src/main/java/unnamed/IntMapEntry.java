/*
 * IntMap chain node: int key stored as hash, value and next link.
 */
package unnamed;

class IntMapEntry {
    int hash;

    Object value;

    IntMapEntry next;
}
