/*
 * Names which clients a layout targets and tests a client flag against it: ANY accepts both, JAVA
 * only non-Bedrock and BEDROCK only Bedrock.
 */
package com.fenrorel.scoreboards.layout;

import java.util.Locale;

public enum ScoreboardAudience {
    ANY,
    JAVA,
    BEDROCK;

    /**
     * Case and surrounding spaces are ignored, so " bedrock " gives BEDROCK; null or unknown text
     * becomes an IllegalArgumentException.
     */
    public static ScoreboardAudience parse(String value) {
        try {
            return ScoreboardAudience.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (RuntimeException exception) {
            throw new IllegalArgumentException("Unknown scoreboard audience: " + value, exception);
        }
    }

    public boolean matches(boolean bedrock) {
        return switch (this) {
            case ANY -> true;
            case JAVA -> !bedrock;
            case BEDROCK -> bedrock;
        };
    }
}
