/*
 * Holds a user's on/off feature flags, which Gson fills from a JSON object using the snake_case
 * key in each @SerializedName annotation. Each flag starts as Boolean false through its field
 * initializer. The class has only the implicit no-argument constructor, so Gson runs those
 * initializers and any key missing from the payload reads back as false. No method checks or
 * combines flags: each getter returns its field unchanged and each setter replaces it, so the
 * object is a plain mutable holder for whoever keeps the reference.
 */
package com.welrinia.events.Model;

import com.google.gson.annotations.SerializedName;

/**
 * The fields are boxed Boolean rather than boolean, so a flag can be null as well as true or
 * false. Gson stores null when the payload sends a key with an explicit JSON null, and every
 * setter also accepts null. A getter result that is unboxed directly into an if condition or a
 * boolean variable throws NullPointerException when it is null.
 */
public class UserPermission {

    /**
     * Gson reads and writes the string in the annotation as the JSON key, not the Java field name.
     * A field can be renamed without touching the payload, but changing an annotation value stops
     * that flag from matching. Each key must also appear only once in the class, or Gson rejects
     * the type when building its adapter.
     */
    @SerializedName("show_activity_feeds")
    private Boolean showActivityFeeds = false;
    @SerializedName("show_exhibitors")
    private Boolean showExhibitors = false;
    @SerializedName("show_speakers")
    private Boolean showSpeakers = false;
    @SerializedName("show_attendees")
    private Boolean showAttendees = false;
    @SerializedName("show_agenda")
    private Boolean showAgenda = false;
    @SerializedName("show_my_timeline")
    private Boolean showMyTimeline = false;
    @SerializedName("show_messages")
    private Boolean showMessages = false;
    @SerializedName("show_my_profile")
    private Boolean showMyProfile = false;
    @SerializedName("show_meet_the_team")
    private Boolean showMeetTheTeam = false;
    @SerializedName("show_contacts")
    private Boolean showContacts = false;
    @SerializedName("show_about")
    private Boolean showAbout = false;
    /**
     * The key is show_leads, while the field and its accessors use showLead, so searching for the
     * key text will not find the getter or setter.
     */
    @SerializedName("show_leads")
    private Boolean showLead = false;
    /**
     * The key spells show_follow_up_attendee in full, while the field and its accessors keep the
     * name showFollowUpAttndee, so the JSON key and Java name do not match letter for letter.
     */
    @SerializedName("show_follow_up_attendee")
    private Boolean showFollowUpAttndee = false;
    @SerializedName("show_advertisement")
    private Boolean showAdvertisement = false;
    /**
     * From here the keys use a can_ prefix instead of show_. Gson handles them the same way, and
     * each one stays false unless the payload sends it.
     */
    @SerializedName("can_post_text")
    private Boolean canPostText = false;
    @SerializedName("can_post_image")
    private Boolean canPostImage = false;
    @SerializedName("can_like_post")
    private Boolean canLikePost = false;
    @SerializedName("can_view_post")
    private Boolean canViewPost = false;
    @SerializedName("can_comment_post")
    private Boolean canCommentPost = false;
    @SerializedName("can_message")
    private Boolean canMessage = false;
    @SerializedName("can_scan_lead")
    private Boolean canScanLead = false;
    @SerializedName("can_scan_contact")
    private Boolean canScanContact = false;
    @SerializedName("can_session_comment")
    private Boolean canSessionComment = false;
    @SerializedName("can_session_interact")
    private Boolean canSessionInteract = false;
    /**
     * The key is can_view_session, while the field and accessors use canViewSesion. Only the
     * annotation decides what Gson matches.
     */
    @SerializedName("can_view_session")
    private Boolean canViewSesion = false;
    @SerializedName("can_follow")
    private Boolean canFollow = false;
    /**
     * This key and the next few, up to post_moderation, have no can_ or show_ prefix. Gson still
     * matches them by their exact text, and the same false default applies.
     */
    @SerializedName("accept_attendance")
    private Boolean acceptAttendance = false;
    @SerializedName("add_training")
    private Boolean addTraining = false;
    @SerializedName("can_unbook")
    private Boolean canUnbook = false;
    @SerializedName("post_moderation")
    private Boolean postModeration = false;
    @SerializedName("can_check_in")
    private Boolean canCheckIn = false;
    @SerializedName("can_check_out")
    private Boolean canCheckOut = false;
    @SerializedName("show_check_in_code")
    private Boolean showCheckInCode = false;
    @SerializedName("show_check_out_code")
    private Boolean showCheckOutCode = false;
    @SerializedName("can_reject_post")
    private Boolean canRejectPost = false;
    /**
     * The field keeps an is prefix, but its accessors are getGaleryHide and setGaleryHide. Tools
     * that derive property names from accessors therefore see galeryHide, while Gson reads the
     * field directly under the key is_gallery_hide.
     */
    @SerializedName("is_gallery_hide")
    private Boolean isGaleryHide = false;
    @SerializedName("show_speaker_sessions")
    private Boolean showSpeakerSession = false;
    @SerializedName("can_add_attendees")
    private Boolean canAddAttendees = false;
    @SerializedName("can_add_speakers")
    private Boolean canAddSpeaker = false;
    @SerializedName("can_add_staff")
    private Boolean canAddStaff = false;
    @SerializedName("can_add_custom_appointment")
    private Boolean canAddCustomAppointment = false;
    @SerializedName("can_setup_cpe_track")
    private Boolean canSetupCpeTrack = false;
    @SerializedName("can_submit_profile")
    private Boolean canSubmitProfile = false;
    @SerializedName("show_map")
    private Boolean showMap = false;
    @SerializedName("can_group_chat")
    private Boolean canGroupChat = false;
    /**
     * The key hide_appointment_members is stored in a field named hideAppointmentButton, and that
     * name carries through to its getter and setter.
     */
    @SerializedName("hide_appointment_members")
    private Boolean hideAppointmentButton = false;
    /**
     * The key view_timeline is separate from show_my_timeline above. Each is stored in its own
     * field, and setting one never changes the other.
     */
    @SerializedName("view_timeline")
    private Boolean viewTimeLine = false;
    @SerializedName("staff_reset_password")
    private Boolean staffResetPassword = false;
    /**
     * The key is the plural show_polls, but the field and accessors are singular (showPoll), like
     * the can_add_polls key just below.
     */
    @SerializedName("show_polls")
    private Boolean showPoll = false;
    @SerializedName("can_add_polls")
    private Boolean canAddPoll =false;
    @SerializedName("show_attendee_sessions")
    private Boolean showAttendeeSessions = false;
    @SerializedName("show_note_sessions")
    private Boolean showNoteSessions = false;
    @SerializedName("show_question_and_answer_sessions")
    private Boolean showQuestionandAnswerSessions = false;
    @SerializedName("show_feedback_sessions")
    private Boolean showFeedbackSessions = false;
    @SerializedName("show_document_sessions")
    private Boolean showDocumentSessions = false;
    /**
     * The accessors for this key keep the field's lowercase v, as getCanviewOtherUserProfile and
     * setCanviewOtherUserProfile.
     */
    @SerializedName("can_view_other_user_profile")
    private Boolean canviewOtherUserProfile = false;
    @SerializedName("can_check_in_out_attendee")
    private Boolean canCheckInOutAttendee = false;
    @SerializedName("show_dashboard")
    private Boolean showDashboard = false;
    /**
     * The key hide_check_in_out is stored independently of can_check_in, can_check_out and
     * can_check_in_out_attendee. No code in this class ties these flags together, so a payload may
     * set them in any combination.
     */
    @SerializedName("hide_check_in_out")
    private Boolean hideCheckInOut = false;

