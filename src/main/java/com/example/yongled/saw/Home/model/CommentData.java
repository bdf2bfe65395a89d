/*
 * Holds a parsed comment list. data.list holds the comments, and each has an author, text,
 * creation time, like state and replies; a reply carries only an author and text. Comment is the
 * only mutable type: likeCount and liked have setters, so a screen can update a like in place
 * without parsing again. User serves both comments and replies, and CommentListResponse extends
 * Comment to reuse these fields.
 */
package com.example.yongled.saw.Home.model;

import java.util.List;

/**
 * 评论列表（comment/list），每条评论带着它的回复。
 */
public class CommentData {
    private CommentList data;

    public CommentList getData() {
        return data;
    }

    public static class CommentList {
        private List<Comment> list;

        public List<Comment> getList() {
            return list;
        }

        public static class Comment {
            private int id;
            private User user;
            private String content;
            private long createTime;
            private int likeCount;
            private boolean liked;
            /**
             * Null rather than an empty list when the body has no replies array.
             */
            private List<Reply> replies;

            public int getId() {
                return id;
            }

            public User getUser() {
                return user;
            }

            public String getContent() {
                return content;
            }

            //秒
            public long getCreateTime() {
                return createTime;
            }

            public int getLikeCount() {
                return likeCount;
            }

            /**
             * This only stores the value. Keeping likeCount and liked consistent is the caller's
             * job, for example raising 5 to 6 when liked turns true.
             */
            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            public boolean isLiked() {
                return liked;
            }

            public void setLiked(boolean liked) {
                this.liked = liked;
            }

            public List<Reply> getReplies() {
                return replies;
            }

            public static class Reply {
                private User user;
                private String content;

                public User getUser() {
                    return user;
                }

                public String getContent() {
                    return content;
                }
            }
        }

        public static class User {
            private String nickname;
            private String avatar;

            public String getNickname() {
                return nickname;
            }

            /**
             * Returns the same nickname field as getNickname, so both names always agree.
             */
            public String getName() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
