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

        public static class Comment {
            private int id;
            private User user;
            private String content;
            private long createTime;
            private int likeCount;
            private boolean liked;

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

            public int getLikes() {
                return likeCount;
            }

            public void setLikes(int likes) {
                this.likeCount = likes;
            }

            public boolean isLiked() {
                return liked;
            }

            public void setLiked(boolean liked) {
                this.liked = liked;
            }

            public static class User {
                private String nickname;
                private String avatar;

                public String getName() {
                    return nickname;
                }

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }
}
