package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play Games Services' achievements client, with no network: the player's unlocked
 * achievements are kept per game (package) for the life of the process, and the achievements
 * screen is an Intent with action {@link #ACTION_SHOW_ACHIEVEMENTS} listing them in
 * {@link #EXTRA_UNLOCKED}, in the order they were unlocked.
 */
public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.stubs.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";

    private static final Map<String, Set<String>> unlocked = new LinkedHashMap<>();

    private final String game;

    AchievementsClient(String game) {
        this.game = game;
    }

    public void unlock(String id) {
        synchronized (unlocked) {
            unlocked.computeIfAbsent(game, g -> new LinkedHashSet<>()).add(id);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        synchronized (unlocked) {
            ArrayList<String> ids = new ArrayList<>(unlocked.getOrDefault(game, new LinkedHashSet<>()));
            return Task.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_UNLOCKED, ids));
        }
    }
}
