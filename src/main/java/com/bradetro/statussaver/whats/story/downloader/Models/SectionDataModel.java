/*
 * Pairs a section title with its list of backgrounds. The two-argument constructor and the setter
 * store the given list itself, so later changes to that list appear in the section.
 */
package com.bradetro.statussaver.whats.story.downloader.Models;

import java.util.ArrayList;

/**
 * One section of the background picker: its title and the backgrounds in it.
 */
public class SectionDataModel {
    public String headerTitle;
    public ArrayList<SingleCategoryModel> allItemsInSection;

    /**
     * The no-argument form leaves both fields null until the setters run.
     */
    public SectionDataModel() {
    }

    public SectionDataModel(String headerTitle, ArrayList<SingleCategoryModel> allItemsInSection) {
        this.headerTitle = headerTitle;
        this.allItemsInSection = allItemsInSection;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<SingleCategoryModel> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<SingleCategoryModel> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
