package com.bradetro.statussaver.whats.story.downloader.Customclass;

/**
 * Mutable pair of a colour resource id and its display text.
 */
public class Theme {

    public int colour;
    public String text;

    public Theme(int c , String t){
        colour = c;
        text = t;
    }

    public int getColour() {
        return colour;
    }
    public String getText(){
        return text;
    }

    public void setColour(int colour) {
        this.colour = colour;
    }

    public void setText(String text) {
        this.text = text;
    }
}