    /**
     * The accessors are not in the same order as the fields. Each getter and setter pair reads or
     * writes only its own field, so their order carries no meaning.
     */
    public Boolean getHideCheckInOut() {
        // Returns the stored reference as it is. It is null only if Gson read an explicit JSON
        // null for hide_check_in_out or a caller passed null to the setter.
        return hideCheckInOut;
    }

    public void setHideCheckInOut(Boolean hideCheckInOut) {
        this.hideCheckInOut = hideCheckInOut;
    }

    public Boolean getShowDashboard() {
        return showDashboard;
    }

    public void setShowDashboard(Boolean showDashboard) {
        this.showDashboard = showDashboard;
    }

    public Boolean getShowAttendeeSessions() {
        return showAttendeeSessions;
    }

    public void setShowAttendeeSessions(Boolean showAttendeeSessions) {
        this.showAttendeeSessions = showAttendeeSessions;
    }

    public Boolean getShowNoteSessions() {
        return showNoteSessions;
    }

    public void setShowNoteSessions(Boolean showNoteSessions) {
        this.showNoteSessions = showNoteSessions;
    }

    public Boolean getShowQuestionandAnswerSessions() {
        return showQuestionandAnswerSessions;
    }

    public void setShowQuestionandAnswerSessions(Boolean showQuestionandAnswerSessions) {
        this.showQuestionandAnswerSessions = showQuestionandAnswerSessions;
    }

