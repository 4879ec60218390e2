/*
 * A track parsed from a server answer. The public fields come from JSON, while the source fields
 * are filled afterwards by MusicRequest's stamping and the file is set separately.
 */
package com.ralnozo.music.model;

/**
 * A track, with its link and the list it was found in (read by the play log).
 */
public class Music extends BaseObject implements Cloneable {
    public String assetId;
    public String TSID;
    public String musicName;
    public String singerName;
    public String albumId;
    public String albumName;
    public String artistId;
    /** Milliseconds. */
    public int duration;

    private MusicFile musicFile;
    private DataType sourceType;
    private String sourceId;

    public MusicFile getMusicFile() {
        return musicFile;
    }

    public void setMusicFile(MusicFile musicFile) {
        this.musicFile = musicFile;
    }

    public DataType getSourceType() {
        return sourceType;
    }

    public void setSourceType(DataType sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot be reached, as the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
