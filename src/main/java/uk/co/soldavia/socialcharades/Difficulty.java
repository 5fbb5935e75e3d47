/*
 * Three difficulty levels, each tied to a number, with lookup from that number.
 */
package uk.co.soldavia.socialcharades;

public enum Difficulty {

    EASY(1),
    MEDIUM(2),
    HARD(3);

    public int level;

    private Difficulty(int level) {
        this.level = level;
    }


    /**
     * Any number other than 1, 2 or 3 falls back to MEDIUM.
     */
    public static Difficulty fromLevel(int level) {
        switch (level) {
            case 1:
                return EASY;
            case 2:
                return MEDIUM;
            case 3:
                return HARD;
            default:
                return MEDIUM;
        }
    }


}
