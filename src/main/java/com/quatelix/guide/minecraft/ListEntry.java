/*
 * Holds one list row's title, difficulty, lock flag and image resource, each set once by the
 * constructor.
 */
package com.quatelix.guide.minecraft;

public class ListEntry {

    String title;
    Integer image;
    Integer difficulty;
    Boolean isLocked;

    public ListEntry(String title, Integer difficulty, Boolean isLocked, Integer image){
        this.title = title;
        this.difficulty = difficulty;
        this.image = image;
        this.isLocked = isLocked;
    }
}
