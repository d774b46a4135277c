/*
 * Serializable tally of how often one question, identified by its displayed text, was answered
 * wrong; matching against a Calculation compares that text.
 */
package valdavia.game.calcfast;

import java.io.Serializable;

/**A serializable object counting how many times a calculation is failed
 */
public class CalculationFailed implements Serializable {
    private int failed;
    private String calculation;

    public CalculationFailed(String calc){
        failed = 0;
        calculation = calc;
        // Creating an entry counts as the first failure, so a new one starts at 1.
        failed++;
    }

    public int getFailed() {
        return failed;
    }

    public void incFailed() {
        this.failed++;
    }

    public boolean compare(Calculation c) {
        return c.getCalculation().equals(calculation);
    }

    public String getCalculation(){
        return calculation;
    }
}
