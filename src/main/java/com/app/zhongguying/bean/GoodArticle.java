/*
 * Holds up to two title and label pairs as strings. The two-argument constructor fills only the
 * first pair and leaves the second null, while the four-argument one fills both; the no-argument
 * one leaves all four null.
 */
package com.app.zhongguying.bean;

public class GoodArticle {
    /**
     * These fields have no access modifier, so any class in the same package can read or write
     * them without going through the accessors.
     */
    String title;
    String label;

    String title1;
    String label1;


    public GoodArticle(){

    }

    public GoodArticle(String title,String label){
        this.title = title;
        this.label = label;
    }

    public GoodArticle(String title,String label,String title1,String label1){
        this.title = title;
        this.label = label;
        this.title1 = title1;
        this.label1 = label1;
    }


    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getLabel1() {
        return label1;
    }

    public void setLabel1(String label1) {
        this.label1 = label1;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Prints only title and label; title1 and label1 never appear in the output, even when set.
     */
    @Override
    public String toString() {
        return "GoodArticle{" +
                "title='" + title + '\'' +
                ", label='" + label + '\'' +
                '}';
    }
}
