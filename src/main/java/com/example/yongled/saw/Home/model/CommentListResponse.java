/*
 * Parses the same comment list shape as CommentData. Its Comment subclass adds getLikes and
 * setLikes, which read and write the inherited likeCount, so the two names never drift apart.
 */
package com.example.yongled.saw.Home.model;

import java.util.List;

/**
 * 评论列表（comment/list），与 CommentData 读同一个回复：名字即 nickname，点赞数即 likeCount。
 */
public class CommentListResponse {
    private CommentData data;

    public CommentData getData() {
        return data;
    }

    public static class CommentData {
        private List<Comment> list;

        public List<Comment> getList() {
            return list;
        }

        /**
         * Inherits every field, including the replies and the liked flag, and adds no state of its
         * own.
         */
        public static class Comment extends com.example.yongled.saw.Home.model.CommentData.CommentList.Comment {
            public int getLikes() {
                return getLikeCount();
            }

            public void setLikes(int likes) {
                setLikeCount(likes);
            }
        }
    }
}
