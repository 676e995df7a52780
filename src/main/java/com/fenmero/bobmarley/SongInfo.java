package com.fenmero.bobmarley;

/**
 * One row of the song list: the title the adapter shows.
 */
public class SongInfo {
    public String SongName;

    public SongInfo(String SongName) {
        this.SongName = SongName;
    }
}
