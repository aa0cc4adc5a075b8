/*
 * Carries one track's name, URI, album, image URI and singer as a Serializable bean with getters,
 * setters and a readable toString; it has no logic of its own.
 */
package com.pelnemex.dlnasdk.model;

import java.io.Serializable;

public class MusicInfo implements Serializable {
    /**
     * These fields are package-private, so classes in this package can read and write them without
     * the setters.
     */
    String musicName;
    String musicUri;
    String albumName;
    String imgUri;
    String singer;

    /**
     * Prints every field in single quotes for logging; a null field appears as null.
     */
    @Override
    public String toString() {
        return "MusicInfo{" +
                "musicName='" + musicName + '\'' +
                ", musicUri='" + musicUri + '\'' +
                ", albumName='" + albumName + '\'' +
                ", imgUri='" + imgUri + '\'' +
                ", singer='" + singer + '\'' +
                '}';
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getImgUri() {
        return imgUri;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicUri() {
        return musicUri;
    }

    public String getSinger() {
        return singer;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusicUri(String musicUri) {
        this.musicUri = musicUri;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }
}
