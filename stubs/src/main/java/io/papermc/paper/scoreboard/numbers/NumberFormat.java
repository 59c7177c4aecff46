// Stand-in for Paper's NumberFormat: only the blank format, which hides a score's number.
package io.papermc.paper.scoreboard.numbers;

public final class NumberFormat {
    private static final NumberFormat BLANK = new NumberFormat();

    private NumberFormat() {
    }

    public static NumberFormat blank() {
        return BLANK;
    }
}
