// Stand-in for me.yokeyword.indexablerv.IndexableEntity of IndexableRecyclerView (not served by Maven Central).
// Java, as the library is: implementers declare the String parameters both nullable and not.
package me.yokeyword.indexablerv;

/** An entity listed in an {@link IndexableLayout}, grouped by the first letter of its index field. */
public interface IndexableEntity {

    /** The text the entity is grouped and sorted by. */
    String getFieldIndexBy();

    /** Lets the list write the index field back; this stand-in keeps the field as it is and does not call it. */
    void setFieldIndexBy(String indexField);

    /** Receives the full pinyin of a non-null index field (see {@link PinyinIndex#spelling}). */
    void setFieldPinyinIndexBy(String pinyin);
}
