/*
 * Holds the figures of one won round as public fields, with one setter for each field, and builds
 * a millisecond timestamp string. The setters only assign values. Nothing here checks ranges or
 * ties one field to another, so the caller fills every field before the record is stored.
 */
package com.zalvato.mahjong;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The record of a won round that GameScreen.writeGameData stores in the database. Its fields are
 * public so that the database can read them.
 */
public class UserInformation {
    /**
     * Until a setter runs, the numbers stay 0, the flags false and winningTiles null.
     */
    public int roundNo;
    public int level;
    public int discardPlayer;
    public int winningPlayer;
    public int winningAmount;
    public String winningTiles;
    public int winningLevel;
    public boolean concealed;
    public boolean selfDrawn;
    public int bank;
    public int xp;

    /** The current date and time to the millisecond, as yyyyMMddHHmmssSSS. */
    public static String getCurrentDateTimeMS() {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe.
        // Locale.US keeps the digits in ASCII on any device, so the 17-digit string has a fixed
        // width and sorts as text in time order.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    public void setRoundNo(int roundNo) {
        this.roundNo = roundNo;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDiscardPlayer(int discardPlayer) {
        this.discardPlayer = discardPlayer;
    }

    public void setWinningPlayer(int winningPlayer) {
        this.winningPlayer = winningPlayer;
    }

    public void setWinningAmount(int winningAmount) {
        this.winningAmount = winningAmount;
    }

    public void setWinningTiles(String winningTiles) {
        this.winningTiles = winningTiles;
    }

    public void setWinningLevel(int winningLevel) {
        this.winningLevel = winningLevel;
    }

    public void setConcealed(boolean concealed) {
        this.concealed = concealed;
    }

    public void setSelfDrawn(boolean selfDrawn) {
        this.selfDrawn = selfDrawn;
    }

    public void setBank(int bank) {
        this.bank = bank;
    }

    public void setXP(int xp) {
        this.xp = xp;
    }
}
