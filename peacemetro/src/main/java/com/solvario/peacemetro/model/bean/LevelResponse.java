/*
 * Holds a status, a message and a list of Level ranges, each made of an int start, an int end and
 * a label.
 */
package com.solvario.peacemetro.model.bean;

import java.util.List;

public class LevelResponse {
    private String status;
    private String message;
    private List<Level> levels;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Level> getLevels() {
        return levels;
    }

    public static class Level {
        /**
         * The int fields read as 0 when never set, unlike the String fields, which stay null.
         */
        private int start;
        private int end;
        private String label;

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getLabel() {
            return label;
        }
    }
}
