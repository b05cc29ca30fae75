/*
 * Decides what the computer seats do. wellFormed counts the tiles from World.declaredIndex through
 * slot 13 into an array (tile t at index t + 1, total at index 0), tries the special hands in
 * MahjongHands and then searches recursively for one pair plus sets. getComputerDiscard reads the
 * seat's hand and declared sets from World, picks a target hand from its pair, pong, orphan and
 * suit counts, and stores it in World.AITarget. It then scores every candidate through rank and
 * returns the lowest. Slots before declaredIndex are never thrown.
 */
package com.zalvato.mahjong;

import com.zalvato.mahjong.World.AITargetType;

/**
 * The computer players: whether a hand is complete, and which tile a seat throws.
 */
public class AI {

    /** The rank (1-9) in its suit of a suited tile's count-array index (tile + 1). */
    public static int tilenum(int index) {
        // Example: index 10 (tile 9) gives 9 % 9 + 1 = 1, and index 27 gives 26 % 9 + 1 = 9.
        return (index - 1) % 9 + 1;
    }

    /**
     * True when the seat's hand, its declared sets (the first declaredIndex slots) and slot 13
     * together are complete: the other tiles form sets and one pair. With nothing declared,
     * thirteen orphans is complete too, and with special hands on also seven pairs and knitted
     * fabric.
     */
    public static boolean wellFormed(int seat, playerHand[][] hand) {
        // Index 0 keeps the total so the MahjongHands tests can require exactly 14 tiles; only
        // indexes 1-34 are filled here.
        int[] count = new int[42];
        for (int i = World.declaredIndex[seat]; i < 14; i++) {
            int t = hand[seat][i].Tile;
            // A value outside 0-33 has no suit, wind or dragon slot, so the hand is rejected
            // before anything is counted.
            if (t < 0 || t >= 34) return false;
            count[t + 1]++;
            count[0]++;
        }
        // With declared slots, count[0] falls below 14, which the special-hand tests reject
        // anyway.
        if (World.declaredIndex[seat] == 0) {
            if (MahjongHands.thirteen_orphans(count)) return true;
            if (Settings.specialHandsEnabled
                    && (MahjongHands.only_pairs(count) || MahjongHands.knitted_fabric(count))) return true;
        }
        // Each tile with two or more copies is tried as the pair, and the rest must split into
        // sets. Example: for 2,2,3,4,5 of a suit, taking the pair at 2 leaves 3,4,5, which allSets
        // takes as a chow.
        for (int i = 1; i <= 34; i++) {
            if (count[i] >= 2) {
                count[i] -= 2;
                boolean sets = allSets(count, 1);
                // The counts are restored because the same array is reused for the next pair
                // candidate.
                count[i] += 2;
                if (sets) return true;
            }
        }
        return false;
    }

    /** True when the counts from index i on split into pongs and chows. */
    private static boolean allSets(int[] count, int i) {
        while (i <= 34 && count[i] == 0) i++;
        // Past the last index with nothing left means every tile was used in a set.
        if (i > 34) return true;
        // The lowest remaining tile must start its set, so only a pong of it or a chow beginning
        // at it needs trying.
        if (count[i] >= 3) {
            count[i] -= 3;
            boolean sets = allSets(count, i);
            count[i] += 3;
            if (sets) return true;
        }
        // A chow needs rank 7 or lower so i + 2 stays in the same suit; index 8 (rank 8) would
        // reach index 10 in the next suit.
        if (i <= 27 && tilenum(i) <= 7 && count[i + 1] > 0 && count[i + 2] > 0) {
            count[i]--;
            count[i + 1]--;
            count[i + 2]--;
            boolean sets = allSets(count, i);
            count[i]++;
            count[i + 1]++;
            count[i + 2]++;
            // If neither the pong nor the chow fits, the lowest tile cannot be placed and this
            // branch fails.
            return sets;
        }
        return false;
    }

