/*
 * Keeps counters in the private googlePlay SharedPreferences: a running score total, a count of
 * games played, a wish-to-connect flag and a countdown of connection errors. Every write goes
 * through one shared editor and is committed at once.
 */
package valdavia.game.calcfast;

import android.app.Activity;
import android.content.SharedPreferences;

/**Used to save information for google achievements the offline playes
 */
public class GooglePlaySaver {
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private static int ERRORS_BEFORE_NO_AUTO_CONNECT = 3;
    public GooglePlaySaver(Activity activity){
        pref = activity.getSharedPreferences("googlePlay", Activity.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Adds to the stored total rather than replacing it, e.g. stored 120 plus 50 saves 170.
     */
    public void saveIncrementScore(int increment){
        int allreadySavedIncrement = pref.getInt("incrementScore", 0);
        int newIncrement = allreadySavedIncrement + increment;
        editor.putInt("incrementScore", newIncrement);
        editor.commit();
    }

    public int getIncrementScore(){
        return pref.getInt("incrementScore", 0);
    }

    public void saveIncrementPlayed(){
        int allreadySavedIncrement = pref.getInt("incrementPlayed", 0);
        allreadySavedIncrement++;
        editor.putInt("incrementPlayed", allreadySavedIncrement);
        editor.commit();
    }

    public int getIncrementPlayed(){
        return pref.getInt("incrementPlayed", 0);
    }

    public void resetPlayedSharedPref(){
        editor.putInt("incrementPlayed", 0);
        editor.commit();
    }

    public void resetTotalScoreSharedPref(){
        editor.putInt("incrementScore", 0);
        editor.commit();
    }

    /**
     * Defaults to true when never set.
     */
    public boolean getWantToConnect(){
        return pref.getBoolean("wantToConnect", true);
    }

    public void setWantToConnect(boolean newValue) {
        editor.putBoolean("wantToConnect", newValue);
        editor.commit();
    }

    /**
     * Starts from 3 when nothing is stored, so successive calls return 2, 1, 0 and then negatives
     * until resetErrorConnections stores 3 again.
     */
    public int decrementErrorConnect(){
        int errors = pref.getInt("errorConnect", ERRORS_BEFORE_NO_AUTO_CONNECT);
        errors--;
        editor.putInt("errorConnect", errors);
        editor.commit();
        return errors;
    }

    public void resetErrorConnections(){
        editor.putInt("errorConnect", ERRORS_BEFORE_NO_AUTO_CONNECT);
        editor.commit();
    }
}
