/*
 * Phrase-length choices, each tied to a word count, with lookup from that count.
 */
package uk.co.soldavia.socialcharades;

public enum PhraseLength {

    ONE_WORD(1),
    SHORT(2),
    MEDIUM(3),
    LONG(4),
    /**
     * -1 is not a real word count; it only identifies ALL.
     */
    ALL(-1);

    public int wordCount;

    private PhraseLength(int wordCount) {
        this.wordCount = wordCount;
    }


    /**
     * Counts 1 to 4 map to their lengths; -1 and every unmatched value, such as 0 or 7, give ALL.
     */
    public static PhraseLength fromWordCount(int wordCount) {
        switch (wordCount) {
            case 1:
                return ONE_WORD;
            case 2:
                return SHORT;
            case 3:
                return MEDIUM;
            case 4:
                return LONG;
            case -1:
                return ALL;
            default:
                return ALL;
        }
    }


}
