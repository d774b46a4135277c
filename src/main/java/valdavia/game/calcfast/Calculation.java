/*
 * Base for a game question: holds two operand values and the last answer given (NOT_ANSWERED until
 * then), and lets each subclass render the question text and judge answers.
 */
package valdavia.game.calcfast;

import java.util.Random;

/**From Calculation will the calculations use
 */
public abstract class Calculation {
    private Random random;
    private int one;
    private int two;
    public static final int NOT_ANSWERED = -900001;
    private int answer;

    public Calculation(){
        random = new Random();
        answer = NOT_ANSWERED;
    }

    public Calculation(int limit){
        random = new Random();
        answer = NOT_ANSWERED;
        one = random.nextInt(limit);
        two = random.nextInt(limit);
    }

    public boolean compare(Calculation calc){
        // Matches on operand values only; Division adds a check that both are divisions.
        return one == calc.getOne() && two == calc.getTwo();
    }

    /**
     * The base version records the answer but never counts it correct; overrides return the real
     * result.
     */
    public boolean answer(int answer){
        this.answer = answer;
        return false;
    }

    public int getTwo(){
        return two;
    }

    public int getOne(){
        return one;
    }

    public void setOne(int number){
        one = number;
    }

    public void setTwo(int number){
        two = number;
    }

    public int getAnswer(){
        return answer;
    }

    public abstract String getCalculation();
}
