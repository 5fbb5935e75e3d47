/*
 * Maps the game's word categories to the integer codes stored in the words database and back,
 * gives each a display label, and picks three distinct categories at random. pickRandomCategories
 * chooses the code range from a set number, and pickThreeCategories draws codes in that range and
 * turns them back into constants through fromCode.
 */
package uk.co.soldavia.socialcharades;

import java.util.ArrayList;
import java.util.Random;

public enum Category {

    // NOTE:
    // DO NOT ALTER THESE NUMBERS UNLESS
    // CHANGES ARE MADE IN THE DATABASE
    // AS WELL
    MOVIE(1),
    TV_SHOW(2),
    BOOK(3),
    MISC(4),
    SONG(5),
    PROVERB(6);

    /**
     * Matches the category column of the Words table, so randomWord filters on it through getCode.
     */
    public int code;

    private Category(int code) {
        this.code = code;
    }

    /**
     * Any code outside 1 to 6 yields null rather than an exception.
     */
    public static Category fromCode(int code) {
        switch (code) {
            case 1:
                return MOVIE;
            case 2:
                return TV_SHOW;
            case 3:
                return BOOK;
            case 4:
                return MISC;
            case 5:
                return SONG;
            case 6:
                return PROVERB;
            default:
                return null;
        }
    }

    /**
     * Returns the code as text, for example "5" for SONG, because it is bound as an SQL argument.
     */
    public String getCode() {
        return "" + this.code;
    }

    @Override
    public String toString() {

        switch (this) {
            case MOVIE:
                return "MOVIE";
            case TV_SHOW:
                return "TV SHOW";
            case BOOK:
                return "BOOK";
            case MISC:
                return "MISC";
            case SONG:
                return "SONG";
            case PROVERB:
                return "PROVERB";
            default:
                return "UNKNOWN";
        }
    }

    public static ArrayList<Category> pickRandomCategories(int set) {
        // Set 1 = Movie (1), TV Show (2), Book (3), Misc (4)
        // Any other set = also Song (5) and Proverb (6)
        if (set == 1) {
            return pickThreeCategories(4);
        } else {
            return pickThreeCategories(6);
        }
    }

    /**
     * Draws three codes from 1 to maxCategoryValue, redrawing until all three differ.
     */
    public static ArrayList<Category> pickThreeCategories(int maxCategoryValue) {

        // Raises any smaller limit to 2, so nextInt never receives zero or a negative bound.
        if (maxCategoryValue < 2) {
            maxCategoryValue = 2;
        }

        Random r = new Random();
        int first;
        int second;
        int third;

        // nextInt(max) gives 0 to max minus one, so adding one gives codes 1 to max; with max 4
        // that is MOVIE through MISC.
        first = r.nextInt(maxCategoryValue) + 1;
        second = r.nextInt(maxCategoryValue) + 1;
        // Redraws on a clash; for example first 3 and second 3 loops until second is 1, 2 or 4.
        while (second == first) {
            second = r.nextInt(maxCategoryValue) + 1;
        }
        third = r.nextInt(maxCategoryValue) + 1;
        while (third == first || third == second) {
            third = r.nextInt(maxCategoryValue) + 1;
        }

        ArrayList<Category> cats = new ArrayList<Category>();
        // Codes above 6 would map to null here, so the result can hold nulls only if
        // maxCategoryValue exceeds 6.
        cats.add(fromCode(first));
        cats.add(fromCode(second));
        cats.add(fromCode(third));

        return cats;
    }
}
