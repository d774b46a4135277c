package valdavia.game.calcfast;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Play Games sign-in and achievements service, which these machines
 * can't reach. It never signs in unless a test's own call to setSignedIn says so, and it keeps
 * the steps each achievement was sent so that a test can read them.
 */
public class PlayGamesSignIn {
    private boolean signedIn = false;
    private boolean connected = false;
    private Map<String, Integer> achievementSteps = new HashMap<>();

    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

    /**
     * Answers true when connected, false when the connection failed.
     */
    public boolean connect() {
        connected = signedIn;
        return connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public void incrementAchievement(String achievement, int steps) {
        if (!connected) {
            throw new IllegalStateException("not connected");
        }
        achievementSteps.merge(achievement, steps, Integer::sum);
    }

    public int getSteps(String achievement) {
        return achievementSteps.getOrDefault(achievement, 0);
    }
}
