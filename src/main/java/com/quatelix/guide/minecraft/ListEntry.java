package com.quatelix.guide.minecraft;

public class ListEntry {

    String t1;
    Integer image;
    Integer difficulty;
    Boolean isLocked;

    public ListEntry(String t1, Integer difficulty, Boolean isLocked, Integer image){
        this.t1 = t1;
        this.difficulty = difficulty;
        this.image = image;
        this.isLocked = isLocked;
    }
}
