/*
 * Bundles parsed settings and layouts so one field swap replaces both.
 */
package com.fenrorel.scoreboards.config;

import com.fenrorel.scoreboards.layout.LayoutRegistry;

public record LoadedScoreboardConfiguration(ScoreboardSettings settings, LayoutRegistry layouts) {
}
