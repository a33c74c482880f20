/*
 * Holds one entry of an activity feed as parsed by Gson, with each field bound to a JSON key
 * through @SerializedName. A single flat class carries the fields for every kind of entry (social
 * posts, photos, session comments, follows, status updates and advertisements), and an entry fills
 * only the group its type uses, leaving the rest null. Almost every accessor simply reads or
 * writes its field. The exceptions are getActivityType, which turns null into an empty string, and
 * userId, which starts at 0. Implementing Serializable lets an entry be written with Java
 * serialization, for example into an Intent extra.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String or Integer, so instances serialize without needing other classes to be
 * Serializable.
 */
public class ActivityFeed implements Serializable {

    /**
     * Integer rather than int, so a missing id stays null instead of becoming 0.
     */
    @SerializedName("id")
    private Integer id;
    /**
     * Null when the JSON has no comments_count; unboxing it into an int then throws
     * NullPointerException.
     */
    @SerializedName("comments_count")
    private Integer commentsCount;
    /**
     * Both timestamps are kept exactly as the server sends them; this class never parses them.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    /**
     * The implicit no-argument constructor runs this initializer, so when the JSON has no user_id
     * key the value stays 0. An explicit JSON null still replaces it with null.
     */
    @SerializedName("user_id")
    private Integer userId = 0;
    /**
     * Callers compare this value through getActivityType, which never returns null.
     */
    @SerializedName("activity_type")
    private String activityType;
    //social
    @SerializedName("social_post_id")
    private String socialPostId;
    /**
     * The social_* keys describe an entry taken from an outside social post: the poster's names,
     * text, media link and post link.
     */
    @SerializedName("social_user_name")
    private String socialUserName;
    @SerializedName("social_screen_name")
    private String socialScreenName;
    @SerializedName("social_text")
    private String socialText;
    @SerializedName("social_media_url")
    private String socialMediaUrl;
    @SerializedName("social_url")
    private String socialUrl;
    //photos
    @SerializedName("photo_image_file_name")
    private String photoImageFileName;
    /**
     * The photo_* fields describe an uploaded photo and its uploader; photoText sits further down
     * with the fields added later.
     */
    @SerializedName("photo_full_name")
    private String photoFullName;
    @SerializedName("photo_user_profile_image")
    private String photoUserProfileImage;
    // sessions
    @SerializedName("session_comment")
    private String sessionComment;
    /**
     * Session entries carry the comment, the commenter's image and name, and the session title.
     */
    @SerializedName("session_user_image_file_name")
    private String sessionUserImageFileName;
    @SerializedName("session_user_full_name")
    private String sessionUserFullName;
    @SerializedName("session_title")
    private String sessionTitle;
    //follow
    @SerializedName("follower_image_file_name")
    private String followerImageFileName;
    /**
     * A follow entry names both sides: follower_* is the user who follows and followed_* is the
     * user being followed.
     */
    @SerializedName("follower_full_name")
    private String followerFullName;
    @SerializedName("followed_image_file_name")
    private String followedImageFileName;
    @SerializedName("followed_full_name")
    private String followedFullName;
    /**
     * Like like_status, this count can be null when the key is absent, so check it before
     * unboxing.
     */
    @SerializedName("likes_count")
    private Integer likesCount;
    @SerializedName("like_status")
    private Integer likeStatus;
    //status
    @SerializedName("user_status")
    private String userStatus;
    /**
     * Plain image_url; resize_image_url below holds a separate resized variant.
     */
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("title")
    private String title;
    @SerializedName("social_user_profile_image")
    private String socialUserProfileImage;
    @SerializedName("photo_text")
    private String photoText;
    @SerializedName("status_user_profile_image")
    private String statusUserProfileImage;
    @SerializedName("status_user_full_name")
    private String statusUserFullName;
    /**
     * The JSON key advertisement_url does not match the field name addUrl, so a rename must keep
     * the annotation value.
     */
    @SerializedName("advertisement_url")
    private String addUrl;
    private Integer duration;
    @SerializedName("resize_image_url")
    private String resizeImageURL;

    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }

     public Integer getCommentsCount() {
        return commentsCount;
    }
    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }


    public String getCreatedAt() {
        return createdAt;
    }
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getActivityType() {
        // Turns a missing type into "", so a call such as getActivityType().equals(...) cannot
        // throw NullPointerException.
        return activityType == null ? "" : activityType;
    }
    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getSocialPostId() {
        return socialPostId;
    }

    public void setSocialPostId(String socialPostId) {
        this.socialPostId = socialPostId;
    }

    public String getSocialUserName() {
        return socialUserName;
    }

    public void setSocialUserName(String socialUserName) {
        this.socialUserName = socialUserName;
    }

    public String getSocialScreenName() {
        return socialScreenName;
    }

    public void setSocialScreenName(String socialScreenName) {
        this.socialScreenName = socialScreenName;
    }

    public String getSocialText() {
        return socialText;
    }

    public void setSocialText(String socialText) {
        this.socialText = socialText;
    }

    public String getSocialMediaUrl() {
        return socialMediaUrl;
    }

    public void setSocialMediaUrl(String socialMediaUrl) {
        this.socialMediaUrl = socialMediaUrl;
    }

    public String getSocialUrl() {
        return socialUrl;
    }

    public void setSocialUrl(String socialUrl) {
        this.socialUrl = socialUrl;
    }

    public String getPhotoImageFileName() {
        return photoImageFileName;
    }

    public void setPhotoImageFileName(String photoImageFileName) {
        this.photoImageFileName = photoImageFileName;
    }

    public String getPhotoFullName() {
        return photoFullName;
    }

    public void setPhotoFullName(String photoFullName) {
        this.photoFullName = photoFullName;
    }

    public String getPhotoUserProfileImage() {
        return photoUserProfileImage;
    }

    public void setPhotoUserProfileImage(String photoUserProfileImage) {
        this.photoUserProfileImage = photoUserProfileImage;
    }


    public String getSessionComment() {
        return sessionComment;
    }

    public void setSessionComment(String sessionComment) {
        this.sessionComment = sessionComment;
    }

    public String getSessionUserImageFileName() {
        return sessionUserImageFileName;
    }

    public void setSessionUserImageFileName(String sessionUserImageFileName) {
        this.sessionUserImageFileName = sessionUserImageFileName;
    }

    public String getSessionUserFullName() {
        return sessionUserFullName;
    }

    public void setSessionUserFullName(String sessionUserFullName) {
        this.sessionUserFullName = sessionUserFullName;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }

    public void setSessionTitle(String sessionTitle) {
        this.sessionTitle = sessionTitle;
    }


    public String getFollowerImageFileName() {
        return followerImageFileName;
    }

    public void setFollowerImageFileName(String followerImageFileName) {
        this.followerImageFileName = followerImageFileName;
    }

    public String getFollowerFullName() {
        return followerFullName;
    }

    public void setFollowerFullName(String followerFullName) {
        this.followerFullName = followerFullName;
    }

    public String getFollowedImageFileName() {
        return followedImageFileName;
    }

    public void setFollowedImageFileName(String followedImageFileName) {
        this.followedImageFileName = followedImageFileName;
    }

    public String getFollowedFullName() {
        return followedFullName;
    }

    public void setFollowedFullName(String followedFullName) {
        this.followedFullName = followedFullName;
    }

    public Integer getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public Integer getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(Integer likeStatus) {
        this.likeStatus = likeStatus;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * This pair and the getStatusUserProfileImage pair further down read and write the same
     * statusUserProfileImage field.
     */
    public String getstatusUserProfileImage() {
        return statusUserProfileImage;
    }

    public void setstatusUserProfileImage(String statusUserProfileImage) {
        this.statusUserProfileImage = statusUserProfileImage;
    }

    public String getStatusUserFullName() {
        return statusUserFullName;
    }

    public void setStatusUserFullName(String statusUserFullName) {
        this.statusUserFullName = statusUserFullName;
    }

    public String getSocialUserProfileImage() {
        return socialUserProfileImage;
    }

    public void setSocialUserProfileImage(String socialUserProfileImage) {
        this.socialUserProfileImage = socialUserProfileImage;
    }

    public String getStatusUserProfileImage() {
        return statusUserProfileImage;
    }

    public void setStatusUserProfileImage(String statusUserProfileImage) {
        this.statusUserProfileImage = statusUserProfileImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }
    /**
     * The parameter name image_url mirrors the JSON key; the value is stored in imageUrl.
     */
    public void setImageUrl(String image_url) {
        this.imageUrl = image_url;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhotoText() {
        return photoText;
    }

    public void setPhotoText(String photoText) {
        this.photoText = photoText;
    }

    public String getAddUrl() {
        return addUrl;
    }

    public void setAddUrl(String addUrl) {
        this.addUrl = addUrl;
    }



    /**
     * Returns 0 when the JSON omitted user_id, and null only when the JSON sent an explicit null.
     */
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getResizeImageURL() {
        return resizeImageURL;
    }

    public void setResizeImageURL(String resizeImageURL) {
        this.resizeImageURL = resizeImageURL;
    }
}
