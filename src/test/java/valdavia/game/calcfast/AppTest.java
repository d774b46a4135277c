/*
 * Robolectric tests that drive MainActivity through its layout the way a user would: clicking
 * views, moving the main looper's clock past the countdown and the game time, and reading the
 * texts that are shown. The helpers open activities, type answers on the keypad and work out the
 * right answer from a task's shown text. Activities built within one test share stored
 * preferences. Later opens therefore see earlier games, highscores, review counts and Google Play
 * counters, and the restart, review and sign-in tests rely on this.
 */
package valdavia.game.calcfast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The index is the digit, so DIGIT_KEYS[4] is the key that types 4.
     */
    private static final int[] DIGIT_KEYS = {R.id.button0, R.id.button, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};
    /**
     * Two numbers, one of the four signs and a trailing " = ", as the game shows a task.
     */
    private static final String TASK = "\\d+ [-+×÷] \\d+ = ";

    static MainActivity open() {
        // setup() runs the activity through create, start and resume, so onCreate's loading and
        // prompts have already happened.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Running posted work makes fragment commits and handlers take effect before the next step
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Works out the answer of a task as shown, such as "42 ÷ 6 = ". */
    static int rightAnswer(String task) {
        // "42 ÷ 6 = " splits into 42, ÷, 6 and =, giving 42 / 6 = 7; the default branch is integer
        // division.
        String[] parts = task.split(" ");
        int one = Integer.parseInt(parts[0]);
        int two = Integer.parseInt(parts[2]);
        switch (parts[1]) {
            case "+": return one + two;
            case "-": return one - two;
            case "×": return one * two;
            default: return one / two;
        }
    }

    static void answerWithKeypad(MainActivity activity, int answer) {
        // Longer answers are typed digit by digit, so 42 clicks the 4 key and then the 2 key.
        for (char digit : String.valueOf(answer).toCharArray()) {
            click(activity, DIGIT_KEYS[digit - '0']);
        }
        click(activity, R.id.buttonAnswer);
    }

    /** Plays from the menu past the countdown and answers right or wrong; returns the tasks. */
    static List<String> startGame(MainActivity activity, boolean... rightAnswers) {
        click(activity, R.id.play);
        // Three seconds carries the clock past the countdown, so the first task is shown.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        List<String> tasks = new ArrayList<>();
        for (boolean right : rightAnswers) {
            String task = text(activity, R.id.calculation);
            tasks.add(task);
            // A wrong answer is the right one plus one.
            answerWithKeypad(activity, rightAnswer(task) + (right ? 0 : 1));
        }
        return tasks;
    }

    /** Plays a whole game, ending on the highscore screen. */
    static List<String> playGame(MainActivity activity, boolean... rightAnswers) {
        List<String> tasks = startGame(activity, rightAnswers);
        // Sixty-two seconds runs past the sixty-second game clock, which ends the game on the
        // highscore screen.
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
        return tasks;
    }

    @Test
    public void startOpensOnTheMenu() {
        MainActivity activity = open();
        ViewGroup menu = activity.findViewById(R.id.menu);
        StringBuilder shown = new StringBuilder("Menu:");
        for (int i = 0; i < menu.getChildCount(); i++) {
            Button button = (Button) menu.getChildAt(i);
            assertSame(activity.getFont(), button.getTypeface());
            shown.append(" [").append(button.getText()).append("]");
        }
        System.out.println(shown);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("Menu: [Play] [Highscore] [Statistics] [Google Play]", shown.toString());
    }

    @Test
    public void aGameCountsDownScoresAnswersAndEndsOnTheHighscoreScreen() {
        MainActivity activity = open();
        click(activity, R.id.play);
        assertEquals(View.GONE, activity.findViewById(R.id.menu).getVisibility());
        // The keypad does nothing until the countdown has run.
        TextView calculation = activity.findViewById(R.id.calculation);
        // Pressed during the countdown, a key adds nothing to the empty task line.
        click(activity, R.id.button9);
        assertEquals("", calculation.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        String task = text(activity, R.id.calculation);
        assertTrue(task, task.matches(TASK));
        assertEquals("Time: 60", text(activity, R.id.timer));

        click(activity, R.id.button9);
        assertEquals(task + "9", text(activity, R.id.calculation));
        // button10 removes the typed digit again.
        click(activity, R.id.button10);
        assertEquals(task, text(activity, R.id.calculation));

        answerWithKeypad(activity, rightAnswer(task));
        // A right answer scores 50; the wrong one below takes off 15, leaving 35.
        assertEquals("Score: 50", text(activity, R.id.score));
        // The +50 or -15 label fades out at once here, and the clock moves on with it; its
        // colour stays.
        TextView scoreChange = activity.findViewById(R.id.scoreChange);
        assertEquals(Color.parseColor("#52f758"), scoreChange.getCurrentTextColor());
        String next = text(activity, R.id.calculation);
        assertNotEquals(task, next);
        answerWithKeypad(activity, rightAnswer(next) + 1);
        assertEquals("Score: 35", text(activity, R.id.score));
        assertEquals(Color.parseColor("#FF0000"), scoreChange.getCurrentTextColor());

        TextView timer = activity.findViewById(R.id.timer);
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
        assertEquals("Time: 0", timer.getText().toString());
        assertEquals("Time's up", calculation.getText().toString());
        assertEquals("Your score: 35", text(activity, R.id.newScore));
    }

    @Test
    public void aTopScoreTakesTheNameIsKeptAndListsItsTasks() {
        MainActivity activity = open();
        List<String> tasks = playGame(activity, true, false);
        LinearLayout row = activity.findViewById(R.id.linearLayoutFirstPlace);
        ((EditText) row.getChildAt(1)).setText("Ann");
        row.getChildAt(3).performClick();
        assertEquals("1. Ann: 35", text(activity, R.id.firstPlace));
        assertEquals(1, row.getChildCount());

        click(activity, R.id.scoreInfo);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout results = popup.getContentView().findViewById(R.id.resultList);
        assertEquals(3, results.getChildCount());
        TextView right = (TextView) results.getChildAt(0);
        assertEquals("✓ " + tasks.get(0) + rightAnswer(tasks.get(0)), right.getText().toString());
        assertEquals(Color.parseColor("#2E7D32"), right.getCurrentTextColor());
        TextView wrong = (TextView) results.getChildAt(1);
        assertEquals("✗ " + tasks.get(1) + (rightAnswer(tasks.get(1)) + 1), wrong.getText().toString());
        assertEquals(Color.parseColor("#C62828"), wrong.getCurrentTextColor());
        popup.getContentView().findViewById(R.id.exitPopup).performClick();
        assertFalse(popup.isShowing());

        // The new activity reads the same preferences, so Ann's saved score and name come back.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity restarted = controller.get();
        click(restarted, R.id.highscore);
        assertEquals("1. Ann: 35", text(restarted, R.id.firstPlace));
        click(restarted, R.id.back);
        // A score of 50 beats 35 and pushes Ann's old score down to second, and the name field
        // starts from the saved name.
        playGame(restarted, true);
        LinearLayout second = restarted.findViewById(R.id.linearLayoutFirstPlace);
        assertEquals("Ann", ((EditText) second.getChildAt(1)).getText().toString());
        assertEquals("2. Ann: 35", text(restarted, R.id.secondPlace));

        // Recreated, the screen keeps the new score once, and its Back still leads to the menu.
        MainActivity recreated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1. Ann: 50", text(recreated, R.id.firstPlace));
        assertEquals("2. Ann: 35", text(recreated, R.id.secondPlace));
        assertEquals("3. ", text(recreated, R.id.thirdPlace));
        click(recreated, R.id.back);
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.menu).getVisibility());
    }

    @Test
    public void theMenusHighscoreIsViewOnlyAndClears() {
        MainActivity activity = open();
        // No name was entered, so the place shows an empty name before the score.
        playGame(activity, true);
        click(activity, R.id.back);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
        click(activity, R.id.highscore);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.scoreInfo).getVisibility());
        assertEquals("1. : 50", text(activity, R.id.firstPlace));
        click(activity, R.id.clear);
        assertEquals("1. ", text(activity, R.id.firstPlace));

        MainActivity restarted = open();
        click(restarted, R.id.highscore);
        assertEquals("1. ", text(restarted, R.id.firstPlace));
    }

    @Test
    public void gamesAreRecordedAndShownInStatistics() {
        MainActivity activity = open();
        // Two right and one wrong give 2 of 3 correct, which is 66.7%, and a score of 50 + 50 - 15
        // = 85. The most-failed line shows the task without its "=".
        List<String> tasks = playGame(activity, true, true, false);
        click(activity, R.id.back);
        click(activity, R.id.statistics);
        assertEquals("Correct answers: 66.7%", text(activity, R.id.correctAll));
        assertEquals("Average score: 85", text(activity, R.id.averageScore));
        LinearLayout mostFailed = activity.findViewById(R.id.mostFailed);
        assertEquals("1. " + tasks.get(2).split("=")[0], ((TextView) mostFailed.getChildAt(0)).getText());

        // One line for each operation played; the one answered wrong is ranked last.
        List<String> operations = new ArrayList<>();
        for (String task : tasks) {
            if (!operations.contains(task.split(" ")[1])) operations.add(task.split(" ")[1]);
        }
        LinearLayout lines = activity.findViewById(R.id.symbolPercent);
        assertEquals(operations.size(), lines.getChildCount());
        String last = ((TextView) lines.getChildAt(lines.getChildCount() - 1)).getText().toString();
        assertTrue(last, last.startsWith(lines.getChildCount() + ". " + tasks.get(2).split(" ")[1] + " "));
    }

    @Test
    public void statisticsClear() {
        MainActivity activity = open();
        // One wrong answer leaves data to clear, so the later texts show that clearing took
        // effect, both on screen and after reopening.
        playGame(activity, false);
        click(activity, R.id.back);
        click(activity, R.id.statistics);
        click(activity, R.id.clearStats);
        assertEquals("Correct answers: Not enough data", text(activity, R.id.correctAll));
        assertEquals("Average score: Not enough data", text(activity, R.id.averageScore));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.symbolPercent)).getChildCount());
        click(activity, R.id.statsBack);
        click(activity, R.id.statistics);
        assertEquals("Correct answers: Not enough data", text(activity, R.id.correctAll));
        assertEquals("Not enough data", ((TextView) ((ViewGroup) activity.findViewById(R.id.mostFailed)).getChildAt(0)).getText());
    }

    @Test
    public void aGameLeftWhilePlayingIsCountedButNotAveraged() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        startGame(controller.get(), true);
        // Pausing mid-game records it as not completed: its answer counts, but the average stays
        // at the empty -1.
        controller.pause();
        StatsSaver saver = new StatsSaver(controller.get());
        assertEquals(1, saver.getCorrect());
        assertEquals(1, saver.getTotalAnsweres());
        assertEquals(-1, saver.getAverageScore());

        // Recreated, the game screen starts again and its keypad plays it.
        MainActivity recreated = controller.resume().recreate().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        answerWithKeypad(recreated, rightAnswer(text(recreated, R.id.calculation)));
        assertEquals("Score: 50", text(recreated, R.id.score));
    }

    /**
     * Three opens and then ten games, each followed by a return to the menu, are what this expects
     * to bring up the prompt. Up to the tenth return no new dialog may appear.
     */
    static AlertDialog reachReviewPrompt() {
        open();
        open();
        MainActivity activity = open();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 10; i++) {
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
            playGame(activity);
            click(activity, R.id.back);
        }
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, prompt);
        assertTrue(prompt.isShowing());
        return prompt;
    }

    /**
     * Clicks one of the dialog's buttons and runs what it posts.
     */
    static void answer(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theReviewPromptComesAfterOpensAndGames() {
        answer(reachReviewPrompt(), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
        // After Later, the next open raises no new dialog.
        open();
        assertSame(later, ShadowAlertDialog.getLatestAlertDialog());

        AlertDialog never = reachReviewPrompt();
        answer(never, DialogInterface.BUTTON_NEGATIVE);
        open();
        assertSame(never, ShadowAlertDialog.getLatestAlertDialog());

        MainActivity activity = open();
        // Clearing the review preferences starts the counts over, so the Rate path can be reached
        // again.
        activity.getSharedPreferences("review", Context.MODE_PRIVATE).edit().clear().commit();
        AlertDialog rate = reachReviewPrompt();
        answer(rate, DialogInterface.BUTTON_POSITIVE);
        // Rating opens the store page for this package.
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=valdavia.game.calcfast", store.getDataString());
        open();
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void googlePlayKeepsGamesOfflineAndHandsThemOnOnceSignedIn() {
        MainActivity activity = open();
        // Not signed in, the game's play and score stay stored as pending increments.
        playGame(activity, true);
        GooglePlaySaver saver = new GooglePlaySaver(activity);
        assertEquals(1, saver.getIncrementPlayed());
        assertEquals(50, saver.getIncrementScore());
        assertTrue(saver.getWantToConnect());
        // Each open tries to connect and fails, and after these two the allowance is spent, so the
        // stored wish is cleared.
        open();
        open();
        assertFalse(saver.getWantToConnect());

        MainActivity signedIn = open();
        signedIn.playGames.setSignedIn(true);
        // Pressing Google Play while signed in hands on the pending 1 and 50 and resets the stored
        // counters to zero.
        click(signedIn, R.id.googlePlay);
        assertEquals(1, signedIn.playGames.getSteps("gamesPlayed"));
        assertEquals(50, signedIn.playGames.getSteps("totalScore"));
        assertEquals(0, saver.getIncrementPlayed());
        assertEquals(0, saver.getIncrementScore());
        // While connected, a finished game is handed on at once, adding 1 play and 50 score.
        playGame(signedIn, true);
        assertEquals(2, signedIn.playGames.getSteps("gamesPlayed"));
        assertEquals(100, signedIn.playGames.getSteps("totalScore"));
    }
}