    /**
     * Picks the tile that the seat throws after drawing drawnTile: the hand slot (after the
     * declared ones) of the lowest Ranking, or -1 for the drawn tile itself. It sets the Ranking
     * of each hand tile and the seat's World.AITarget.
     */
    public static int getComputerDiscard(int seat, int drawnTile) {
        // The hand rows are the ones in World, so the Ranking values written below are seen there.
        playerHand[] hand = World.Hand[seat];
        int declared = World.declaredIndex[seat];

        // The concealed tiles with the drawn one, and all 14 with the declared sets.
        int[] count = new int[42];
        // Here count is indexed by tile value itself, the way rank reads it.
        for (int i = declared; i < 13; i++) count[hand[i].Tile]++;
        count[drawnTile]++;
        // all adds the declared tiles, so orphan, honour and suit figures cover the whole hand,
        // while count stays concealed only.
        int[] all = count.clone();
        boolean declaredChow = false;
        int declaredPongs = 0;
        for (int i = 0; i < declared; i++) {
            all[World.declaredHand[seat][i]]++;
            // Declared sets are read three slots at a time; a set whose first two tiles match
            // counts as a pong, any other as a chow.
            if (i % 3 == 0) {
                if (World.declaredHand[seat][i] == World.declaredHand[seat][i + 1]) declaredPongs++;
                else declaredChow = true;
            }
        }

        int pairs = 0;
        int pongs = declaredPongs;
        // Three or four copies count as one pong, exactly two as a pair.
        for (int t = 0; t < 34; t++) {
            if (count[t] >= 3) pongs++;
            else if (count[t] == 2) pairs++;
        }
        int orphans = 0;
        int honours = 0;
        for (int t = 0; t < 34; t++) {
            // orphans counts kinds (at most 13), honours counts tiles.
            if (all[t] > 0 && (t >= 27 || t % 9 == 0 || t % 9 == 8)) orphans++;
            if (t >= 27) honours += all[t];
        }
        // The suit with the most tiles, and whether a declared set is of another suit.
        int suit = 0;
        int[] inSuit = new int[3];
        // t / 9 gives the suit 0, 1 or 2; only a strictly larger count replaces the leader, so
        // ties keep the lower suit.
        for (int t = 0; t < 27; t++) inSuit[t / 9] += all[t];
        for (int s = 1; s < 3; s++) {
            if (inSuit[s] > inSuit[suit]) suit = s;
        }
        boolean declaredOutside = false;
        for (int i = 0; i < declared; i++) {
            int t = World.declaredHand[seat][i];
            if (t < 27 && t / 9 != suit) declaredOutside = true;
        }
        int tilesLeft = World.totalTiles - World.CurrentTile - World.kongCount;

        // The first matching branch wins. Example: with nothing declared, 10 orphan kinds choose
        // ThirteenOrphans even when there are also 5 pairs.
        AITargetType target;
        if (declared == 0 && orphans >= 10) {
            target = AITargetType.ThirteenOrphans;
        } else if (declared == 0 && pairs >= 5 && Settings.specialHandsEnabled) {
            target = AITargetType.AllPairs;
        } else if (inSuit[suit] + honours >= 11 && !declaredOutside) {
            // Example: 2 pongs and 2 pairs give 4, which meets the pong condition.
            if (!declaredChow && pongs >= 2 && pongs + pairs >= 4) target = AITargetType.BigPongPong;
            else target = suit == 0 ? AITargetType.Character : suit == 1 ? AITargetType.Stone : AITargetType.Bamboo;
        } else if (!declaredChow && pongs >= 2 && pongs + pairs >= 4) {
            target = AITargetType.PongPongWu;
        } else if (declared == 0 && tilesLeft >= 20) {
            target = AITargetType.Level3;
        } else {
            target = AITargetType.Defensive;
        }
        World.AITarget[seat] = target;

        // The drawn tile is the starting best, returned as -1; a slot replaces it only with a
        // strictly lower Ranking, so ties keep the drawn tile or the earlier slot.
        int discard = -1;
        int lowest = rank(seat, drawnTile, count, target, suit);
        for (int i = declared; i < 13; i++) {
            // Every slot's Ranking is written, not only the thrown one.
            hand[i].Ranking = rank(seat, hand[i].Tile, count, target, suit);
            if (hand[i].Ranking < lowest) {
                lowest = hand[i].Ranking;
                discard = i;
            }
        }
        return discard;
    }

    /**
     * How much tile t is worth keeping: pongs and pairs most, then tiles in or near a run;
     * a lone honour least. The target changes this (e.g. other suits are thrown for a one-suit
     * hand).
     */
    private static int rank(int seat, int t, int[] count, AITargetType target, int suit) {
        // c includes t itself, since the drawn tile is already counted.
        int c = count[t];
        boolean orphan = t >= 27 || t % 9 == 0 || t % 9 == 8;

        if (target == AITargetType.ThirteenOrphans) {
            // Orphans score 50 alone or paired and 30 from three copies; other tiles score only
            // their count (1-4), so they go first.
            if (orphan) return c <= 2 ? 50 : 30;
            return c;
        }
        if (target == AITargetType.AllPairs) {
            // Lone orphans score 0 and other singles 1, so lone orphans go first.
            return c >= 2 ? 60 : (orphan ? 0 : 1);
        }

        // Base worth: 60 for three or more copies, 40 for a pair, 0 for a single.
        int r = c >= 3 ? 60 : c == 2 ? 40 : 0;
        if (t < 27) {
            // n is the rank minus one; the bounds keep neighbours in the same suit, so at n = 0 t
            // - 1 is never read.
            int n = t % 9;
            boolean left1 = n >= 1 && count[t - 1] > 0;
            boolean left2 = n >= 2 && count[t - 2] > 0;
            boolean right1 = n <= 7 && count[t + 1] > 0;
            boolean right2 = n <= 6 && count[t + 2] > 0;
            boolean pongHand = target == AITargetType.BigPongPong || target == AITargetType.PongPongWu;
            // Pong targets get no run bonus.
            if (!pongHand) {
                // Example: with 3 and 4 of the suit held, t = 5 has left1 and left2 and gains 30.
                if ((left1 && right1) || (left1 && left2) || (right1 && right2)) r += 30;
                else if (left1 || right1) r += 15;
                else if (left2 || right2) r += 8;
            }
            // Middle ranks gain 5, ranks 1 and 9 only 2.
            r += orphan ? 2 : 5;
            boolean oneSuit = target == AITargetType.BigPongPong || target == AITargetType.Character
                    || target == AITargetType.Stone || target == AITargetType.Bamboo;
            // Example: a lone off-suit tile with one neighbour scores 0 + 15 + 5 - 30 = -10, below
            // a lone honour at 0.
            if (oneSuit && t / 9 != suit) r -= 30;
        } else if (c >= 2 && (t >= 31 || t == 27 + World.round / 4 || t == 27 + GameScreen.getPlayerWind(seat))) {
            // Dragons and the round and seat winds score when ponged.
            r += 5;
        }

        // Example: a single whose tile value appears twice in the discard pile loses 20.
        if (target == AITargetType.Defensive && c == 1) {
            // A tile already thrown by others is a safer throw.
            for (int i = 0; i < World.DiscardPile.length; i++) {
                if (World.DiscardPile[i] == t) r -= 10;
            }
        }
        return r;
    }
}