    public Boolean getShowFeedbackSessions() {
        return showFeedbackSessions;
    }

    public void setShowFeedbackSessions(Boolean showFeedbackSessions) {
        this.showFeedbackSessions = showFeedbackSessions;
    }

    public Boolean getShowDocumentSessions() {
        return showDocumentSessions;
    }

    public void setShowDocumentSessions(Boolean showDocumentSessions) {
        this.showDocumentSessions = showDocumentSessions;
    }

    /**
     * Returns the value read from the can_view_other_user_profile key, under the accessor name
     * that keeps the lowercase v.
     */
    public Boolean getCanviewOtherUserProfile() {
        return canviewOtherUserProfile;
    }

    public void setCanviewOtherUserProfile(Boolean canviewOtherUserProfile) {
        this.canviewOtherUserProfile = canviewOtherUserProfile;
    }

    public Boolean getCanCheckInOutAttendee() {
        return canCheckInOutAttendee;
    }

    public void setCanCheckInOutAttendee(Boolean canCheckInOutAttendee) {
        this.canCheckInOutAttendee = canCheckInOutAttendee;
    }

    public Boolean getShowPoll() {
        return showPoll;
    }

    public void setShowPoll(Boolean showPoll) {
        this.showPoll = showPoll;
    }

    public Boolean getCanAddPoll() {
        return canAddPoll;
    }

    public void setCanAddPoll(Boolean canAddPoll) {
        this.canAddPoll = canAddPoll;
    }

    public Boolean getShowActivityFeeds() {
        return showActivityFeeds;
    }

    public void setShowActivityFeeds(Boolean showActivityFeeds) {
        this.showActivityFeeds = showActivityFeeds;
    }

    public Boolean getShowExhibitors() {
        return showExhibitors;
    }

    public void setShowExhibitors(Boolean showExhibitors) {
        this.showExhibitors = showExhibitors;
    }

    public Boolean getShowSpeakers() {
        return showSpeakers;
    }

    public void setShowSpeakers(Boolean showSpeakers) {
        this.showSpeakers = showSpeakers;
    }

    public Boolean getShowAttendees() {
        return showAttendees;
    }

    public void setShowAttendees(Boolean showAttendees) {
        this.showAttendees = showAttendees;
    }

    public Boolean getShowAgenda() {
        return showAgenda;
    }

    public void setShowAgenda(Boolean showAgenda) {
        this.showAgenda = showAgenda;
    }

    public Boolean getShowMyTimeline() {
        return showMyTimeline;
    }

    public void setShowMyTimeline(Boolean showMyTimeline) {
        this.showMyTimeline = showMyTimeline;
    }

    public Boolean getShowMessages() {
        return showMessages;
    }

    public void setShowMessages(Boolean showMessages) {
        this.showMessages = showMessages;
    }

    public Boolean getShowMyProfile() {
        return showMyProfile;
    }

    public void setShowMyProfile(Boolean showMyProfile) {
        this.showMyProfile = showMyProfile;
    }

    public Boolean getShowMeetTheTeam() {
        return showMeetTheTeam;
    }

    public void setShowMeetTheTeam(Boolean showMeetTheTeam) {
        this.showMeetTheTeam = showMeetTheTeam;
    }

    public Boolean getShowContacts() {
        return showContacts;
    }

