/*
 * Describes one slot of a seat's hand, with the tests the rules and the AI apply to its tile code.
 * The range tests reuse World's suit checks, so they share its numbering, and the colour tests
 * group each suit with one dragon. No method here clears a flag; World.initialiseData makes new
 * objects at each deal instead.
 */
package com.zalvato.mahjong;

/**
 * One tile of a hand: its value, whether it belongs to a declared chow or pong (a kong counts as
 * a pong), its drag state and screen position, and the AI's ranking of it (higher is kept longer).
 */
public class playerHand {
    public int Tile;
    public boolean Declared;
    public boolean Chow;
    public boolean Pong;
    public Boolean dragged = false;
    public int posX;
    public int posY;
    public int Ranking;

    /** The tile value. */
    public int getTile() {
        return Tile;
    }

    /** True when the tile belongs to a declared set. */
    public boolean isDeclared() {
        return Declared;
    }

    /** Marks the tile as part of a declared set. */
    public void setDeclared() {
        Declared = true;
    }

    /** Marks the tile as part of a chow. */
    public void setChow() {
        Chow = true;
    }

    /** Marks the tile as part of a pong. */
    public void setPong() {
        Pong = true;
    }

    /** A kong is kept as a pong. */
    public void setKong() {
        // setKong sets the same Pong flag as setPong, so the flags alone cannot tell a kong from a
        // pong.
        Pong = true;
    }

    /** A character tile. */
    public boolean isCharacter() {
        return World.isCharacter(Tile);
    }

    /** A stone tile. */
    public boolean isStone() {
        return World.isStone(Tile);
    }

    /** A bamboo tile. */
    public boolean isBamboo() {
        return World.isBamboo(Tile);
    }

    /** A wind or dragon. */
    public boolean isHonor() {
        return World.isHonor(Tile);
    }

    /** A pearl, jade or ruby dragon. */
    public boolean isDragon() {
        // Dragon codes 31-33 follow the four wind codes 27-30.
        return Tile >= 31 && Tile <= 33;
    }

    /** An east, south, west or north wind. */
    public boolean isWind() {
        return Tile >= 27 && Tile <= 30;
    }

    /** Part of a jade hand: bamboo or the jade dragon. */
    public boolean isJade() {
        return isBamboo() || Tile == 32;
    }

    /** Part of a pearl hand: stones or the pearl dragon. */
    public boolean isPearl() {
        return isStone() || Tile == 31;
    }

    /** Part of a ruby hand: characters or the ruby dragon. */
    public boolean isRuby() {
        // For example, code 33 and codes 0-8 pass, while 31 and 32 belong to the pearl and jade
        // tests.
        return isCharacter() || Tile == 33;
    }

    /** A 1 or 9 of a suit. */
    public boolean isTerminal() {
        // Codes from 27 up are excluded first, because 27 % 9 is 0 and the east wind would
        // otherwise count as a terminal. For example, 17 % 9 = 8, the 9 of stones.
        return Tile < 27 && (Tile % 9 == 0 || Tile % 9 == 8);
    }

    /** The wind of the seat (GameScreen.getPlayerWind). */
    public boolean isPlayerWind(int seat) {
        // Wind codes start at 27, so seat winds 0-3 map to codes 27-30.
        return Tile == 27 + GameScreen.getPlayerWind(seat);
    }

    /** The wind of the round: east for rounds 0-3, then south, west and north. */
    public boolean isRoundWind() {
        // round / 4 picks the wind. For example, round 5 gives 5 / 4 = 1, which is south, tile 28.
        return Tile == 27 + World.round / 4;
    }
}
