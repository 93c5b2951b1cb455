/*
 * Maps a Parse "Comment" row: typed getters and setters read and write the fields userObjectId,
 * postId, user and content. The postId key is the one BaseActivity.update_comment_number counts
 * by.
 */
package com.velvitia;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

@ParseClassName("Comment")
public class Comment extends ParseObject {


    public void setUserObjectId(String objectId) {
        put("userObjectId", objectId);
    }

    public String getUserObjectId() {
        return (String) get("userObjectId");
    }

    public void setPostObjectId(String objectId) {
        put("postId", objectId);
    }

    public String getPostObjectId() {
        return (String) get("postId");
    }


    public void setUser(ParseUser user) {
        put("user", user);
    }

    /**
     * Returns the stored user pointer as a ParseUser; its fields are only filled if that user was
     * fetched.
     */
    public ParseUser getUser() {
        return getParseUser("user");
    }


    public void setContent(String content) {
        put("content", content);
    }

    public String getContent() {
        return (String) get("content");
    }

}
