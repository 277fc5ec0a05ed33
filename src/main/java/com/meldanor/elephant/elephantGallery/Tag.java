package com.meldanor.elephant.elephantGallery;

/**
 * One tag of the search fields in the TagsList checklist. box holds whether its row is checked.
 */
public class Tag {
    private String name;
    public boolean box = false;

    public Tag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * ArrayAdapter's filter matches rows by this text, so the filter box searches the tag names.
     */
    @Override
    public String toString() {
        return name;
    }
}
