package com.velvitia;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * Parse subclass for the Photo table: one post of the feed (text, image, gif or video). The keys
 * are the ones SampleActivity and UserOwnAcivity read and query.
 */
@ParseClassName("Photo")
public class Photo extends ParseObject {

    public void setLike(int count) {
        put("like", count);
    }

    public void setWhatApp(int count) {
        put("whatsapp", count);
    }

    public void setShare(int count) {
        put("share", count);
    }

    public void setLanguage(String language) {
        put("lang", language);
    }

    public void setCategory(String category) {
        put("category", category);
    }

    public void setSubCategory(String subCategory) {
        put("subCategory", subCategory);
    }

    public void setCaption(String caption) {
        put("caption", caption);
    }

    public void setContent(String content) {
        put("content", content);
    }

    public void setContentBgColor(String color) {
        put("contentBgColor", color);
    }

    public void setPostType(String postType) {
        put("postType", postType);
    }

    public void setUser(ParseUser user) {
        put("user", user);
    }

    public void setUserObjectId(String objectId) {
        put("userObjectId", objectId);
    }

    public void setFilePreview(ParseFile file) {
        put("preview", file);
    }

    public void setFile(ParseFile file) {
        put("file", file);
    }

    /**
     * Marks the post as approved.
     */
    public void setApproval() {
        put("approval", true);
    }
}
