/*
 * Bean for one feed post. It holds the id, author name, profile, caption, image, post date and the
 * list of liking user ids, with a no-argument constructor and a getter and setter for each field.
 * The feed loads records into it with getValue(PostModel.class), which needs that constructor and
 * the property accessors.
 */
package com.weltevan.earningapp.model;

import java.util.ArrayList;

public class PostModel {
    String postid, name, profile, caption, image, postdate;
    /**
     * Named to match the "Likes" key in post records; it starts empty, so a record without that
     * child leaves an empty list.
     */
    ArrayList<String> Likes = new ArrayList<>();

    public PostModel() {
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPostdate() {
        return postdate;
    }

    public void setPostdate(String postdate) {
        this.postdate = postdate;
    }

    /**
     * Returns the held list itself, so changes made through it change this post.
     */
    public ArrayList<String> getLikes() {
        return Likes;
    }

    public void setLikes(ArrayList<String> Likes) {
        this.Likes = Likes;
    }
}
