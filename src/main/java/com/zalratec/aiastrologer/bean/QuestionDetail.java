/*
 * Holds one notes-table entry.
 */
package com.zalratec.aiastrologer.bean;

/**
 * A question with its answer and optional link, as stored in the notes table. An id of -1 marks
 * an entry that is not stored, such as the one kept beside a fixed card.
 */
public class QuestionDetail {
    private long id = -1;
    private String question = "";
    private String answer = "";
    private String imageUrl = "";
    /**
     * Has no initializer and stays null until set, while the text fields start as "".
     */
    private String timeStamp;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public String getAnswer() { return answer; }
    public void setAnswer(String answer) { this.answer = answer; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getTimeStamp() { return timeStamp; }
    public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
}
