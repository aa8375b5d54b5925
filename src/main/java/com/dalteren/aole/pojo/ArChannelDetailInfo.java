/*
 * Describes one channel's detail as an int status plus a MsgBean. The MsgBean holds a buy URL, a
 * size string, one ChannelBean and a list of TargetpicBean entries. All of these are accessor-only
 * beans, each nested statically so it can be built on its own and then linked in through the outer
 * setter. Nothing here fills defaults, so unset objects and lists stay null and unset ints read as
 * 0.
 */
package com.dalteren.aole.pojo;

import java.util.List;

public class ArChannelDetailInfo {

    private MsgBean msg;
    private int status;

    public MsgBean getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Groups the channel itself with its target pictures. Callers reach the channel through
     * getMsg().getChannel(), and either step can yield null.
     */
    public static class MsgBean {
        private String buy_url;
        /**
         * Held as an opaque string, and no size format is parsed here.
         */
        private String size_ad;
        private ChannelBean channel;
        /**
         * A list even when it holds a single picture. setTargetpic keeps the given reference, so
         * edits to that list remain visible through getTargetpic.
         */
        private List<TargetpicBean> targetpic;

        public String getBuy_url() {
            return buy_url;
        }

        public ChannelBean getChannel() {
            return channel;
        }

        public String getSize_ad() {
            return size_ad;
        }

        public List<TargetpicBean> getTargetpic() {
            return targetpic;
        }

        public void setBuy_url(String buy_url) {
            this.buy_url = buy_url;
        }

        public void setChannel(ChannelBean channel) {
            this.channel = channel;
        }

        public void setSize_ad(String size_ad) {
            this.size_ad = size_ad;
        }

        public void setTargetpic(List<TargetpicBean> targetpic) {
            this.targetpic = targetpic;
        }

        /**
         * Carries only one picture name, which uses the same name as the recognitionPictureName2
         * field in ChannelResInfo.
         */
        public static class TargetpicBean {
            private String recognitionPictureName2;

            public String getRecognitionPictureName2() {
                return recognitionPictureName2;
            }

            public void setRecognitionPictureName2(String recognitionPictureName2) {
                this.recognitionPictureName2 = recognitionPictureName2;
            }
        }

        /**
         * Metadata for the channel. Text fields default to null and numeric fields to 0 until set.
         */
        public static class ChannelBean {

            private String description;
            private int id;
            private String name;
            /**
             * An int, so a channel whose popularity was never set cannot be told apart from one
             * set to 0.
             */
            private int popularity;
            private String thumb2;
            /**
             * A bare int code. No values are enumerated or checked in this class.
             */
            private int type;

            public String getDescription() {
                return description;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getPopularity() {
                return popularity;
            }

            public String getThumb2() {
                return thumb2;
            }

            public int getType() {
                return type;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPopularity(int popularity) {
                this.popularity = popularity;
            }

            public void setThumb2(String thumb2) {
                this.thumb2 = thumb2;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
