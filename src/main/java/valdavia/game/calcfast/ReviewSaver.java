/*
 * Decides when to ask for a review from play and open counters kept in the private "review"
 * preferences. promptUserForReview is true once there are at least 10 plays and 3 opens and the
 * never flag is unset. remindUserLater zeroes both counters so both limits must be reached again,
 * while userNeverWantsReviewPrompt blocks the prompt for good. Each write commits at once through
 * the one shared editor.
 */
package valdavia.game.calcfast;

import android.app.Activity;
import android.content.SharedPreferences;

public class ReviewSaver {

    private static int NUMBER_OF_PLAYS_LIMIT = 10;
    private static int NUMBER_OF_OPEN_LIMIT = 3;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;


    public ReviewSaver(Activity activity){
        pref = activity.getSharedPreferences("review", Activity.MODE_PRIVATE);
        editor = pref.edit();
    }


    public boolean promptUserForReview(){
        if(userHasSaidNever()) return false;
        return getNumberOfPlays() >= NUMBER_OF_PLAYS_LIMIT && getNumberOfOpens() >= NUMBER_OF_OPEN_LIMIT;
    }

    private boolean userHasSaidNever(){
        return pref.getBoolean("neverAskForUserReview", false);
    }

    public void userNeverWantsReviewPrompt(){
        editor.putBoolean("neverAskForUserReview", true);
        editor.commit();
    }

    private int getNumberOfPlays(){
        return pref.getInt("numberOfPlays", 0);
    }

    public void incrementNumberOfPlays(){
        int numberOfPlays = getNumberOfPlays() + 1;
        editor.putInt("numberOfPlays", numberOfPlays);
        editor.commit();
    }

    private int getNumberOfOpens(){
        return pref.getInt("numberOfOpens", 0);
    }

    public void incrementNumberOfOpens(){
        int numberOfOpens = getNumberOfOpens() + 1;
        editor.putInt("numberOfOpens", numberOfOpens);
        editor.commit();
    }

    /**
     * The never flag is left as it is.
     */
    public void remindUserLater(){
        editor.putInt("numberOfPlays", 0);
        editor.putInt("numberOfOpens", 0);
        editor.commit();
    }
}
