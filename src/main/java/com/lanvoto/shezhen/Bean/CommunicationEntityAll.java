/*
 * Gson maps the reply JSON onto these public fields by matching names. Each record carries its own
 * nested list of replies.
 */
package com.lanvoto.shezhen.Bean;

import java.util.ArrayList;

/**
 * “个人中心”记录列表的返回数据（Gson）
 */
public class CommunicationEntityAll {
    public String nickname;
    /**
     * Null when the JSON lacks this key; PersonalCenterActivity appends later pages onto this
     * list.
     */
    public ArrayList<TongueReplyVOList> tongueReplyVOList;

    public static class TongueReplyVOList {
        public int id;
        public int kissPhotoId;
        public int kissedPhotoId;
        public String photoUrl;
        public String avatar;
        public String nickName;
        public String takeCity;
        public String takeDistrict;
        public String createTime;
        public String kissNote;
        public ArrayList<replyList> replyList;
    }

    /**
     * The lower-case class name is used both as the reply type and as the field name in
     * TongueReplyVOList.
     */
    public static class replyList {
        public String nickName;
        public String note;
    }
}
