package com.alsavo.memesoundeffects;

/**
 * One sound button: its title, its "soundN" name (the key of its favourite flag), its image and its
 * raw sound. Gson stores the favourites as a list of these, so every field is plain data.
 */
public class SoundListItem {
    private final String soundTitle;
    private final String fileName;
    private final String extra;
    private final int soundImage;
    private final int soundFile;
    /**
     * Set on every sound of a page while its remove mode is on.
     */
    public boolean editMode;

    public SoundListItem(String soundTitle, String fileName, String extra, int soundImage, int soundFile) {
        this.soundTitle = soundTitle;
        this.fileName = fileName;
        this.extra = extra;
        this.soundImage = soundImage;
        this.soundFile = soundFile;
    }

    public String getSoundTitle() {
        return soundTitle;
    }

    public String getFileName() {
        return fileName;
    }

    public int getSoundImage() {
        return soundImage;
    }

    public int getSoundFile() {
        return soundFile;
    }
}
