/*
 * Mutable data holder for one chat message: text, sender, type, status, timestamps, image and raw
 * JSON, each kept in a private field that is read and written through a plain getter and setter
 * with no checks. Unset fields keep Java defaults (null strings and bitmap, 0 for numbers, false
 * for isMine), so callers must set whatever they later read. content and mMessage are separate
 * fields, as are mTimeMilliSecond and mTimeTf, and writing one never updates the other.
 */
package com.drametix.fragment.chatmodule.vo;

import android.graphics.Bitmap;

/**
 * Model class for storing message data.
 */
public class ChatMessage
{
    private String content;
    private boolean isMine;
    private String imgUrl;
    /**
     * The image held in memory; getmImage and getBitmapImage both return this same reference, and
     * only setmImage writes it.
     */
    private Bitmap mImage;
    private long mTimeMilliSecond;
    private String mTimeTf;
    private String mMessage;
    private String mName;
    private int mFileType;
    private int messagesStatus;
    private String mOperatorName;
    private String jsonData;
    /**
     * id is a primitive long, so a message that was never given an id reads as 0, not null.
     */
    private long id;
    private String randomNdtimeStamp;
    private String localimagePath;   // stores local url
    /**
     * Stored as an int rather than a boolean; it reads 0 until setIsRead is called, and no range
     * of values is enforced.
     */
    private int isRead;

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getLocalimagePath() {
        return localimagePath;
    }

    public void setLocalimagePath(String localimagePath) {
        this.localimagePath = localimagePath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRandomNdtimeStamp() {
        return randomNdtimeStamp;
    }

    public void setRandomNdtimeStamp(String randomNdtimeStamp) {
        this.randomNdtimeStamp = randomNdtimeStamp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMessagesStatus() {
        return messagesStatus;
    }

    public void setMessagesStatus(int messagesStatus) {
        this.messagesStatus = messagesStatus;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    public Bitmap getmImage() {
        return mImage;
    }

    public void setmImage(Bitmap mImage) {
        this.mImage = mImage;
    }

    public String getContent() {
        return content;
    }

    public boolean isMine() {
        return isMine;
    }

    /**
     * A second accessor for mImage that returns the same bitmap as getmImage.
     */
    public Bitmap getBitmapImage()
    {
        return mImage;
    }

    public long getmTimeMilliSecond() {
        return mTimeMilliSecond;
    }

    public void setmTimeMilliSecond(long mTimeMilliSecond) {
        this.mTimeMilliSecond = mTimeMilliSecond;
    }

    public String getmTimeTf() {
        return mTimeTf;
    }

    public void setmTimeTf(String mTimeTf) {
        this.mTimeTf = mTimeTf;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public int getmFileType() {
        return mFileType;
    }

    public void setmFileType(int mFileType) {
        this.mFileType = mFileType;
    }

    public String getmOperatorName() {
        return mOperatorName;
    }

    public void setmOperatorName(String mOperatorName) {
        this.mOperatorName = mOperatorName;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
