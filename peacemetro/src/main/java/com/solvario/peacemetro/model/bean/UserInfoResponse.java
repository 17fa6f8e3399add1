/*
 * Groups several parts of one answer: a top-level result string, a Data with a status, and two
 * views of the user, each a static nested class with getters only. Nothing links the parts, so any
 * of them can be null independently of the others.
 */
package com.solvario.peacemetro.model.bean;

/** User info answer: the short "user" (event screens), the full "userInfo" (profile) and update results. */
public class UserInfoResponse {
    private String result;
    private Data data;
    private User user;
    private UserInfo userInfo;

    public String getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    public User getUser() {
        return user;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class Data {
        private String status;

        public String getStatus() {
            return status;
        }
    }

    public static class User {
        /**
         * Exposed through four getters below, all returning this same value.
         */
        private String headImage;
        private String name;
        private String points;

        public String getHeadImage() {
            return headImage;
        }

        public String getAvatarPath() {
            return headImage;
        }

        public String getHeadPath() {
            return headImage;
        }

        public String getIconPath() {
            return headImage;
        }

        /**
         * Returns the same field as getUserName.
         */
        public String getName() {
            return name;
        }

        public String getUserName() {
            return name;
        }

        /**
         * Kept as a string, so callers parse it before any arithmetic.
         */
        public String getPoints() {
            return points;
        }
    }

    /**
     * The fuller view of the person: ten strings, among them birthday and the line fields, none
     * parsed here.
     */
    public static class UserInfo {
        private String headImage;
        private String nickname;
        private String name;
        private String sex;
        private String birthday;
        private String line;
        private String lineStart;
        private String lineEnd;
        private String typeName;
        private String typeNumber;

        public String getHeadImage() {
            return headImage;
        }

        public String getNickname() {
            return nickname;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getLine() {
            return line;
        }

        public String getLineStart() {
            return lineStart;
        }

        public String getLineEnd() {
            return lineEnd;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTypeNumber() {
            return typeNumber;
        }
    }
}
