/*
 * Addition question that checks an answer against the sum of its two operands and prints itself as
 * "a + b = ".
 */
package valdavia.game.calcfast;

public class Plus extends Calculation {
	
	private static int LIMIT = 31;

	public Plus() {
		super(LIMIT);
	}
	@Override
	public boolean answer(int answer) {
		super.answer(answer);
		return (super.getOne() + super.getTwo()) == answer;
	}
	@Override
	public String getCalculation() {
		return super.getOne() + " + " + super.getTwo() + " = ";
	}
	@Override
	public boolean compare(Calculation calc) {
		// Other subtypes never match.
		if(calc instanceof Plus){
			return super.compare(calc);
		}else{
			return false;
		}
	}
}
