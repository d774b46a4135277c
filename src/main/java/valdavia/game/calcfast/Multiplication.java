/*
 * Holds a multiplication task with two factors from 0 to LIMIT. It checks an answer against their
 * product, prints itself with the sign given to the constructor, and equals only another
 * multiplication with the same factors.
 */
package valdavia.game.calcfast;

/**Calculate with case: 7*6
 */
public class Multiplication extends Calculation{
    private static int LIMIT = 10;
    private String symbol;

    public Multiplication(String sign){
        // Both factors are 0 to LIMIT.
        super(LIMIT + 1);
        symbol = sign;
    }

    @Override
    public boolean answer(int answer){
        super.answer(answer);
        return (super.getOne() * super.getTwo()) == answer;
    }

    @Override
    public String getCalculation(){
        return super.getOne() + " " + symbol + " " + super.getTwo() + " = ";
    }

    @Override
    public boolean compare(Calculation calc) {
        return (calc instanceof Multiplication) && super.compare(calc);
    }
}