    public void setShowContacts(Boolean showContacts) {
        this.showContacts = showContacts;
    }

    public Boolean getShowAbout() {
        return showAbout;
    }

    public void setShowAbout(Boolean showAbout) {
        this.showAbout = showAbout;
    }

    /**
     * Returns the value Gson read from the plural key show_leads.
     */
    public Boolean getShowLead() {
        return showLead;
    }

    public void setShowLead(Boolean showLead) {
        this.showLead = showLead;
    }

    /**
     * Returns the value read from the key show_follow_up_attendee, through the accessor named
     * after the field.
     */
    public Boolean getShowFollowUpAttndee() {
        return showFollowUpAttndee;
    }

    public void setShowFollowUpAttndee(Boolean showFollowUpAttndee) {
        this.showFollowUpAttndee = showFollowUpAttndee;
    }

    public Boolean getShowAdvertisement() {
        return showAdvertisement;
    }

    public void setShowAdvertisement(Boolean showAdvertisement) {
        this.showAdvertisement = showAdvertisement;
    }

    public Boolean getCanPostText() {
        return canPostText;
    }

    public void setCanPostText(Boolean canPostText) {
        this.canPostText = canPostText;
    }

    public Boolean getCanPostImage() {
        return canPostImage;
    }

    public void setCanPostImage(Boolean canPostImage) {
        this.canPostImage = canPostImage;
    }

    public Boolean getCanLikePost() {
        return canLikePost;
    }

    public void setCanLikePost(Boolean canLikePost) {
        this.canLikePost = canLikePost;
    }

    public Boolean getCanViewPost() {
        return canViewPost;
    }

    public void setCanViewPost(Boolean canViewPost) {
        this.canViewPost = canViewPost;
    }

    public Boolean getCanCommentPost() {
        return canCommentPost;
    }

    public void setCanCommentPost(Boolean canCommentPost) {
        this.canCommentPost = canCommentPost;
    }

    public Boolean getCanMessage() {
        return canMessage;
    }

    public void setCanMessage(Boolean canMessage) {
        this.canMessage = canMessage;
    }

    public Boolean getCanScanLead() {
        return canScanLead;
    }

    public void setCanScanLead(Boolean canScanLead) {
        this.canScanLead = canScanLead;
    }

    public Boolean getCanScanContact() {
        return canScanContact;
    }

    public void setCanScanContact(Boolean canScanContact) {
        this.canScanContact = canScanContact;
    }

    public Boolean getCanSessionComment() {
        return canSessionComment;
    }

    public void setCanSessionComment(Boolean canSessionComment) {
        this.canSessionComment = canSessionComment;
    }

    public Boolean getCanSessionInteract() {
        return canSessionInteract;
    }

    public void setCanSessionInteract(Boolean canSessionInteract) {
        this.canSessionInteract = canSessionInteract;
    }

    /**
     * Returns the value read from the key can_view_session.
     */
    public Boolean getCanViewSesion() {
        return canViewSesion;
    }

    public void setCanViewSesion(Boolean canViewSesion) {
        this.canViewSesion = canViewSesion;
    }

    public Boolean getCanFollow() {
        return canFollow;
    }

    public void setCanFollow(Boolean canFollow) {
        this.canFollow = canFollow;
    }

    public Boolean getAcceptAttendance() {
        return acceptAttendance;
    }

    public void setAcceptAttendance(Boolean acceptAttendance) {
        this.acceptAttendance = acceptAttendance;
    }

    public Boolean getAddTraining() {
        return addTraining;
    }

    public void setAddTraining(Boolean addTraining) {
        this.addTraining = addTraining;
    }

    public Boolean getCanUnbook() {
        return canUnbook;
    }

    public void setCanUnbook(Boolean canUnbook) {
        this.canUnbook = canUnbook;
    }

    public Boolean getPostModeration() {
        return postModeration;
    }

    public void setPostModeration(Boolean postModeration) {
        this.postModeration = postModeration;
    }

    public Boolean getCanCheckIn() {
        return canCheckIn;
    }

    public void setCanCheckIn(Boolean canCheckIn) {
        this.canCheckIn = canCheckIn;
    }

