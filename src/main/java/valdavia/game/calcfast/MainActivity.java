/*
 * Hosts the menu and shows the game, highscore and statistics screens as fragments in one
 * container, hiding the menu while a fragment is shown and bringing it back on Back. Click
 * handlers named in the layout pass keypad input to the current GameWindow and pass clear and back
 * actions to the shown fragment, so shownFragment and gameWindow must match what is on screen.
 * Highscores are loaded from preferences into two five-place arrays, which Highscore edits in
 * place and setHighscore writes back. recordData adds every finished or abandoned game to
 * StatsSaver. It also stores the played count and score for Google Play achievements, which are
 * handed on whenever a connection succeeds.
 */
package valdavia.game.calcfast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;

/**The start of the app: shows the menu and the screens, and takes the clicks of their views
 */
public class MainActivity extends Activity {
    /**
     * Achievement ids passed to incrementAchievement; the tests read their steps under these same
     * strings.
     */
    private static final String ACHIEVEMENT_PLAYED = "gamesPlayed";
    private static final String ACHIEVEMENT_SCORE = "totalScore";

    private Typeface font;
    private SharedPreferences pref;
    /**
     * Index 0 is first place, and -1 marks an empty place; highscoreNames pairs with it by index.
     */
    private int[] highscores = new int[5];
    private String[] highscoreNames = new String[5];
    /**
     * Null while the menu is visible; toMenu, clear and clearStats all act on whatever this holds.
     */
    private Fragment shownFragment;
    private GameWindow gameWindow;
    private ResultPopup resultPopup;
    private ReviewSaver reviewSaver;
    private GooglePlaySaver googlePlaySaver;
    /**
     * Package-visible, so code in the same package, such as the tests, can set sign-in and read
     * achievement steps.
     */
    PlayGamesSignIn playGames = new PlayGamesSignIn();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The same instance is given to every menu button and returned by getFont, so other
        // screens can share it.
        font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        ViewGroup menu = (ViewGroup) findViewById(R.id.menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            ((Button) menu.getChildAt(i)).setTypeface(font);
        }
        // A recreated activity takes back the screen that its fragment manager restored.
        shownFragment = getFragmentManager().findFragmentById(R.id.container);
        // The menu would otherwise lie over a screen that was shown before recreation.
        if (shownFragment != null) {
            menu.setVisibility(View.GONE);
        }
        // The keypad handlers call gameWindow directly, so a restored game screen must be
        // reattached here or the keys would reach nothing.
        if (shownFragment instanceof GameWindow) {
            gameWindow = (GameWindow) shownFragment;
        }
        // An empty place is a negative score, which Highscore shows as empty.
        pref = getSharedPreferences("highscore", MODE_PRIVATE);
        for (int i = 0; i < highscores.length; i++) {
            highscores[i] = pref.getInt("highscore" + i, -1);
            highscoreNames[i] = pref.getString("highscoreName" + i, "");
        }
        reviewSaver = new ReviewSaver(this);
        // Each start counts as an open before askForReview checks whether the prompt is due.
        reviewSaver.incrementNumberOfOpens();
        googlePlaySaver = new GooglePlaySaver(this);
        // The wish to connect is stored, so a start connects on its own until connectGooglePlay
        // gives up and clears it.
        if (googlePlaySaver.getWantToConnect()) {
            connectGooglePlay();
        }
        askForReview();
    }

    public Typeface getFont() {
        return font;
    }

    /**
     * commit() applies later on the main thread, but shownFragment is set at once so the next
     * handler already sees the new screen.
     */
    private void showFragment(Fragment fragment) {
        findViewById(R.id.menu).setVisibility(View.GONE);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        shownFragment = fragment;
    }

    private void toMenu() {
        // Requires a fragment to be shown; after this the menu is the only screen.
        getFragmentManager().beginTransaction().remove(shownFragment).commit();
        shownFragment = null;
        findViewById(R.id.menu).setVisibility(View.VISIBLE);
        askForReview();
    }

    public void play(View view) {
        // gameWindow stays set after the game screen is replaced by Highscore, and scoreInfo
        // relies on that to list the last game's tasks.
        gameWindow = new GameWindow();
        showFragment(gameWindow);
    }

    public void numberPressed(View view) {
        // The digit comes from the pressed button's own label.
        gameWindow.numberPressed(((Button) view).getText().toString());
    }

    public void delAnswer(View view) {
        gameWindow.delAnswer();
    }

    public void answer(View view) {
        gameWindow.answer();
    }

    /**
     * Called by GameWindow when it pauses; a game left while playing arrives as
     * Stats.NOT_COMPLETED_RUN and is left out of the average score and the game counts.
     */
    public void recordData(int endingScore) {
        // Fails are loaded, updated in memory by addFail, and saved back as a whole list at the
        // end.
        StatsSaver statsSaver = new StatsSaver(this);
        ArrayList<CalculationFailed> fails = statsSaver.getFails();
        ArrayList<Calculation> calculations = gameWindow.getCalculations();
        // Counted by operation: multiplication, division, plus, minus.
        int[] corrects = new int[4];
        int[] totals = new int[4];
        for (int i = 0; i < calculations.size(); i++) {
            Calculation c = calculations.get(i);
            boolean answered = c.getAnswer() != Calculation.NOT_ANSWERED;
            // The last task is only counted when it was answered; an earlier one left empty was
            // answered wrong.
            if (!answered && i == calculations.size() - 1) {
                break;
            }
            // Any task that is not one of the first three kinds is counted as minus.
            int type = c instanceof Multiplication ? 0 : c instanceof Division ? 1 : c instanceof Plus ? 2 : 3;
            totals[type]++;
            // Calling answer again with the stored value re-checks it. Example: for tasks right,
            // wrong and one left unanswered at the end, the totals come to 2 and the corrects to
            // 1.
            if (answered && c.answer(c.getAnswer())) {
                corrects[type]++;
            } else {
                addFail(fails, c);
            }
        }
        // StatsSaver adds each value to what it already stores, so these are the counts for this
        // game only.
        statsSaver.saveCorrect(corrects[0] + corrects[1] + corrects[2] + corrects[3]);
        statsSaver.saveTotalAnsweres(totals[0] + totals[1] + totals[2] + totals[3]);
        statsSaver.saveCorrectMultiplication(corrects[0]);
        statsSaver.saveTotalAnsweresMultiplication(totals[0]);
        statsSaver.saveCorrectDivision(corrects[1]);
        statsSaver.saveTotalAnsweresDivision(totals[1]);
        statsSaver.saveCorrectPlus(corrects[2]);
        statsSaver.saveTotalAnsweresPlus(totals[2]);
        statsSaver.saveCorrectMinus(corrects[3]);
        statsSaver.saveTotalAnsweresMinus(totals[3]);
        statsSaver.saveFails(fails);
        // An abandoned game still adds its answers above, but not its score, play count or
        // achievements.
        if (endingScore != Stats.NOT_COMPLETED_RUN) {
            statsSaver.saveAverageScore(endingScore);
            reviewSaver.incrementNumberOfPlays();
            googlePlaySaver.saveIncrementPlayed();
            // A score of zero or below adds nothing to the score achievement.
            if (endingScore > 0) {
                googlePlaySaver.saveIncrementScore(endingScore);
            }
            // While offline the increments build up in GooglePlaySaver and are handed on at the
            // next successful connect.
            if (playGames.isConnected()) {
                handOnAchievements();
            }
        }
    }

    /**
     * Matches a task by kind and operands through compare. A repeat raises the existing entry's
     * count, and a new one is appended, so the list holds one entry for each distinct task.
     */
    private void addFail(ArrayList<CalculationFailed> fails, Calculation c) {
        for (CalculationFailed fail : fails) {
            if (fail.compare(c)) {
                fail.incFailed();
                return;
            }
        }
        fails.add(new CalculationFailed(c.getCalculation()));
    }

    public void toHighscore(int score) {
        // With a score, Highscore can insert it into the shared arrays and ask for a name,
        // starting from the last name saved by setPrefName.
        showFragment(Highscore.newInstance(highscores, highscoreNames, score, pref.getString("prefName", "")));
    }

    /**
     * Saves the list that the shown Highscore updated in place.
     */
    public void setHighscore() {
        SharedPreferences.Editor editor = pref.edit();
        for (int i = 0; i < highscores.length; i++) {
            editor.putInt("highscore" + i, highscores[i]);
            editor.putString("highscoreName" + i, highscoreNames[i]);
        }
        editor.commit();
    }

    public void setPrefName(String name) {
        pref.edit().putString("prefName", name).commit();
    }

    public void highscore(View view) {
        // Without a score the list is only shown, and its score-info button is hidden.
        showFragment(Highscore.newInstance(highscores, highscoreNames));
    }

    public void scoreInfo(View view) {
        // Needs a game played in this activity; it lists the tasks of the last GameWindow.
        resultPopup = new ResultPopup(this, gameWindow.getCalculations());
        resultPopup.showPopup();
    }

    public void exitPopup(View view) {
        resultPopup.dismiss();
    }

    public void clear(View view) {
        // Every place is made empty and saved, and the open Highscore is then given the arrays and
        // redrawn.
        Arrays.fill(highscores, -1);
        Arrays.fill(highscoreNames, "");
        setHighscore();
        Highscore highscore = (Highscore) shownFragment;
        highscore.setHighscores(highscores);
        highscore.setHighscoreNames(highscoreNames);
        highscore.removeViews();
        highscore.drawScores();
    }

    public void back(View view) {
        toMenu();
    }

    public void statistics(View view) {
        // A -1 from StatsSaver means no data, which Stats shows as "Not enough data".
        StatsSaver s = new StatsSaver(this);
        showFragment(Stats.newInstance(s.getCorrect(), s.getTotalAnsweres(),
                s.getCorrectMultiplication(), s.getTotalAnsweresMultiplication(),
                s.getCorrectDivision(), s.getTotalAnsweresDivision(),
                s.getCorrectPlus(), s.getTotalAnsweresPlus(),
                s.getCorrectMinus(), s.getTotalAnsweresMinus(),
                s.getAverageScore(), s.getFails()));
    }

    public void clearStats(View view) {
        // Clears both the stored values and what the open Stats screen shows.
        new StatsSaver(this).clearData();
        ((Stats) shownFragment).resetData();
    }

    public void statsBack(View view) {
        toMenu();
    }

    private void askForReview() {
        // ReviewSaver decides from its counted opens and plays whether the dialog is due.
        if (!reviewSaver.promptUserForReview()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.review_title)
                .setMessage(R.string.review_message)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Rating and Never both stop further prompts, while Later only puts the
                        // prompt off.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        reviewSaver.userNeverWantsReviewPrompt();
                    }
                })
                .setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        reviewSaver.remindUserLater();
                    }
                })
                .setNegativeButton(R.string.never, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        reviewSaver.userNeverWantsReviewPrompt();
                    }
                })
                .show();
    }

    public void googlePlay(View view) {
        googlePlaySaver.setWantToConnect(true);
        connectGooglePlay();
    }

    /**
     * Stops connecting by itself once the allowance of failed connections is used up.
     */
    private void connectGooglePlay() {
        // On success the error allowance is restored and the pending increments are sent.
        if (playGames.connect()) {
            googlePlaySaver.resetErrorConnections();
            handOnAchievements();
        } else if (googlePlaySaver.decrementErrorConnect() <= 0) {
            googlePlaySaver.setWantToConnect(false);
        }
    }

    private void handOnAchievements() {
        // Each counter is read before it is reset, so every stored increment is handed on once and
        // then starts again from zero.
        playGames.incrementAchievement(ACHIEVEMENT_PLAYED, googlePlaySaver.getIncrementPlayed());
        googlePlaySaver.resetPlayedSharedPref();
        playGames.incrementAchievement(ACHIEVEMENT_SCORE, googlePlaySaver.getIncrementScore());
        googlePlaySaver.resetTotalScoreSharedPref();
    }
}
