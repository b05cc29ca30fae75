/*
 * Read-only tests over a shared count layout: snake works on a copy and the others only read. Most
 * require count[0] == 14, so only full hands pass. big_four_winds and small_four_winds skip the
 * total and look only at the winds.
 */
package com.zalvato.mahjong;

/**
 * The special hands, each tested on a count array of 14 tiles: tile t is counted at index t + 1
 * and index 0 holds the total. Suits are at 1-9, 10-18 and 19-27, winds at 28-31 (east, south,
 * west, north) and dragons at 32-34.
 */
public class MahjongHands {
    /**
     * The 1 and 9 of each suit (1, 9, 10, 18, 19, 27), then every honour (28-34).
     */
    private static final int[] ORPHANS = {1, 9, 10, 18, 19, 27, 28, 29, 30, 31, 32, 33, 34};

    /** One of each 1 and 9 of the suits and of each honour, plus a second of one of them. */
    public static boolean thirteen_orphans(int[] count) {
        // With each of the 13 present, a sum of 14 there and 14 in all means exactly one is
        // doubled and nothing else is held.
        int total = 0;
        for (int i : ORPHANS) {
            if (count[i] < 1) return false;
            total += count[i];
        }
        return count[0] == 14 && total == 14;
    }

    /** 1112345678999 of one suit plus one more of that suit. */
    public static boolean nine_ports(int[] count) {
        if (count[0] != 14) return false;
        for (int base = 0; base < 27; base += 9) {
            // For each suit, at least three 1s and three 9s, one of every rank, and all 14 tiles
            // in that suit. Example: 1112345678999 plus a 5.
            boolean ok = count[base + 1] >= 3 && count[base + 9] >= 3;
            int total = 0;
            for (int k = 1; k <= 9; k++) {
                if (count[base + k] < 1) ok = false;
                total += count[base + k];
            }
            if (ok && total == 14) return true;
        }
        return false;
    }

    /** The straight 1 to 9 of one suit, a pong of a wind and a pair. */
    public static boolean wind_snake(int[] count) {
        return snake(count, 28, 31);
    }

    /** The straight 1 to 9 of one suit, a pong of a dragon and a pair. */
    public static boolean dragon_snake(int[] count) {
        return snake(count, 32, 34);
    }

    /** A pong of north wind (the northern capital) and all other tiles bamboo (the garden). */
    public static boolean beijing_garden(int[] count) {
        int bamboo = 0;
        for (int i = 19; i <= 27; i++) bamboo += count[i];
        // count[31] is north; the sum of 14 leaves room for nothing else, e.g. 3 north and 11
        // bamboo.
        return count[0] == 14 && count[31] >= 3 && count[31] + bamboo == 14;
    }

    /**
     * Fourteen different tiles, honours and knitted tiles: 1-4-7 of one suit, 2-5-8 of another
     * and 3-6-9 of the third.
     */
    public static boolean knitted_fabric(int[] count) {
        // copies 1 means fourteen different tiles.
        return count[0] == 14 && knitted(count, 1);
    }

    /** Seven pairs of honours and knitted tiles (as in knitted_fabric). */
    public static boolean double_knitted_fabric(int[] count) {
        // copies 2 means seven pairs.
        return count[0] == 14 && knitted(count, 2);
    }

    /** Seven pairs; four of a kind counts as two pairs. */
    public static boolean only_pairs(int[] count) {
        for (int i = 1; i <= 34; i++) {
            // Example: a four plus five pairs gives 4 + 10 = 14 and passes.
            if (count[i] != 0 && count[i] != 2 && count[i] != 4) return false;
        }
        return count[0] == 14;
    }

    /** Pongs of all four winds. */
    public static boolean big_four_winds(int[] count) {
        // Any count of 3 or more passes; the total is not checked.
        for (int i = 28; i <= 31; i++) {
            if (count[i] < 3) return false;
        }
        return true;
    }

    /** Pongs of three winds and a pair of the fourth. */
    public static boolean small_four_winds(int[] count) {
        int pongs = 0;
        int pairs = 0;
        for (int i = 28; i <= 31; i++) {
            // A four counts as a pong, while a single wind is ignored, so 3,3,3,1 fails.
            if (count[i] >= 3) pongs++;
            else if (count[i] == 2) pairs++;
        }
        return pongs == 3 && pairs == 1;
    }

    /** The straight 1 to 9 of one suit, a pong of an honour between from and to, and a pair. */
    private static boolean snake(int[] count, int from, int to) {
        if (count[0] != 14) return false;
        for (int base = 0; base < 27; base += 9) {
            // A copy per suit keeps the caller's counts and the other suits' tries untouched.
            int[] rest = count.clone();
            boolean straight = true;
            for (int k = 1; k <= 9; k++) {
                // The test compares the count before one is taken; a missing rank skips this suit
                // at the continue.
                if (rest[base + k]-- < 1) straight = false;
            }
            if (!straight) continue;
            for (int h = from; h <= to; h++) {
                if (rest[h] < 3) continue;
                rest[h] -= 3;
                // After the straight (9) and the pong (3), two tiles remain, so any index holding
                // exactly 2 is the pair.
                for (int i = 1; i <= 34; i++) {
                    if (rest[i] == 2) return true;
                }
                // The pong is put back before the next honour is tried.
                rest[h] += 3;
            }
        }
        return false;
    }

    /**
     * Every tile count is 0 or copies, and in each suit all tiles share one place in 1-4-7, 2-5-8
     * or 3-6-9, a different one for each suit.
     */
    private static boolean knitted(int[] count, int copies) {
        // place holds the line (0, 1 or 2) each suit uses, -1 while the suit has no tile.
        int[] place = {-1, -1, -1};
        for (int i = 1; i <= 34; i++) {
            if (count[i] != 0 && count[i] != copies) return false;
            // Honours (above 27) need only the copies check.
            if (count[i] == 0 || i > 27) continue;
            int suit = (i - 1) / 9;
            // Each suit starts at a multiple of 9, so ranks 1, 4, 7 give 0, ranks 2, 5, 8 give 1
            // and ranks 3, 6, 9 give 2.
            int p = (i - 1) % 3;
            if (place[suit] != -1 && place[suit] != p) return false;
            place[suit] = p;
        }
        // Suits that are used must use different lines; an unused suit (-1) adds no limit.
        return (place[0] == -1 || (place[0] != place[1] && place[0] != place[2]))
                && (place[1] == -1 || place[1] != place[2]);
    }
}
