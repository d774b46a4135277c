/*
 * Division question built backwards so it always divides evenly: the stored first operand is the
 * quotient, and the shown dividend is quotient times divisor.
 */
package valdavia.game.calcfast;

import java.util.Random;

/**Calculate with case: 42/6
 */
public class Division extends Calculation{
    private Random random;
    private static int LIMIT = 10;
    private String symbol;

    public Division(String sign){
        random = new Random();
        int numberOne = random.nextInt(LIMIT +1);
        // Divisor is 1 to 10, never zero; quotient is 0 to 10.
        int numberTwo = random.nextInt(LIMIT)+1;
        super.setOne(numberOne);
        super.setTwo(numberTwo);
        symbol = sign;
    }

    @Override
    public boolean answer(int answer){
        super.answer(answer);
        // With quotient 7 and divisor 6 the question reads 42 / 6 = and 6*7 == 7*6 accepts 7.
        return (super.getTwo() * answer) == (super.getOne() * super.getTwo());
    }

    @Override
    public String getCalculation(){
        return (super.getOne()*super.getTwo()) + " " + symbol + " " + super.getTwo()+ " = ";
    }

    @Override
    public boolean compare(Calculation calc) {
        return (calc instanceof Division) && super.compare(calc);
    }
}
