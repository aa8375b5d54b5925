/*
 * Describes one channel's downloadable resources as plain fields: two asset bundle names, a
 * channel number, an id, a name and two recognition picture names. The class has no behaviour, and
 * callers choose which of the paired fields to read.
 */
package com.dalteren.aole.pojo;

public class ChannelResInfo {

    private String assetBundleName;
    /**
     * Kept next to assetBundleName as a separate value. Neither getter falls back to the other, so
     * a null here stays null.
     */
    private String assetBundleName_ios;
    /**
     * Separate from id. Both are ints that default to 0 and are set independently.
     */
    private int channelNum;
    private int id;
    private String name;
    /**
     * Two recognition picture names sit side by side. recognitionPictureName2 uses the same name
     * as the only field in ArChannelDetailInfo.MsgBean.TargetpicBean.
     */
    private String recognitionPictureName;
    private String recognitionPictureName2;

    public String getAssetBundleName() {
        return assetBundleName;
    }

    public String getAssetBundleName_ios() {
        return assetBundleName_ios;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRecognitionPictureName() {
        return recognitionPictureName;
    }

    public String getRecognitionPictureName2() {
        return recognitionPictureName2;
    }

    public void setAssetBundleName(String assetBundleName) {
        this.assetBundleName = assetBundleName;
    }

    public void setAssetBundleName_ios(String assetBundleName_ios) {
        this.assetBundleName_ios = assetBundleName_ios;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecognitionPictureName(String recognitionPictureName) {
        this.recognitionPictureName = recognitionPictureName;
    }

    public void setRecognitionPictureName2(String recognitionPictureName2) {
        this.recognitionPictureName2 = recognitionPictureName2;
    }
}