    public Boolean getCanCheckOut() {
        return canCheckOut;
    }

    public void setCanCheckOut(Boolean canCheckOut) {
        this.canCheckOut = canCheckOut;
    }

    public Boolean getShowCheckInCode() {
        return showCheckInCode;
    }

    public void setShowCheckInCode(Boolean showCheckInCode) {
        this.showCheckInCode = showCheckInCode;
    }

    public Boolean getShowCheckOutCode() {
        return showCheckOutCode;
    }

    public void setShowCheckOutCode(Boolean showCheckOutCode) {
        this.showCheckOutCode = showCheckOutCode;
    }

    public Boolean getCanRejectPost() {
        return canRejectPost;
    }

    public void setCanRejectPost(Boolean canRejectPost) {
        this.canRejectPost = canRejectPost;
    }

    /**
     * Returns the is_gallery_hide value. The getter drops the field's is prefix, so code looking
     * for an isGaleryHide or getIsGaleryHide accessor will not find one.
     */
    public Boolean getGaleryHide() {
        return isGaleryHide;
    }

    /**
     * The parameter is named galeryHide, unlike the field, so the assignment needs no this.
     * qualifier. Renaming the parameter to isGaleryHide would make this line assign the parameter
     * to itself.
     */
    public void setGaleryHide(Boolean galeryHide) {
        isGaleryHide = galeryHide;
    }

    public Boolean getShowSpeakerSession() {
        return showSpeakerSession;
    }

    public void setShowSpeakerSession(Boolean showSpeakerSession) {
        this.showSpeakerSession = showSpeakerSession;
    }

    public Boolean getCanAddAttendees() {
        return canAddAttendees;
    }

    public void setCanAddAttendees(Boolean canAddAttendees) {
        this.canAddAttendees = canAddAttendees;
    }

    public Boolean getCanAddCustomAppointment() {
        return canAddCustomAppointment;
    }

    public void setCanAddCustomAppointment(Boolean canAddCustomAppointment) {
        this.canAddCustomAppointment = canAddCustomAppointment;
    }

    public Boolean getCanSetupCpeTrack() {
        return canSetupCpeTrack;
    }

    public void setCanSetupCpeTrack(Boolean canSetupCpeTrack) {
        this.canSetupCpeTrack = canSetupCpeTrack;
    }

    public Boolean getCanSubmitProfile() {
        return canSubmitProfile;
    }

    public void setCanSubmitProfile(Boolean canSubmitProfile) {
        this.canSubmitProfile = canSubmitProfile;
    }

    public Boolean getCanAddSpeaker() {
        return canAddSpeaker;
    }

    public void setCanAddSpeaker(Boolean canAddSpeaker) {
        this.canAddSpeaker = canAddSpeaker;
    }

    public Boolean getCanAddStaff() {
        return canAddStaff;
    }

    public void setCanAddStaff(Boolean canAddStaff) {
        this.canAddStaff = canAddStaff;
    }

    public Boolean getShowMap() {
        return showMap;
    }

    public void setShowMap(Boolean showMap) {
        this.showMap = showMap;
    }

    public Boolean getCanGroupChat() {
        return canGroupChat;
    }

    public void setCanGroupChat(Boolean canGroupChat) {
        this.canGroupChat = canGroupChat;
    }

    /**
     * Returns the value Gson read from the key hide_appointment_members.
     */
    public Boolean getHideAppointmentButton() {
        return hideAppointmentButton;
    }

    public void setHideAppointmentButton(Boolean hideAppointmentButton) {
        this.hideAppointmentButton = hideAppointmentButton;
    }

    public Boolean getViewTimeLine() {
        return viewTimeLine;
    }

    public void setViewTimeLine(Boolean viewTimeLine) {
        this.viewTimeLine = viewTimeLine;
    }

    public Boolean getStaffResetPassword() {
        return staffResetPassword;
    }

    /**
     * Like every setter here, this stores the given value without checking it, including null, and
     * changes only this instance. When the object is written back with Gson's default settings, a
     * null flag is left out of the JSON rather than written as false.
     */
    public void setStaffResetPassword(Boolean staffResetPassword) {
        this.staffResetPassword = staffResetPassword;
    }
}
