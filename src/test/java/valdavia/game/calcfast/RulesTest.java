/*
 * Robolectric tests of the rules behind the screens: how calculations check and match answers,
 * where Highscore puts a new score, how Stats ranks operations and failed tasks, and how
 * StatsSaver adds and averages. Fragments are placed straight into a newly opened activity's
 * container instead of being reached through the menu.
 */
package valdavia.game.calcfast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static MainActivity show(Fragment fragment) {
        MainActivity activity = AppTest.open();
        activity.getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The constructors pick random operands; these are then fixed so every result is known.
     */
    private static <T extends Calculation> T with(T calculation, int one, int two) {
        calculation.setOne(one);
        calculation.setTwo(two);
        return calculation;
    }

    private static String[] lines(MainActivity activity, int layoutId) {
        LinearLayout layout = activity.findViewById(layoutId);
        String[] lines = new String[layout.getChildCount()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = ((TextView) layout.getChildAt(i)).getText().toString();
        }
        return lines;
    }

    @Test
    public void minusAndMultiplicationCheckAnswersAndMatchOnlyTheirOwnKind() {
        // Two hundred random tasks check that the larger operand always comes first.
        for (int i = 0; i < 200; i++) {
            Minus minus = new Minus();
            assertTrue(minus.getCalculation(), minus.getOne() >= minus.getTwo());
        }
        Minus minus = with(new Minus(), 9, 4);
        assertEquals("9 - 4 = ", minus.getCalculation());
        assertTrue(minus.answer(5));
        assertFalse(minus.answer(13));
        // getAnswer keeps the last answer given, even a wrong one.
        assertEquals(13, minus.getAnswer());
        assertTrue(minus.compare(with(new Minus(), 9, 4)));
        assertFalse(minus.compare(with(new Plus(), 9, 4)));

        Multiplication times = with(new Multiplication("×"), 7, 6);
        assertEquals("7 × 6 = ", times.getCalculation());
        assertTrue(times.answer(42));
        assertFalse(times.answer(13));
        assertTrue(times.compare(with(new Multiplication("×"), 7, 6)));
        assertFalse(times.compare(with(new Division("÷"), 7, 6)));
        assertFalse(with(new Division("÷"), 7, 6).compare(times));
    }

    @Test
    public void aNewScoreGoesBelowAnEqualOneAndTheFifthDropsOff() {
        int[] scores = {100, 80, 60, 40, 20};
        String[] names = {"A", "B", "C", "D", "E"};
        // The arrays are changed in place: 60 ties with third place and goes below it, and the
        // fifth score, 20, drops off.
        show(Highscore.newInstance(scores, names, 60, "New"));
        assertArrayEquals(new int[] {100, 80, 60, 60, 40}, scores);
        assertArrayEquals(new String[] {"A", "B", "C", "New", "D"}, names);

        // 40 ties with the last place, so it would go below it, past the end, and the arrays stay
        // unchanged.
        show(Highscore.newInstance(scores, names, 40, "Late"));
        assertArrayEquals(new int[] {100, 80, 60, 60, 40}, scores);
    }

    @Test
    public void statisticsRankOperationsAndShowTheThreeMostFailed() {
        CalculationFailed[] failed = {new CalculationFailed("1 + 1 = "), new CalculationFailed("2 + 2 = "),
                new CalculationFailed("3 - 1 = "), new CalculationFailed("4 × 4 = ")};
        failed[1].incFailed();
        failed[1].incFailed();
        failed[2].incFailed();
        failed[3].incFailed();
        failed[3].incFailed();
        ArrayList<CalculationFailed> fails = new ArrayList<>(Arrays.asList(failed));
        // Division has no data, multiplication and minus tie at 50%.
        MainActivity activity = show(Stats.newInstance(5, 8, 1, 2, -1, -1, 3, 4, 1, 2, 40, fails));
        assertEquals("Correct answers: 62.5%", ((TextView) activity.findViewById(R.id.correctAll)).getText());
        assertEquals(Arrays.asList("1. + Plus: 75%", "2. × Multiplication: 50%", "3. - Minus: 50%"),
                Arrays.asList(lines(activity, R.id.symbolPercent)));
        // On equal counts the later entry comes first.
        assertEquals(Arrays.asList("1. 4 × 4 ", "2. 2 + 2 ", "3. 3 - 1 "),
                Arrays.asList(lines(activity, R.id.mostFailed)));

        MainActivity empty = show(Stats.newInstance(0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, new ArrayList<>()));
        assertEquals("Correct answers: Not enough data", ((TextView) empty.findViewById(R.id.correctAll)).getText());
        assertEquals(0, lines(empty, R.id.symbolPercent).length);
    }

    @Test
    public void statsSaverStoresTheFirstValueThenSumsAndAveragesDownwards() {
        StatsSaver saver = new StatsSaver(AppTest.open());
        // An empty value reads as -1, and the first save replaces it instead of adding to it.
        assertEquals(-1, saver.getCorrect());
        saver.saveCorrect(3);
        assertEquals(3, saver.getCorrect());
        saver.saveCorrect(2);
        assertEquals(5, saver.getCorrect());
        // The average of 100 and 51 is 151 / 2, rounded down to 75.
        saver.saveAverageScore(100);
        saver.saveAverageScore(51);
        assertEquals(75, saver.getAverageScore());
    }
}
